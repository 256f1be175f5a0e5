/*
 * Holds one shared list of insurances together with a loaded flag that callers set after filling
 * the list and that clear resets.
 */
package torbetra.android.healthcard.model.lists;

import torbetra.android.healthcard.model.Insurance;

import java.util.ArrayList;
import java.util.List;

public class InsuranceSingleton {
    private static InsuranceSingleton _instance = null;

    private List<Insurance> insurances;

    private boolean loaded;

    private InsuranceSingleton(){
        insurances = new ArrayList<Insurance>();

        loaded = false;
    }
    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static InsuranceSingleton getInstance() {
        if(_instance == null) {
            _instance = new InsuranceSingleton();
        }
        return _instance;
    }

    public List<Insurance> getInsurances() {
        return insurances;
    }
    public void addInsurances(Insurance insurance) {
        // There is no duplicate check, and getInsurances returns this live list.
        this.insurances.add(insurance);

    }
    public void clear() {
        insurances.clear();
        loaded = false;
    }

    public boolean isLoaded() {
        return loaded;
    }
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }




}
