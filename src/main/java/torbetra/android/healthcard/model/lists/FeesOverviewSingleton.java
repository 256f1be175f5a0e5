/*
 * Keeps three shared fee lists, counted, uncounted and overpaid, plus a loaded flag. Entries are
 * appended through the add methods. sortAll orders each list newest first. clear empties all three
 * lists and sets loaded back to false. Only setLoaded sets loaded to true, so callers decide when
 * the data counts as filled.
 */
package torbetra.android.healthcard.model.lists;

import torbetra.android.healthcard.model.FeeOverview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeesOverviewSingleton {
    private static FeesOverviewSingleton _instance;
    private List<FeeOverview> countedFees = new ArrayList<>();
    private List<FeeOverview> uncountedFees = new ArrayList<>();
    private List<FeeOverview> overpaydFees = new ArrayList<>();
    /**
     * Only setLoaded and clear write this flag.
     */
    private boolean loaded = false;

    private FeesOverviewSingleton() {
    }

    public static FeesOverviewSingleton getInstance() {
        if (_instance == null) {
            _instance = new FeesOverviewSingleton();
        }
        return _instance;
    }

    public List<FeeOverview> getCountedFees() {
        return countedFees;
    }

    public List<FeeOverview> getUncountedFees() {
        return uncountedFees;
    }

    public List<FeeOverview> getOverpaydFees() {
        return overpaydFees;
    }

    public void addCountedFees(FeeOverview feeOverview) {
        countedFees.add(feeOverview);
    }

    public void addUncountedFees(FeeOverview feeOverview) {
        uncountedFees.add(feeOverview);
    }

    public void addOverpaydFees(FeeOverview feeOverview) {
        overpaydFees.add(feeOverview);
    }

    /**
     * Resetting loaded with the lists keeps isLoaded from reporting data that is gone.
     */
    public void clear() {
        countedFees.clear();
        uncountedFees.clear();
        overpaydFees.clear();
        loaded = false;
    }

    public void sortAll() {
        // Comparing o2 to o1 reverses natural date order, so the latest date comes first.
        Collections.sort(countedFees, new Comparator<FeeOverview>() {
            @Override
            public int compare(FeeOverview o1, FeeOverview o2) {
                // A null date on any entry throws NullPointerException during the sort.
                return o2.getDate().compareTo(o1.getDate());
            }
        });
        Collections.sort(uncountedFees, new Comparator<FeeOverview>() {
            @Override
            public int compare(FeeOverview o1, FeeOverview o2) {
                return o2.getDate().compareTo(o1.getDate());
            }
        });
        Collections.sort(overpaydFees, new Comparator<FeeOverview>() {
            @Override
            public int compare(FeeOverview o1, FeeOverview o2) {
                return o2.getDate().compareTo(o1.getDate());
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Counts entries across all three lists, e.g. 2 counted, 0 uncounted and 1 overpaid give 3.
     */
    public int sizeSum() {
        return countedFees.size() + uncountedFees.size() + overpaydFees.size();
    }
}
