/*
 * Reads a response into CommunicationSingleton, and the result code and text go into the inherited
 * result. The last name, first name, phone, email, souhlasProKomunikaci and souhlasProAutentizaci
 * values are stored as the text read. An adresa element is read by readAddress into a new Address,
 * which is then handed to the singleton. All tag names are matched ignoring case, and the outer
 * loop still descends into the children of elements it does not match.
 */
package torbetra.android.healthcard.utils.parsers;

import torbetra.android.healthcard.model.Address;
import torbetra.android.healthcard.model.lists.CommunicationSingleton;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommunicationParser extends MasterParser {

    /*Keys*/
    public final static String FIRST_NAME = "jmeno";
    public final static String LAST_NAME = "prijmeni";
    public final static String STREET = "ulice";
    public final static String CITY = "obec";
    public final static String ZIP_CODE = "postovniSmerovaciCislo";
    public final static String ADDRESS = "adresa";
    public final static String PHONE = "telefon";
    public final static String EMAIL = "email";
    public final static String AGREEMENT_FOR_COMMUNICATION = "souhlasProKomunikaci";
    public final static String AGREEMENT_FOR_AUTHENTICATION = "souhlasProAutentizaci";

    /**
     * Returns the inherited result, whose fields come from vysledek and vysledek_text. The parsed
     * contact data is kept only in the singleton.
     */
    @Override
    protected Object readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        CommunicationSingleton communicationSingleton = CommunicationSingleton.getInstance();

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase("vysledek")) {
                result.setResult(readText(parser));
            } else if (name.equalsIgnoreCase("vysledek_text")) {
                result.setResultText(readText(parser));
            } else if (name.equalsIgnoreCase(LAST_NAME)) {
                communicationSingleton.setLastName(readText(parser));
            } else if (name.equalsIgnoreCase(FIRST_NAME)){
                communicationSingleton.setFirstName(readText(parser));
            } else if (name.equalsIgnoreCase(ADDRESS)) {
                // A fresh Address is built for each adresa element, so fields missing from it are
                // not carried over from an earlier Address object.
                Address address = new Address();
                readAddress(parser, address);
                communicationSingleton.setAddress(address);
            } else if (name.equalsIgnoreCase(PHONE)) {
               communicationSingleton.setPhone(readText(parser));
            } else if (name.equalsIgnoreCase(EMAIL)) {
                communicationSingleton.setEmail(readText(parser));
            } else if (name.equalsIgnoreCase(AGREEMENT_FOR_COMMUNICATION)) {
                communicationSingleton.setAgreementForCommunication(readText(parser));
            } else if (name.equalsIgnoreCase(AGREEMENT_FOR_AUTHENTICATION)) {
                communicationSingleton.setAgreementForAuthentication(readText(parser));
            }
        }

        return result;
    }

    /**
     * Reads until the first END_TAG at this level. Unrecognised child elements are skipped, so
     * their end tags do not end the loop early.
     */
    private void readAddress(XmlPullParser parser, Address address) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase(STREET)) {
                address.setStreet(readText(parser));
            } else if (name.equalsIgnoreCase(CITY)) {
                address.setCity(readText(parser));
            } else if (name.equalsIgnoreCase(ZIP_CODE)) {
                address.setZipCode(readText(parser));
            } else {
                skipTag(parser);
            }

        }
    }
}
