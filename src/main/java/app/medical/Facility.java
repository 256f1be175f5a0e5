package app.medical;

/** Mapovací bod s adresou a telefonem.
 *
 */
public class Facility {
    private float rating;
    private double latitude, longitude;
    private long id;
    private int capacity;
    private String name, address, city, code, phone, email;

    /**
     * The rating is not set here and stays 0 until setRating is called.
     */
    public Facility(long id, int capacity, String code, String city, String name, String phone, String email, String address, double latitude, double longitude) {
        this.id = id;
        this.capacity = capacity;
        this.code = code;
        this.city = city;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public float getRating() {
        return rating;
    }

    public String getCode() {
        return code;
    }

    public long getId() {
        return id;
    }

    /**
     * Latitude and longitude are stored as given; no range is checked.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    @Override
    public String toString() {
        return name;
    }
}
