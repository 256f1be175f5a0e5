/*
 * Builds a fixed list of six ValueLabelPair entries with codes "00" to "05" in ascending order.
 * The getter returns the stored list itself, so changes made through it show up in later reads
 * from the same AnamList.
 */
package torbetra.android.healthcard.model.lists;

import app.medical.ValueLabelPair;

import java.util.ArrayList;
import java.util.List;

public class AnamList {
    private List<ValueLabelPair> anamList = new ArrayList<>();

    public AnamList() {
        anamList.add(new ValueLabelPair("00", "Nejsem si vědom onemocnění"));
        anamList.add(new ValueLabelPair("01", "Onkologické onemocnění"));
        anamList.add(new ValueLabelPair("02", "Kardiovaskulární onemocnění"));
        anamList.add(new ValueLabelPair("03", "Diabetes"));
        anamList.add(new ValueLabelPair("04", "Dyslipidemie"));
        anamList.add(new ValueLabelPair("05", "Psychiatrické onemocnění"));
    }

    public List<ValueLabelPair> getAnamList() {
        return anamList;
    }
}
