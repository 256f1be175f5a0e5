package torbetra.android.healthcard.model;

import torbetra.android.healthcard.interfaces.ITwoLineAdapterable;

public class Partner implements ITwoLineAdapterable {

    public enum PartnerType {DOCTOR, PHARMACY, SPA, FACILITY, FEES, TRANSPORT};

    private PartnerType type;

    private String facility;

    /**
     * The default type is null, so callers must not assume getPartnerType() is set.
     */
    public Partner() {
        this(null, "");
    }

    public Partner(PartnerType type, String facility)
    {
        this.type = type;
        this.facility = facility;
    }

    public void setPartnerType(PartnerType type)
    {
        this.type = type;
    }

    public void setFacility(String facility)
    {
        this.facility = facility;
    }

    public PartnerType getPartnerType()
    {
        return type;
    }

    public String getFacility()
    {
        return facility;
    }

    @Override
    public String getFirstLine() {
        // Returns the text before the first space. If there is no space, the first line is empty
        // and the whole facility string is the second line.
        return facility.substring(0, Math.max(facility.indexOf(" "), 0));
    }

    @Override
    public String getSecondLine() {
        // Returns the text after the first space. If there is no space, -1+1 = 0 and the whole
        // facility string is returned.
        return facility.substring(facility.indexOf(" ")+1);
    }
}
