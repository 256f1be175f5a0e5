/*
 * Holds one contact's code, names and reach details, plus a primary flag that changes how the
 * contact prints. The no-argument form starts every string as empty and the flag as false. Only
 * some fields have accessors; email, phone, address and note are set only through the full
 * constructor.
 */
package app.medical;

import app.helper.AppUtils;

public class Contact {
    private String code, lastName, firstName, email, phone, address, note;
    private boolean primary;

    public Contact() {
        this("","","","","","","",false);
    }

    /**
     * Parameter order is code, first name, last name, then email, phone, address, note and the
     * primary flag.
     */
    public Contact(String code, String firstName, String lastName, String email, String phone, String address, String note, boolean primary) {
        this.code = code;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.note = note;
        this.primary = primary;
    }

    public String getCode() {
        return code;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public String toString() {
        // A primary contact prints only its first name; any other prints "first last (code)", with
        // the code passed through AppUtils.expandTwoDigitYear first.
        return (primary)
                ? firstName
                : firstName + " " + lastName + " (" + AppUtils.expandTwoDigitYear(code) + ")";
    }
}
