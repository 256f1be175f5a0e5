/*
 * Turns every "pojistnaDoba" element into one Stay and appends it to the EventLog singleton, while
 * "vysledek" and "vysledek_text" fill the shared result. Inside a period, "datumVstupu" and
 * "datumVystupu" become the start and end dates, read as yyyyMMdd in the default locale.
 * "zamestnavatelICO" goes to the ward, "zamestnavatelNazev" to the department and "druhPojisteni"
 * to the reason.
 */
package app.insurance.xml;

import app.health.store.EventLog;
import app.medical.ParseResult;
import app.medical.Stay;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InsurancePeriodParser extends BaseParser {

    public InsurancePeriodParser() {
        super();
    }

    private void readInsurancePeriod (XmlPullParser parser, EventLog eventLog) throws IOException, XmlPullParserException {

        // A new Stay is made per call, so each period is a separate event. A repeated child
        // overwrites the earlier value, and the Stay is added even when none of its children
        // matched.
        Stay stay = new Stay();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            String name = parser.getName();
            if (name.equalsIgnoreCase("datumVstupu")) {
                // parseDate yields null for an empty element, so an empty "datumVystupu" leaves
                // the end date null. Text that does not parse yields the current date instead.
                Date date = this.parseDate(parser, "yyyyMMdd", Locale.getDefault());
                stay.setStartDate(date);
            } else if (name.equalsIgnoreCase("datumVystupu")) {
                Date date = this.parseDate(parser, "yyyyMMdd", Locale.getDefault());
                stay.setEndDate(date);
            } else if (name.equalsIgnoreCase("zamestnavatelICO")) {
                stay.setWard(this.readText(parser));
            } else if (name.equalsIgnoreCase("zamestnavatelNazev")) {
                stay.setDepartment(this.readText(parser));
            } else if (name.equalsIgnoreCase("druhPojisteni")) {
                stay.setReason(this.readText(parser));
            } else {
                this.skipElement(parser);
            }
        }
        eventLog.addEvent(stay);
    }

    @Override
    protected ParseResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Unknown children of pojistnaDoba are skipped whole by readInsurancePeriod.
        EventLog eventLog = EventLog.getInstance();

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("vysledek")) {
                String text = this.readText(parser);
                result.setCode(text);
            } else if (name.equals("vysledek_text")) {
                result.setText(this.readText(parser));
            } else if (name.equalsIgnoreCase("pojistnaDoba")) {
                this.readInsurancePeriod(parser, eventLog);
            }
        }
        return result;
    }
}
