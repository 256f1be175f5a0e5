/*
 * Builds Insurance records with begin and end dates. Each pojistnaDoba element is read by
 * readInsurance into a new Insurance, which is added to InsuranceSingleton once that element's end
 * tag is reached. vysledek and vysledek_text fill the inherited result, which readFeed returns.
 * Nothing here clears the singleton, so repeated parses append to it.
 */
package torbetra.android.healthcard.utils.parsers;

import torbetra.android.healthcard.model.Insurance;
import app.medical.ParseResult;
import torbetra.android.healthcard.model.lists.InsuranceSingleton;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InsuraceOverviewParser extends MasterParser {
    /**
     * Pattern for datumVstupu and datumVystupu: a four-digit year, two-digit month and two-digit
     * day with no separators, read with the device's default locale.
     */
    private static final String DATE_FORMAT = "yyyyMMdd";

    private static final String POJISTNA_DOBA = "pojistnaDoba";
    private static final String DATUM_VSTUPU = "datumVstupu";
    private static final String DATUM_VYSTUPU = "datumVystupu";
    private static final String ZAMESTNAVATEL_ICO = "zamestnavatelICO";
    private static final String ZAMESTNAVATEL_NAZEV = "zamestnavatelNazev";
    private static final String DRUH_POJISTENI = "druhPojisteni";


    @Override
    protected ParseResult readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        InsuranceSingleton insuranceSingleton = InsuranceSingleton.getInstance();

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equals("vysledek")) {
                String res = readText(parser);
                result.setCode(res);
            } else if (name.equals("vysledek_text")) {
                result.setText(readText(parser));
            } else if (name.equalsIgnoreCase(POJISTNA_DOBA)) {
                readInsurance(parser, insuranceSingleton);
            }
        }

        return result;
    }

    /**
     * Reads the children of one pojistnaDoba and skips unrecognised ones, so the loop stops only
     * at pojistnaDoba's own end tag. The Insurance is added even when some children are missing,
     * with those fields not set here.
     */
    private void readInsurance(XmlPullParser parser, InsuranceSingleton insuranceSingleton) throws XmlPullParserException, IOException {
        Insurance insurance = new Insurance();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase(DATUM_VSTUPU)) {
                insurance.setBeginDate(readDate(parser, DATE_FORMAT, Locale.getDefault()));
            } else if (name.equalsIgnoreCase(DATUM_VYSTUPU)) {
                insurance.setEndDate(readDate(parser, DATE_FORMAT, Locale.getDefault()));
            } else if (name.equalsIgnoreCase(ZAMESTNAVATEL_ICO)) {
                insurance.setEmployer(readText(parser));
            } else if (name.equalsIgnoreCase(ZAMESTNAVATEL_NAZEV)) {
                insurance.setEmployerName(readText(parser));
            } else if (name.equalsIgnoreCase(DRUH_POJISTENI)) {
                insurance.setType(readText(parser));
            } else {
                skipTag(parser);
            }
        }

        insuranceSingleton.addInsurances(insurance);
    }
}
