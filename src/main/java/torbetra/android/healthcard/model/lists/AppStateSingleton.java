/*
 * Holds one database-ready flag in a lazily created shared instance; the flag reads false until
 * setDBReady(true) is called.
 */
package torbetra.android.healthcard.model.lists;

public class AppStateSingleton {
    private static AppStateSingleton _instance;
    private boolean isDBReady = false;

    private AppStateSingleton() {
    }

    public static AppStateSingleton getInstance() {
        if (_instance == null) {
            _instance = new AppStateSingleton();
        }
        return _instance;
    }

    public boolean isDBReady() {
        return isDBReady;
    }

    public void setDBReady(boolean DBReady) {
        isDBReady = DBReady;
    }
}
