/*
 * Builds a fixed list of five Alergy entries, each with a two-digit code, "00" first. Each new
 * AlergyList builds its own list, and the getter returns that list itself.
 */
package torbetra.android.healthcard.model.lists;

import torbetra.android.healthcard.model.Alergy;

import java.util.ArrayList;
import java.util.List;

public class AlergyList {
    private List<Alergy> alergyList = new ArrayList<>();

    public AlergyList() {
        alergyList.add(new Alergy("00", "Nejsem alergik"));
        alergyList.add(new Alergy("01", "Lékové"));
        alergyList.add(new Alergy("02", "Potravinový"));
        alergyList.add(new Alergy("03", "Inhalační"));
        alergyList.add(new Alergy("04", "Jiný"));
    }

    public List<Alergy> getAlergyList() {
        return alergyList;
    }
}
