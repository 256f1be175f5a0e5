/*
 * A mutable value holding one day description with an opening and a closing time as plain strings,
 * plus a two-line rendering of them.
 */
package torbetra.android.healthcard.model;

public class OpenTime {
    private String descryption;
    private String fromTime;
    private String toTime;

    public OpenTime() {
        this("", "", "");
    }

    /**
     * Takes the day description, then the opening and the closing time.
     */
    public OpenTime(String description, String fromTime, String toTime)
    {
        this.descryption = description;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    public void setDescryption(String desc)
    {
        this.descryption = desc;
    }

    public void setFromTime(String fromTime)
    {
        this.fromTime = fromTime;
    }

    public void setToTime(String toTime)
    {
        this.toTime = toTime;
    }

    public String getDescryption()
    {
        return descryption;
    }

    public String getFromTime()
    {
        return fromTime;
    }

    public String getToTime()
    {
        return toTime;
    }

    /**
     * For surgery "X", description "Mon", from "08:00" and to "12:00", it returns {"Mon", "X:
     * 08:00 - 12:00"}. The times are joined as given, so empty times show as "X:  - ".
     */
    public String[] getOutputString(String surgery)
    {
        return new String[]{descryption, surgery + ": " + fromTime + " - " + toTime};
    }
}
