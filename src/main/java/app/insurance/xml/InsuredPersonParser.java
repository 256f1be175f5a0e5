/*
 * Reads the insured-person response into the ProgressTracker singleton. It clears the tracker's
 * steps first, then adds one Contact per "pojistenec" or "zastupovanaOsobaList" element, in
 * document order. The "pojistenec" contact is marked primary, and when a new session is started
 * its values are also copied into that session by readInsuredPerson. Here "vysledek" holds "kod"
 * and "text" children rather than text, so readCodeText gathers them before they go into the
 * shared result.
 */
package app.insurance.xml;

import app.health.store.ProgressTracker;
import app.health.store.SessionHolder;
import app.medical.Contact;
import app.medical.ParseResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InsuredPersonParser extends BaseParser {

    public InsuredPersonParser() {
        super();
    }

    /**
     * Fills a non-primary Contact from one "zastupovanaOsobaList" element: "rodneCislo" goes to
     * the code, "jmeno" to the first name and "prijmeni" to the last name. Other children are
     * skipped whole, so the loop ends on this element's own END_TAG.
     */
    private void readRepresentedPersons (XmlPullParser parser, Contact contact) throws IOException, XmlPullParserException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            //else process the insurance data
            String name = parser.getName();
            if (name.equalsIgnoreCase("rodneCislo")) {
                contact.setCode(this.readText(parser));
            } else if (name.equalsIgnoreCase("jmeno")) {
                contact.setFirstName(this.readText(parser));
            } else if (name.equalsIgnoreCase("prijmeni")) {
                contact.setLastName(this.readText(parser));
            } else {
                this.skipElement(parser);
            }
        }
    }

    /**
     * Returns {kod, text}, each "" when its child is missing. A repeated child keeps its last
     * value.
     */
    private String[] readCodeText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = "";
        String text = "";
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            //else process the insurance data
            String name = parser.getName();
            if (name.equalsIgnoreCase("kod")) {
                code = this.readText(parser);
            } else if (name.equalsIgnoreCase("text")) {
                text = this.readText(parser);
            }
        }
        return new String[] {code, text};
    }

    /**
     * The contact always receives the values, but the session is touched only when sessionHolder
     * is non-null, which parseBody arranges only after starting a new session. "jmenoPrijmeni"
     * goes to the session's code and the contact's first name, and "rodneCislo" to the session's
     * text and the contact's code.
     */
    private void readInsuredPerson(XmlPullParser parser, SessionHolder sessionHolder, Contact contact) throws IOException, XmlPullParserException {

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            //else process the insurance data
            String name = parser.getName();
            if (name.equalsIgnoreCase("jmenoPrijmeni")) {
                String fullname = this.readText(parser);
                if (sessionHolder != null) sessionHolder.getSession().setCode(fullname);
                contact.setFirstName(fullname);
            } else if (name.equalsIgnoreCase("rodneCislo")) {
                String birthNumber = this.readText(parser);
                if (sessionHolder != null) sessionHolder.getSession().setText(birthNumber);
                contact.setCode(birthNumber);
            } else {
                this.skipElement(parser);
            }
        }

    }

    @Override
    protected ParseResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        ProgressTracker progressTracker = ProgressTracker.getInstance();
        SessionHolder sessionHolder = SessionHolder.getInstance();


        // Cleared before reading, so the tracker holds only the steps of this response.
        progressTracker.clearSteps();

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Matched ignoring case here, unlike the "vysledek" tests of the other parsers in this
            // package.
            if (name.equalsIgnoreCase("vysledek")) {
                String[] codeText = this.readCodeText(parser);
                result.setCode(codeText[0]);
                result.setText(codeText[1]);
            } else {
                Contact progressStep = null;
                if (name.equalsIgnoreCase("pojistenec")) {
                    // An existing logged-in (not guest) session is kept as it is, but the insured
                    // person is still the first step, as the steps were cleared above.
                    boolean keepSession = sessionHolder.getSession() != null && !sessionHolder.getSession().isRequired();
                    if (!keepSession) sessionHolder.startSession(false);
                    progressStep = new Contact();
                    progressStep.setPrimary(true);
                    this.readInsuredPerson(parser, keepSession ? null : sessionHolder, progressStep);
                } else if (name.equalsIgnoreCase("zastupovanaOsobaList")) {
                      progressStep = new Contact();
                      this.readRepresentedPersons(parser, progressStep);
                }
                // Other elements yield no step; only the two person elements reach addStep.
                if (progressStep != null)
                    progressTracker.addStep(progressStep);
            }
        }
        return result;
    }

}
