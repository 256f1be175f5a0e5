/*
 * Keeps chronic-illness entries as two-element arrays: a two-digit code, then a label. Codes 00 to
 * 13 are single conditions, 50 to 60 are combinations of four of them, and 99 covers any other.
 */
package torbetra.android.healthcard.model.lists;

import java.util.ArrayList;
import java.util.List;

public class ChronicList {
    /**
     * The arrays are never copied, so a caller who edits an element also edits this list.
     */
    private List<String[]> chronicList = new ArrayList<>();


    public ChronicList() {
        chronicList.add(new String[]{"00", "nejsem chronicky nemocný/á"});
        chronicList.add(new String[]{"01", "astma (onemocnění dýchacích cest)"});
        chronicList.add(new String[]{"02", "artróza kloubu DK - koleno, kyčel"});
        chronicList.add(new String[]{"03", "atopický ekzém (kožní onemocnění,alergické reakce)"});
        chronicList.add(new String[]{"04", "DM diabetes mellitus (cukrovka)"});
        chronicList.add(new String[]{"05", "dyslipidemie (vyšší cholesterol v krvi)"});
        chronicList.add(new String[]{"06", "hypertenze (vysoký tlak)"});
        chronicList.add(new String[]{"07", "ICHDK (Ischemická choroba tepen DK)"});
        chronicList.add(new String[]{"08", "CHOPN (chronická obstruktní plicní nemoc)"});
        chronicList.add(new String[]{"09", "recid. infekce moč. cest"});
        chronicList.add(new String[]{"10", "thyreopatie (onemocnění štítné žlázy)"});
        chronicList.add(new String[]{"11", "ICHS (ischemická choroba srdeční, infarkt)"});
        chronicList.add(new String[]{"12", "jaterní léze (kromě virových hepatitid, porucha jaterní tkáně)"});
        chronicList.add(new String[]{"13", "chron.renální isufficience (selhání ledvin)"});
        chronicList.add(new String[]{"50","hypertenze + dyslipidemie"});
        chronicList.add(new String[]{"51","hypertenze + DM"});
        chronicList.add(new String[]{"52","hypertenze + ICHS"});
        chronicList.add(new String[]{"53","dyslipidemie + DM"});
        chronicList.add(new String[]{"54","dyslipidemie + ICHS"});
        chronicList.add(new String[]{"55","DM + ICHS"});
        chronicList.add(new String[]{"56","hypertenze + dyslipidemie+ DM"});
        chronicList.add(new String[]{"57","hypertenze + dyslipidemie + ICHS"});
        chronicList.add(new String[]{"58","hypertenze + DM + ICHS"});
        chronicList.add(new String[]{"59","DM + dyslipidemie + ICHS"});
        chronicList.add(new String[]{"60","hypertenze + dyslipidemie + DM + ICHS"});
        chronicList.add(new String[]{"99", "jiné chronické onemocnění"});
    }

    public List<String[]> getChronicList() {
        return chronicList;
    }

    /**
     * Matches the code as an exact string, so "5" does not find "05".
     */
    public String[] getChronicById(String id) {
        for (int i = 0; i < chronicList.size(); i++) {
            if (chronicList.get(i)[0].equals(id)) {
                return chronicList.get(i);
            }
        }
        // Unknown or null codes fall back to the first entry, code "00", rather than returning
        // null.
        return chronicList.get(0);
    }

    /**
     * Labels come out in list order, so a label's position equals the index of its array in
     * getChronicList.
     */
    public List<String> getNames() {
        List<String> list = new ArrayList<>();

        for (String[] array: chronicList) {
            list.add(array[1]);
        }

        return list;
    }
}
