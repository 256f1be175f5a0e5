/*
 * Reads a person-details XML response, writing names and the address into the shared CurrentUser
 * and the processing result code into the inherited result object that parseBody returns.
 * parseBody scans every start tag in the document and hands the address and result elements to
 * readAddress and readProcessingResult, which read only inside the current element.
 */
package app.insurance.xml;

import app.medical.Address;
import app.health.store.CurrentUser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PersonDetailsParser extends BaseParser {

    /**
     * Fills the given Address from the ulice, obec and postovniSmerovaciCislo children and skips
     * any other child whole. The loop stops at the first END_TAG that next() returns, so it relies
     * on each child being consumed up to its own end tag.
     */
    private void readAddress(XmlPullParser parser, Address address) throws IOException,
            XmlPullParserException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equalsIgnoreCase("ulice")) {
                address.setStreet(readText(parser));
            } else if (name.equalsIgnoreCase("obec")) {
                address.setCity(readText(parser));
            } else if (name.equalsIgnoreCase("postovniSmerovaciCislo")) {
                address.setPostalCode(readText(parser));
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Returns the text of the last vysledekZpracovani child, or an empty string when there is
     * none.
     */
    private String readProcessingResult(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String processingResult = "";

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equalsIgnoreCase("vysledekZpracovani")) {
                processingResult = readText(parser);
            }
        }
        return processingResult;
    }

    @Override
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        String name;
        // Values go straight into the shared CurrentUser, so a later prijmeni or jmeno overwrites
        // an earlier one, and a missing element leaves the old value in place.
        CurrentUser currentUser = CurrentUser.getInstance();
        Address address;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            name = parser.getName();
            if (name.equalsIgnoreCase("vysledek")) {
                // Here vysledek is read as a container: the code comes from its nested
                // vysledekZpracovani, not from its own text.
                result.setCode(readProcessingResult(parser));
            } else if (name.equalsIgnoreCase("prijmeni")) {
                currentUser.setLastName(readText(parser));
            } else if (name.equalsIgnoreCase("jmeno")) {
                currentUser.setFirstName(readText(parser));
            } else if (name.equalsIgnoreCase("adresa")) {
                // Each adresa replaces the stored address, so the last address in the document is
                // kept.
                address = new Address();
                readAddress(parser, address);
                currentUser.setAddress(address);
            }
        }
        return result;
    }
}
