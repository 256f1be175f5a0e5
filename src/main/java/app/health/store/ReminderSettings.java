/*
 * Holds one reminder flag, off by default, in a single instance created on the first getInstance
 * call and shared by every later caller.
 */
package app.health.store;

public class ReminderSettings {
    private static ReminderSettings instance;
    private boolean enabled;

    private ReminderSettings() {
        this.enabled = false;
    }

    public static ReminderSettings getInstance() {
        if (instance == null) {
            instance = new ReminderSettings();
        }
        return instance;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
