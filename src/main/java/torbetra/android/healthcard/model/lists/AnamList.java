package torbetra.android.healthcard.model.lists;

import torbetra.android.healthcard.model.Anamnesis;

import java.util.ArrayList;
import java.util.List;

/**
 * The list is rebuilt per instance and returned live from getAnamList.
 */
public class AnamList {
    private List<Anamnesis> anamList = new ArrayList<>();

    public AnamList() {
        // Code "00" means no known illness and stays first; the others are string codes "01" to
        // "05".
        anamList.add(new Anamnesis("00", "Nejsem si vědom onemocnění"));
        anamList.add(new Anamnesis("01", "Onkologické onemocnění"));
        anamList.add(new Anamnesis("02", "Kardiovaskulární onemocnění"));
        anamList.add(new Anamnesis("03", "Diabetes"));
        anamList.add(new Anamnesis("04", "Dyslipidemie"));
        anamList.add(new Anamnesis("05", "Psychiatrické onemocnění"));
    }

    public List<Anamnesis> getAnamList() {
        return anamList;
    }
}
