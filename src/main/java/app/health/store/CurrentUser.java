package app.health.store;

import app.medical.Address;

public class CurrentUser {
    private static CurrentUser instance;
    private String userId;
    private String userName;
    private Address profile;

    private CurrentUser() {
    }

    /**
     * Synchronized lazy creation; all fields stay null until their setters are called.
     */
    public static synchronized CurrentUser getInstance() {
        if (instance == null) {
            instance = new CurrentUser();
        }
        return instance;
    }

    /**
     * The profile is null until setProfile is called.
     */
    public Address getId() {
        return this.profile;
    }

    public String getFirstName() {
        return this.userId;
    }

    public String getLastName() {
        return this.userName;
    }

    public void setProfile(Address profile) {
        this.profile = profile;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
