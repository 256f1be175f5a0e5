/*
 * Holds one consent flag, off by default, in a lazily created shared instance; getInstance is
 * synchronized, so concurrent first calls still share one object.
 */
package app.health.store;

public class ConsentSettings {
    private static ConsentSettings instance;
    private boolean enabled;

    private ConsentSettings() {
        this.enabled = false;
    }

    public static synchronized ConsentSettings getInstance() {
        if (instance == null) {
            instance = new ConsentSettings();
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
