/*
 * Holds one shared, lazily created reference to a person's details, null until setPerson is
 * called. The object is stored and returned as given, so every caller sees changes made to it.
 */
package app.health.store;

import app.medical.PersonDetails;

/**
 * In-memory holder of person details.
 */
public class SettingsHolder {
    private static SettingsHolder instance;
    private PersonDetails person;

    private SettingsHolder() {
        person = null;
    }

    public static synchronized SettingsHolder getInstance() {
        if (instance == null) {
            instance = new SettingsHolder();
        }
        return instance;
    }

    public PersonDetails getPerson() {
        return person;
    }

    public void setPerson(PersonDetails person) {
        this.person = person;
    }
}
