package torbetra.android.healthcard.model.lists;

import torbetra.android.healthcard.model.Doctor;

import java.util.ArrayList;
import java.util.List;

public class AttendingDoctorsSingleton {
    private static AttendingDoctorsSingleton _instance;
    private List<Doctor> doctors = new ArrayList<>();

    private AttendingDoctorsSingleton() {
    }

    public static AttendingDoctorsSingleton getInstance() {
        if (_instance == null) {
            _instance = new AttendingDoctorsSingleton();
        }
        return _instance;
    }

    /**
     * Returns the stored doctors missing from excludedDoctors, matched by both organization
     * identification number and name. Example: stored [A, B] and excludedDoctors [B] returns [A].
     * An empty excludedDoctors returns all stored doctors. A null number or name on a stored doctor
     * throws NullPointerException.
     */
    public List<Doctor> getDoctors(List<Doctor> excludedDoctors) {
        List<Doctor> missingDoctors = new ArrayList<>();
        for (Doctor d1 : doctors) {
            boolean found = false;
            for (Doctor d2 : excludedDoctors) {
                if (d1.getOrganizationIdentificationNumber().equals(d2.getOrganizationIdentificationNumber()) &&
                        d1.getName().equals(d2.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                missingDoctors.add(d1);
            }
        }
        return missingDoctors;
    }

    public void addDoctor(Doctor doctor) {
        doctors.add(doctor);
    }

    public void clear() {
        doctors.clear();
    }
}
