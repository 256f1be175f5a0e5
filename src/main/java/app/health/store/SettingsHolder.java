package app.health.store;

import app.medical.PersonDetails;

/**
 * In-memory holder of person details.
 */
public class SettingsHolder {
    /**
     * Holds one person details object, which stays null until set.
     */
    private static SettingsHolder instance;
    private PersonDetails settings;

    private SettingsHolder() {
        settings = null;
    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized SettingsHolder getInstance() {
        if (instance == null) {
            instance = new SettingsHolder();
        }
        return instance;
    }

    public PersonDetails getPerson() {
        return settings;
    }

    public void setSettings(PersonDetails settings) {
        this.settings = settings;
    }
}
