/*
 * Keeps one shared list of legal representatives and a selected position into it; callers add
 * entries, read the live list and store which position is checked.
 */
package torbetra.android.healthcard.model.lists;

import torbetra.android.healthcard.model.LegalRepresentative;

import java.util.ArrayList;
import java.util.List;

public class LegalRepresentativeSingleton {
    private static LegalRepresentativeSingleton _instance = null;

    private List<LegalRepresentative> legalRepresentative;
    /**
     * Starts at 0 and is changed only by setCheckedPosition; neither add nor clear adjusts it, so
     * this class does not keep it within the list's bounds.
     */
    private int checkedPosition;

    private LegalRepresentativeSingleton(){
        legalRepresentative = new ArrayList<>();
        checkedPosition = 0;
    }

    public static synchronized LegalRepresentativeSingleton getInstance() {
        if(_instance == null) {
            _instance = new LegalRepresentativeSingleton();
        }
        return _instance;
    }


    public void addLegalRepresentative(LegalRepresentative member){
        legalRepresentative.add(member);
    }
    public void clear(){
        legalRepresentative.clear();
    }

    public List<LegalRepresentative> getLegalRepresentativeMembers() {
        return legalRepresentative;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }


}
