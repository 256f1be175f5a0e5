/*
 * Holds one place with an id, a category number, codes, names, a street address and coordinates. A
 * distance value can be attached later with setDistance, and toString shows the workplace name.
 */
package app.medical;

/** Mapovací bod s adresou.
 *
 */
public class Facility {
    /**
     * Has no initializer and is not set in the constructor, so it reads 0.0 until setDistance is
     * called.
     */
    private float distance;
    /**
     * Latitude and longitude are stored as doubles; no range is checked.
     */
    private double latitude, longitude;
    private long id;
    private int category;
    private String workplaceName, city, name, code, street, postalCode;

    /**
     * The distance is not set here and stays 0 until setDistance is called.
     */
    public Facility(long id, int category, String code, String name, String workplaceName, String street, String postalCode, String city, double latitude, double longitude) {
        this.id = id;
        this.category = category;
        this.code = code;
        this.name = name;
        this.workplaceName = workplaceName;
        this.street = street;
        this.postalCode = postalCode;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public float getDistance() {
        return distance;
    }

    public String getCode() {
        return code;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getWorkplaceName() {
        return workplaceName;
    }

    public String getStreet() {
        return street;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Only distance can change after construction; every other field is fixed by the constructor.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        // Returns the workplace name, not the name field, so list displays that rely on toString
        // show that value.
        return workplaceName;
    }
}
