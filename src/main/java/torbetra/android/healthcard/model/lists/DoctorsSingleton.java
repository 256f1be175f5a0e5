/*
 * Holds one shared list of doctors; getDoctors returns the list itself, so callers see every later
 * addDoctor and clear.
 */
package torbetra.android.healthcard.model.lists;

import torbetra.android.healthcard.model.Doctor;

import java.util.ArrayList;
import java.util.List;

public class DoctorsSingleton {
    private static DoctorsSingleton _instance;
    private List<Doctor> doctors = new ArrayList<>();

    private DoctorsSingleton() {
    }

    public static synchronized DoctorsSingleton getInstance() {
        if (_instance == null) {
            _instance = new DoctorsSingleton();
        }
        return _instance;
    }

    public List<Doctor> getDoctors() {
        return doctors;
    }

    public void addDoctor(Doctor doctor) {
        doctors.add(doctor);
    }

    public void clear() {
        doctors.clear();
    }
}
