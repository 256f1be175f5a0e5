/*
 * Holds one shared list of DatedRecord entries in a lazily created, synchronized singleton.
 */
package torbetra.android.healthcard.model.lists;

import app.health.store.DatedRecord;

import java.util.ArrayList;
import java.util.List;

public class GetInfoSingleton {
    private static GetInfoSingleton _instance;
    private List<DatedRecord> infoList = new ArrayList<>();

    private GetInfoSingleton() {
    }

    public static synchronized GetInfoSingleton getInstance() {
        if (_instance == null) {
            _instance = new GetInfoSingleton();
        }
        return _instance;
    }

    public List<DatedRecord> getInfoList() {
        return infoList;
    }

    /**
     * Stores the caller's list itself, so a later clearInfo or addInfo changes that caller's list.
     * After a null, addInfo throws NullPointerException.
     */
    public void setInfoList(List<DatedRecord> infoList) {
        this.infoList = infoList;
    }

    public void addInfo(DatedRecord info) {
        infoList.add(info);
    }

    public void clearInfo() {
        infoList.clear();
    }
}
