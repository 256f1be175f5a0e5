package app.medical;

/**
 * Postal address from a person details answer (adresa: ulice, obec, postovniSmerovaciCislo).
 */
public class Address {
    private String street;
    private String city;
    private String postalCode;

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * One line for the result dialogs: street, postal code and city.
     */
    @Override
    public String toString() {
        // A field that was never set prints as the text "null".
        return street + ", " + postalCode + " " + city;
    }
}
