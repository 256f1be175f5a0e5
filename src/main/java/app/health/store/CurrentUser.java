/*
 * Keeps a first name, last name and address in one lazily created instance shared by every caller
 * of getInstance, so values set in one place are seen everywhere; each field stays null until its
 * setter runs.
 */
package app.health.store;

import app.medical.Address;

public class CurrentUser {
    private static CurrentUser instance;
    private String firstName;
    private String lastName;
    private Address address;

    private CurrentUser() {
    }

    /**
     * Synchronized so two first calls cannot create two instances.
     */
    public static synchronized CurrentUser getInstance() {
        if (instance == null) {
            instance = new CurrentUser();
        }
        return instance;
    }

    /**
     * The address is null until setAddress is called.
     */
    public Address getAddress() {
        return this.address;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
