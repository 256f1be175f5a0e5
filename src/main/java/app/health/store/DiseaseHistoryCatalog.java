/*
 * Builds a fixed list of six disease-history choices, each a ValueLabelPair given a two-digit code
 * and a Czech label in that order, with code 00 first; getItems returns that same list, so changes
 * made through it persist.
 */
package app.health.store;

import app.medical.ValueLabelPair;
import java.util.ArrayList;
import java.util.List;

public class DiseaseHistoryCatalog {
    private final List<ValueLabelPair> items;

    public DiseaseHistoryCatalog() {
        this.items = new ArrayList();
        this.items.add(new ValueLabelPair("00", "Nejsem si vědom"));
        this.items.add(new ValueLabelPair("01", "Onkologické nemoci"));
        this.items.add(new ValueLabelPair("02", "Kardiovaskulární"));
        this.items.add(new ValueLabelPair("03", "Diabetes"));
        this.items.add(new ValueLabelPair("04", "Dyslipidemie"));
        this.items.add(new ValueLabelPair("05", "Psychiatrické nemoci"));
    }

    public List<ValueLabelPair> getItems() {
        return this.items;
    }
}
