/*
 * Lists chronic-disease choices as two-element arrays of code and Czech label. getItems exposes
 * the live list for callers that need the codes, while getItemLabels copies only the labels into a
 * new list in the same order, so a position chosen among the labels indexes the same entry in
 * getItems.
 */
package app.health.store;

import java.util.ArrayList;
import java.util.List;

public class ChronicDiseaseCatalog {
    private final List<String[]> items;

    public ChronicDiseaseCatalog() {
        this.items = new ArrayList();
        // Codes 00 to 13 name single conditions, 50 to 60 name listed combinations of them, and 99
        // is the catch-all; the codes are not contiguous, so list position and code part ways from
        // position 14 on, which holds code "50".
        this.items.add(new String[]{"00", "nejsem chronicky nemocný/á"});
        this.items.add(new String[]{"01", "astma (onemocnění dýchacích cest)"});
        this.items.add(new String[]{"02", "artróza kloubu DK - koleno, kyčel"});
        this.items.add(new String[]{"03", "atopický ekzém (kožní onemocnění,alergické reakce)"});
        this.items.add(new String[]{"04", "DM diabetes mellitus (cukrovka)"});
        this.items.add(new String[]{"05", "dyslipidemie (vyšší cholesterol v krvi)"});
        this.items.add(new String[]{"06", "hypertenze (vysoký tlak)"});
        this.items.add(new String[]{"07", "ICHDK (Ischemická choroba tepen DK)"});
        this.items.add(new String[]{"08", "CHOPN (chronická obstruktní plicní nemoc)"});
        this.items.add(new String[]{"09", "recid. infekce moč. cest"});
        this.items.add(new String[]{"10", "thyreopatie (onemocnění štítné žlázy)"});
        this.items.add(new String[]{"11", "ICHS (ischemická choroba srdeční, infarkt)"});
        this.items.add(new String[]{"12", "jaterní léze (kromě virových hepatitid, porucha jaterní tkáně)"});
        this.items.add(new String[]{"13", "chron.renální isufficience (selhání ledvin)"});
        this.items.add(new String[]{"50", "hypertenze + dyslipidemie"});
        this.items.add(new String[]{"51", "hypertenze + DM"});
        this.items.add(new String[]{"52", "hypertenze + ICHS"});
        this.items.add(new String[]{"53", "dyslipidemie + DM"});
        this.items.add(new String[]{"54", "dyslipidemie + ICHS"});
        this.items.add(new String[]{"55", "DM + ICHS"});
        this.items.add(new String[]{"56", "hypertenze + dyslipidemie+ DM"});
        this.items.add(new String[]{"57", "hypertenze + dyslipidemie + ICHS"});
        this.items.add(new String[]{"58", "hypertenze + DM + ICHS"});
        this.items.add(new String[]{"59", "DM + dyslipidemie + ICHS"});
        this.items.add(new String[]{"60", "hypertenze + dyslipidemie + DM + ICHS"});
        this.items.add(new String[]{"99", "jiné chronické onemocnění"});
    }

    public List<String[]> getItems() {
        return this.items;
    }

    public List<String> getItemLabels() {
        // A fresh list is built on each call, so changing it leaves the catalog untouched.
        List<String> labels = new ArrayList();
        for (String[] item : this.items) {
            labels.add(item[1]);
        }
        return labels;
    }
}
