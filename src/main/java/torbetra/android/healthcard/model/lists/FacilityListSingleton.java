/*
 * Keeps one shared list of facilities with linear lookups by code or by id. Each lookup returns
 * the first match or null.
 */
package torbetra.android.healthcard.model.lists;

import app.medical.Facility;

import java.util.ArrayList;
import java.util.List;

public class FacilityListSingleton {
    private static FacilityListSingleton _instance;
    private List<Facility> facilityList = new ArrayList<>();

    private FacilityListSingleton() {
    }

    public static synchronized FacilityListSingleton getInstance() {
        if (_instance == null) {
            _instance =  new FacilityListSingleton();
        }
        return _instance;
    }

    /**
     * ArrayList.add always returns true.
     */
    public boolean addFacility(Facility facility) {
        return facilityList.add(facility);
    }

    public void clearFacilityList() {
        facilityList.clear();
    }

    public List<Facility> getFacilityList() {
        return facilityList;
    }

    /**
     * A null ico finds no match and returns null.
     */
    public Facility getFacilityByICO(String ico) {
        for (Facility f: facilityList) {
            if (f.getCode().equals(ico))
                return f;
        }
        return null;
    }

    /**
     * Compares ids as primitive longs, so a duplicate id resolves to the earliest added facility.
     */
    public Facility getFacilityById(long id) {
        for (Facility f: facilityList) {
            if (f.getId() == id)
                return f;
        }
        return  null;
    }
}
