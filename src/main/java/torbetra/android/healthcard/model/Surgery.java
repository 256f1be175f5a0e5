/*
 * Keeps the opening hours of a surgery as a list of OpenTime entries keyed by a day description
 * that is matched case-insensitively. Calls must come in order: setFromTime creates or updates the
 * entry for a day, and setToTime can only fill in an entry that already exists. The list can then
 * be flattened to a string or into display lines.
 */
package torbetra.android.healthcard.model;

import java.util.ArrayList;
import java.util.List;

public class Surgery {

    public final static String SURGERY = "Ordinace";

    private List<OpenTime> openTimes;

    public Surgery()
    {
        openTimes = new ArrayList<>();
    }

    /**
     * Searches for the first entry whose description equals days, ignoring case. If none exists,
     * it appends a new entry with that description and start time; otherwise it overwrites the
     * start time of the entry found.
     */
    public void setFromTime(String days, String fromTime) {
        OpenTime opTime = null;
        for (OpenTime ot : openTimes) {
            if (ot.getDescryption().equalsIgnoreCase(days)) {
                opTime = ot;
                break;
            }
        }
        if (opTime == null) {
            opTime = new OpenTime();
            opTime.setDescryption(days);
            opTime.setFromTime(fromTime);
            openTimes.add(opTime);
        } else
            opTime.setFromTime(fromTime);
    }

    /**
     * Unlike setFromTime this never creates an entry, so a closing time for a day without an
     * earlier setFromTime call is dropped.
     */
    public void setToTime(String days, String toTime) {
        OpenTime opTime = null;
        for (OpenTime ot : openTimes) {
            if (ot.getDescryption().equalsIgnoreCase(days)) {
                opTime = ot;
                break;
            }
        }
        if (opTime != null) {
            opTime.setToTime(toTime);
        }
    }

    public List<OpenTime> getOpenTimes()
    {
        return openTimes;
    }

    public void clearOpneTimes() {
        openTimes.clear();
    }

    /**
     * Each entry becomes "description,from,to", and entries are joined with nothing between them.
     * Two entries give "Mon,8,12Tue,9,13".
     */
    public String toString()
    {
        String surgery = "";
        for (OpenTime opTime : openTimes) {
            surgery+=opTime.getDescryption()+","+opTime.getFromTime()+","+opTime.getToTime();
        }
        return surgery;
    }

    /**
     * Adds two strings per entry, the description and then the time line labelled with "Hodiny"
     * followed by number. Two entries therefore yield four strings in entry order.
     */
    public List<String> getOpenTimesString(String number)
    {
        List<String> outputArray = new ArrayList<>();
        String[] surgeryString;
        for (OpenTime opTime : openTimes) {
            surgeryString = opTime.getOutputString("Hodiny" + number);
            outputArray.add(surgeryString[0]);
            outputArray.add(surgeryString[1]);
        }
        return outputArray;
    }
}
