/*
 * Keeps one process-wide agreement flag, false until set; getInstance is synchronized, so
 * concurrent first calls create one instance.
 */
package torbetra.android.healthcard.model.lists;

public class AgreementSingleton {
    private static AgreementSingleton _instance;
    private boolean agreement = false;

    private AgreementSingleton() {
    }

    public static synchronized AgreementSingleton getInstance() {
        if (_instance == null) {
            _instance =  new AgreementSingleton();
        }
        return _instance;
    }

    public void setAgreement(boolean agreement) {
        this.agreement = agreement;
    }

    public boolean getAgreement() {
        return agreement;
    }
}
