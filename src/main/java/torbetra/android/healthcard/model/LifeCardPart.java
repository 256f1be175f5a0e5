/*
 * Holds one person's health-card record: four lists (anamnesis entries, allergies, current
 * medicines, continuous medicines), free-text fields, small string arrays for paired answers,
 * flags and dates. Getters hand out the live lists and arrays, so callers that change them change
 * this record. List and array setters replace the stored reference. The paired setters instead
 * write into the array already stored. clone() builds a copy whose dates, lists, list elements and
 * arrays are separate from this instance, so the copy can be edited without touching the source.
 */
package torbetra.android.healthcard.model;

import app.medical.ValueLabelPair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LifeCardPart implements Cloneable {

    /**
     * The four lists start empty in the constructor, and clone() iterates all of them, so they
     * must not be set to null before cloning.
     */
    private List<ValueLabelPair> anamnesis;
    private List<Alergy> allergies;
    private List<Medicine> currentMedicines;
    private List<Medicine> continuousMedicines;

    private String operations;
    private String bmiValue;
    private String otherChronicity;
    private String height;
    private String weight;
    private String comment;
    private String allergySpecification;
    /**
     * Slot 0 holds the "yes" value and slot 1 the "no" value, as written by the two-argument
     * setters; the array fields start with null entries.
     */
    private String[] chronicity = new String[2];
    private String[] heightRating = new String[2];
    private String[] bmiRating = new String[2];
    private String[] closePerson1 = new String[2];
    private String[] closePerson2 = new String[2];
    /**
     * Slots 0 and 1 follow the yes/no layout of the other arrays; slot 2 holds the value passed to
     * setBmi(yes, no, value).
     */
    private String[] bmi = new String[3];

    private boolean child;
    private boolean nicotineAddiction;
    private boolean compulsoryVaccination;
    private boolean filled;

    private Date agreement;
    private Date verified;
    private Date measurementDate;
    private Date tetanusDate;

    /**
     * Text fields start as empty strings, but bmiValue is not set here and stays null until
     * setBmiValue is called.
     */
    public LifeCardPart() {
        this.operations = "";
        this.otherChronicity = "";
        this.height = "";
        this.weight = "";
        this.comment = "";
        this.allergySpecification="";
        this.child = false;
        this.nicotineAddiction = false;
        this.compulsoryVaccination = false;
        this.filled = false;
        this.agreement = null;
        this.verified = null;
        this.measurementDate = null;
        this.tetanusDate = null;
        this.anamnesis = new ArrayList<ValueLabelPair>();
        this.allergies = new ArrayList<Alergy>();
        this.currentMedicines = new ArrayList<Medicine>();
        this.continuousMedicines = new ArrayList<Medicine>();
    }

    public void addAnamnesis(ValueLabelPair an) {
        anamnesis.add(an);
    }

    public void addAllergy(Alergy all) {
        allergies.add(all);
    }

    public void addCurrentMedicine(Medicine med) {
        currentMedicines.add(med);
    }

    public void addContinuousMedicine(Medicine med) {
        continuousMedicines.add(med);
    }

    public void clearAnamnesis() {
        anamnesis.clear();
    }

    public void clearAllergies() {
        allergies.clear();
    }

    public void clearCurrentMedicines() {
        currentMedicines.clear();
    }

    public void clearContinuousMedicines() {
        continuousMedicines.clear();
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it is the same as calling the
     * matching add method.
     */
    public List<ValueLabelPair> getAnamnesis() {
        return anamnesis;
    }

    public List<Alergy> getAllergies() {
        return allergies;
    }

    public List<Medicine> getCurrentMedicines() {
        return currentMedicines;
    }

    public List<Medicine> getContinuousMedicines() {
        return continuousMedicines;
    }

    /**
     * Stores the given list by reference; later add and clear calls act on the caller's list.
     */
    public void setAnamnesis(List<ValueLabelPair>  anamnesis) {
        this.anamnesis = anamnesis;
    }

    public void setAllergies(List<Alergy>  allergies) {
        this.allergies = allergies;
    }

    public void setCurrentMedicines(List<Medicine> currentMedicines) {
        this.currentMedicines = currentMedicines;
    }

    public void setContinuousMedicines(List<Medicine> continuousMedicines) {
        this.continuousMedicines = continuousMedicines;
    }

    public void setOperations(String operations) {
        this.operations = operations;
    }

    public void setOtherChronicity(String other) {
        otherChronicity = other;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Writes into the array currently stored, so after setChronicity(String[]) the stored array
     * needs at least two slots or this throws ArrayIndexOutOfBoundsException.
     */
    public void setChronicity(String yes, String no) {
        chronicity[0] = yes;
        chronicity[1] = no;
    }

    /**
     * Replaces the stored array by reference; a shorter array breaks later calls to the
     * two-argument form.
     */
    public void setChronicity(String[] chroncity) {
        this.chronicity = chroncity;
    }

    public void setHeightRating(String yes, String no) {
        heightRating[0] = yes;
        heightRating[1] = no;
    }

    public void setHeightRating(String[] heightRating) {
        this.heightRating = heightRating;
    }

    public void setBmiRating(String yes, String no) {
        bmiRating[0] = yes;
        bmiRating[1] = no;
    }

    public void setBmiRating(String[] bmiRating) {
        this.bmiRating = bmiRating;
    }

    /**
     * Needs a stored array of at least three slots, which holds for the default array but not for
     * one set through setBmi(String[]) with fewer.
     */
    public void setBmi(String yes, String no, String value) {
        bmi[0] = yes;
        bmi[1] = no;
        bmi[2] = value;
    }

    public void setBmi(String[] bmi) {
        this.bmi = bmi;
    }

    /**
     * Only seq 1 and 2 are handled; any other value is silently ignored and nothing is stored.
     */
    public void setClosePerson(int seq, String yes, String no) {
        switch(seq) {
            case 1:
                closePerson1[0] = yes;
                closePerson1[1] = no;
                break;
            case 2:
                closePerson2[0] = yes;
                closePerson2[1] = no;
                break;
        }
    }

    /**
     * As with the other form, a seq other than 1 or 2 leaves both close-person arrays unchanged.
     */
    public void setClosePerson(int seq, String[] closePerson) {
        switch(seq) {
            case 1:
                this.closePerson1 = closePerson;
                break;
            case 2:
                this.closePerson2 = closePerson;
                break;
        }
    }

    public void setChild(boolean child) {
        this.child = child;
    }

    public void setNicotineAddiction(boolean nicotineAddiction) {
        this.nicotineAddiction = nicotineAddiction;
    }

    public void setCompulsoryVaccination(boolean compulsoryVaccination) {
        this.compulsoryVaccination = compulsoryVaccination;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public void setAgreement(Date agreement) {
        this.agreement = agreement;
    }

    public void setVerified(Date verified) {
        this.verified = verified;
    }

    public void setMeasurementDate(Date measurementDate) {
        this.measurementDate = measurementDate;
    }

    public void setTetanusDate(Date tetanusDate) {
        this.tetanusDate = tetanusDate;
    }

    public String getOperations() {
        return operations;
    }

    public String getOtherChronicity() {
        return otherChronicity;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getComment() {
        return comment;
    }

    public String[] getChronicity() {
        return chronicity;
    }

    public String[] getHeightRating() {
        return heightRating;
    }

    public String[] getBmiRating() {
        return bmiRating;
    }

    public String[] getBmi() {
        return bmi;
    }

    /**
     * For seq 1 or 2 the stored array is returned and writes to it change this record.
     */
    public String[] getClosePerson(int seq) {
        switch(seq) {
            case 1:
                return closePerson1;
            case 2:
                return closePerson2;
        }
        // For any other seq a fresh two-element array of empty strings is returned; it is not
        // stored, so writing into it has no effect.
        return new String[]{"", ""};
    }

    public boolean getChild() {
        return child;
    }

    public boolean getNicotineAddiction() {
        return nicotineAddiction;
    }

    public boolean getCompulsoryVaccination() {
        return compulsoryVaccination;
    }

    public boolean getFilled() {
        return filled;
    }

    public Date getAgreement() {
        return agreement;
    }

    public Date getVerified() {
        return verified;
    }

    public Date getMeasurementDate() {
        return measurementDate;
    }

    public Date getTetanusDate() {
        return  tetanusDate;
    }

    public String getAllergySpecification() {
        return allergySpecification;
    }

    public void setAllergySpecification(String allergySpecication) {
        this.allergySpecification=allergySpecication;
    }

    /**
     * Null unless setBmiValue has been called, since the constructor leaves it unset.
     */
    public String getBmiValue() {
        return bmiValue;
    }

    public void setBmiValue(String bmiValue) {
        this.bmiValue=bmiValue;
    }

    /**
     * super.clone() copies every field shallowly. Strings are immutable and booleans are values,
     * so those need no further work. Each mutable field is then replaced by a copy: dates are
     * cloned when non-null, so a null date stays null. Lists are rebuilt entry by entry, and the
     * arrays are cloned.
     */
    public Object clone() throws CloneNotSupportedException {
        LifeCardPart object = (LifeCardPart) super.clone();
        //Deep clone
        Date clone = this.agreement==null?null:(Date) this.agreement.clone();
        object.setAgreement(clone);
        clone = this.verified==null?null:(Date) this.verified.clone();
        object.setVerified(clone);
        clone = this.measurementDate==null?null:(Date) this.measurementDate.clone();
        object.setMeasurementDate(clone);
        clone = this.tetanusDate==null?null:(Date) this.tetanusDate.clone();
        object.setTetanusDate(clone);
        // Each anamnesis entry is rebuilt from its label and value rather than cloned, so the copy
        // shares no entry objects with the original.
        List<ValueLabelPair> anamnesisCopy = new ArrayList<ValueLabelPair>();
        for (ValueLabelPair entry : this.anamnesis) {
            anamnesisCopy.add(new ValueLabelPair(entry.getLabel(), entry.getValue()));
        }
        object.setAnamnesis(anamnesisCopy);
        // Allergies and medicines are copied through their own clone(); how deep each element is
        // copied depends on that element's clone.
        List<Alergy> allergiesCopy = new ArrayList<Alergy>();
        for (Alergy allergy : this.allergies) {
            allergiesCopy.add((Alergy)allergy.clone());
        }
        object.setAllergies(allergiesCopy);
        List<Medicine> currentCopy = new ArrayList<Medicine>();
        for (Medicine medicine : this.currentMedicines) {
            currentCopy.add((Medicine)medicine.clone());
        }
        object.setCurrentMedicines(currentCopy);
        List<Medicine> continuousCopy = new ArrayList<Medicine>();
        for (Medicine medicine : this.continuousMedicines) {
            continuousCopy.add((Medicine)medicine.clone());
        }
        object.setContinuousMedicines(continuousCopy);
        // Array clone() copies the slots, and the String elements are shared, which is enough
        // since strings cannot change.
        object.setChronicity(this.chronicity.clone());
        object.setHeightRating(this.heightRating.clone());
        object.setBmiRating(this.bmiRating.clone());
        object.setClosePerson(1, this.closePerson1.clone());
        object.setClosePerson(2, this.closePerson2.clone());
        object.setBmi(this.bmi.clone());
        return object;
    }

}
