/*
 * A person on the card with name, identification number, phone, login secrets, tetanus date, a
 * temporary emergency number and two role flags. The host flag is fixed at construction but can be
 * changed later. The identification number is returned with surrounding whitespace trimmed.
 */
package torbetra.android.healthcard.model;

import java.util.Date;

public class User {

    private String name, identNumber, tel, pin, pass;
    private boolean isFamilyMember, isHost;
    private Date tetanusDate;
    private String tempEmergNumber;

    /**
     * Creates a user with empty name, identification number and phone, and only the host flag
     * chosen by the caller.
     */
    public User(boolean isHost)
    {
        this("", "", "", isHost);
    }

    /**
     * Only the passed fields and isFamilyMember, which starts false, are set. The pin, pass,
     * tetanusDate and tempEmergNumber fields stay null until set.
     */
    public User(String name, String identNumber, String tel, boolean isHost)
    {
        this.name = name;
        this.identNumber = identNumber;
        this.tel = tel;
        this.isFamilyMember = false;
        this.isHost = isHost;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Trims leading and trailing whitespace on each read while keeping the stored value as given.
     * A null number is returned as null instead of throwing.
     */
    public String getIdentNumber()
    {
        return identNumber!=null?identNumber.trim():null;
    }

    public void setIdentNumber(String identNumber)
    {
        this.identNumber = identNumber;
    }

    public String getTel()
    {
        return tel;
    }

    public void setTel(String tel)
    {
        this.tel = tel;
    }

    public String getPin()
    {
        return pin;
    }

    public void setPin(String pin)
    {
        this.pin = pin;
    }

    public String getPass()
    {
        return pass;
    }

    public void setPass(String pass)
    {
        this.pass = pass;
    }

    public boolean isFamilyMember()
    {
        return isFamilyMember;
    }

    public void setIsFamilyMember(boolean isFamilyMember)
    {
        this.isFamilyMember = isFamilyMember;
    }

    public boolean isHost()
    {
        return isHost;
    }

    public void setIsHost(boolean isHost)
    {
        this.isHost = isHost;
    }

    public Date getTetanusDate() {
        return tetanusDate;
    }

    public void setTetanusDate(Date date) {
        this.tetanusDate = date;
    }

    public String getTempEmergNumber() {
        return tempEmergNumber;
    }

    public void setTempEmergNumber(String tempEmergNumber) {
        this.tempEmergNumber = tempEmergNumber;
    }
}
