package app.medical;

import app.contract.Listable;
import app.helper.AppUtils;

import java.util.Date;

/**
 * The number is left out of the constructors and stays null until setNumber is called.
 */
public class Referral implements Listable {
    private String name, description, number, reason, status, specialty;
    private Date date;

    /**
     * The date starts as null; the label then depends on how AppUtils formats a null date.
     */
    public Referral() {
        this("","","","","",null);
    }

    /**
     * The parameters come in the order name, description, reason, status, specialty, date.
     */
    public Referral(String name, String description, String reason, String status, String specialty, Date date) {
        this.name = name;
        this.description = description;
        this.reason = reason;
        this.status = status;
        this.specialty = specialty;
        this.date = date;
    }

    /**
     * The label shows only the date, with no amount.
     */
    @Override
    public String getLabel() {
        return AppUtils.formatDate(date, "dd.MM.yyyy");
    }

    @Override
    public String getDetail() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public Date getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getDescription() {
        return description;
    }

    public String getNumber() {return number;}

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNumber(String number){
        this.number=number;
    }
}
