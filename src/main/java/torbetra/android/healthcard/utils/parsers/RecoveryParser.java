/*
 * Walks the whole recovery response once and writes into the CurrentUser instance field by field
 * as the tags appear, while the result code goes into the inherited result. The code is the text
 * of vysledekZpracovani nested in vysledek, found by readResult. The adresa element is read by
 * readAddress into a new Address that is attached only after its end tag.
 */
package torbetra.android.healthcard.utils.parsers;

import app.health.store.CurrentUser;
import app.medical.Address;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the recovery response into the shared CurrentUser. Tag names are matched
 * case-insensitively.
 */
public class RecoveryParser extends MasterParser {
    /**
     * Element names of the recovery response, compared with equalsIgnoreCase in readFeed and
     * readAddress.
     */
    public static final String ZIP_CODE = "postovniSmerovaciCislo";
    public static final String CITY = "obec";
    public static final String STREET = "ulice";
    public static final String ADDRESS = "adresa";
    public static final String FIRST_NAME = "jmeno";
    public static final String LAST_NAME = "prijmeni";

    @Override
    protected Object readFeed(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final CurrentUser currentUser = CurrentUser.getInstance();
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            final String name = parser.getName();
            if (name.equalsIgnoreCase("vysledek")) {
                // A later vysledek overwrites the code, and a vysledek with no vysledekZpracovani
                // sets it to an empty string.
                result.setCode(readResult(parser));
            } else if (name.equalsIgnoreCase(LAST_NAME)) {
                final String text = readText(parser);
                currentUser.setLastName(text);
            } else if (name.equalsIgnoreCase(FIRST_NAME)) {
                final String text = readText(parser);
                currentUser.setFirstName(text);
            } else if (name.equalsIgnoreCase(ADDRESS)) {
                // A fresh Address is built for each adresa element and passed to setAddress whole;
                // street, city or postal code missing from the XML stay as a new Address has them.
                final Address address = new Address();
                readAddress(parser, address);
                currentUser.setAddress(address);
            }
        }
        return result;
    }

    /**
     * Returns the text of the last vysledekZpracovani child, or an empty string when there is
     * none; the loop ends at vysledek's end tag.
     */
    private String readResult(final XmlPullParser parser) throws XmlPullParserException, IOException {
        String text = "";
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            final String name = parser.getName();
            if (name.equalsIgnoreCase("vysledekZpracovani")) {
                text = readText(parser);
            }
        }
        return text;
    }

    private void readAddress(final XmlPullParser parser, final Address address) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            final String name = parser.getName();
            if (name.equalsIgnoreCase(STREET)) {
                address.setStreet(readText(parser));
            } else if (name.equalsIgnoreCase(CITY)) {
                address.setCity(readText(parser));
            } else if (name.equalsIgnoreCase(ZIP_CODE)) {
                address.setPostalCode(readText(parser));
            }
        }
    }
}
