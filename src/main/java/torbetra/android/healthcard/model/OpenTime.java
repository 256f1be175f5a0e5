package torbetra.android.healthcard.model;

public class OpenTime {
    private String descryption;
    private String fromTime;
    private String toTime;

    public OpenTime() {
        this("", "", "");
    }

    /**
     * The parameter names do not match the fields: days goes to the description, day to fromTime
     * and month to toTime.
     */
    public OpenTime(String days, String day, String month)
    {
        this.descryption = days;
        this.fromTime = day;
        this.toTime = month;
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
     * Example: "Po", "8:00", "12:00" with surgery "Hodiny" gives {"Po", "Hodiny: 8:00 - 12:00"}.
     */
    public String[] getOutputString(String surgery)
    {
        return new String[]{descryption, surgery + ": " + fromTime + " - " + toTime};
    }
}
