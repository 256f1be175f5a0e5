/*
 * Holds one shared, lazily created list of contacts and a current position index. The index is set
 * only by callers and is not checked against countSteps, so it can point past the list. clearSteps
 * empties the list but leaves the index unchanged, so resetting progress also needs
 * setCurrentStep(0).
 */
package app.health.store;

import app.medical.Contact;
import java.util.ArrayList;
import java.util.List;

/**
 * In-memory list of contacts with a current position.
 */
public class ProgressTracker {
    private static ProgressTracker instance;
    private final List<Contact> steps;
    private int currentStep;

    private ProgressTracker() {
        steps = new ArrayList<Contact>();
        currentStep = 0;
    }

    public static synchronized ProgressTracker getInstance() {
        if (instance == null) {
            instance = new ProgressTracker();
        }
        return instance;
    }

    public void addStep(Contact contact) {
        steps.add(contact);
    }

    public void clearSteps() {
        steps.clear();
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public int countSteps() {
        return steps.size();
    }

    public List<Contact> getSteps() {
        return steps;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }
}
