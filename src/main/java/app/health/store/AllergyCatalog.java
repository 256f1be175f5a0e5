/*
 * Builds a fixed list of five allergy choices, each a LabelValuePair given a two-digit code and a
 * Czech label in that order, with code 00 first; getItems hands out that same list, not a copy.
 */
package app.health.store;

import app.medical.LabelValuePair;
import java.util.ArrayList;
import java.util.List;

public class AllergyCatalog {
    private final List<LabelValuePair> items;

    public AllergyCatalog() {
        this.items = new ArrayList();
        this.items.add(new LabelValuePair("00", "Nejsem alergik"));
        this.items.add(new LabelValuePair("01", "Lékové"));
        this.items.add(new LabelValuePair("02", "Potravinové"));
        this.items.add(new LabelValuePair("03", "Inhalační"));
        this.items.add(new LabelValuePair("04", "Jiné"));
    }

    public List<LabelValuePair> getItems() {
        return this.items;
    }
}
