/*
 * Holds the current life card part plus a separate backup, so an edit can be abandoned: backup
 * clones the current card and restore clones the backup back.
 */
package torbetra.android.healthcard.model.lists;

import torbetra.android.healthcard.model.LifeCardPart;

public class LifeCardSingleton {
    private static LifeCardSingleton _instance = null;

    private LifeCardPart patientLC;
    private LifeCardPart patientLCBackup;

    private LifeCardSingleton(){

    }
    public static synchronized LifeCardSingleton getInstance() {
        if(_instance == null) {
            _instance = new LifeCardSingleton();
        }
        return _instance;
    }

    //Backup LC for editing
    public void backup(){

        try {
            // Needs patientLC set; if clone fails, the stack trace is printed and the previous
            // backup stays.
            patientLCBackup = (LifeCardPart) patientLC.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }
    //Restore LC
    public void restore(){

        try {
            // Needs a prior backup; the backup itself stays in place, so restore can run
            // repeatedly.
            patientLC = (LifeCardPart) patientLCBackup.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public LifeCardPart getPatientLC() {
        return patientLC;
    }
    public void setPatientLC(LifeCardPart patientLC) {
        this.patientLC = patientLC;
    }
    public void clear() {
        // Only the current card is dropped; the backup remains.
        this.patientLC = null;
    }

    public boolean isLoaded() {

        if(this.patientLC != null){
            return true;
        }else{
            return false;
        }

    }

}
