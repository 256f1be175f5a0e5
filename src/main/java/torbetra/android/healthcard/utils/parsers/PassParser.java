/*
 * Reads the response's result code and text into the result field, and turns each prukaz element
 * into a PersonDetails handed to the shared PersonPassSingleton. readFeed walks the whole document
 * and passes each prukaz to readPersonPass, which fills the card's fields from the element's
 * direct children.
 */
package torbetra.android.healthcard.utils.parsers;

import app.medical.PersonDetails;
import app.medical.ParseResult;
import torbetra.android.healthcard.model.lists.PersonPassSingleton;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser that parses pass data.
 */

public class PassParser extends MasterParser {
    private static final String JMENO = "jmeno";
    private static final String PRIJMENI = "prijmeni";
    private static final String RODNE_CISLO = "rodneCislo";
    private static final String PLATNOST_DO = "platnostDo";
    private static final String DATUM_NAROZENI = "datumNarozeni";
    private static final String TYP_PRUKAZU = "typPrukazu";
    private static final String CISLO_PRUKAZU = "cisloPrukazu";
    private static final String KOD_INSTITUCE = "kodInstituce";

    private static final String PRUKAZ = "prukaz";


    @Override
    protected ParseResult readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        PersonPassSingleton pass = PersonPassSingleton.getInstance();
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            // Unlike OSVCOverviewParser and OpeningHoursParser, the result tags here are matched
            // ignoring case.
            if (tag.equalsIgnoreCase("vysledek")) {
                String text = readText(parser);
                result.setCode(text);

            }
            else if (tag.equalsIgnoreCase("vysledek_text")) {
                String text = readText(parser);
                result.setText(text);
            }
            else if(tag.equalsIgnoreCase(PRUKAZ)){
                // A fresh PersonDetails is used for each element, so no fields leak between cards.
                PersonDetails personPass = new PersonDetails();
                readPersonPass(parser,personPass);
                // setPersonPass is called once per prukaz element, in document order.
                pass.setPersonPass(personPass);
            }
        }
        return result;
    }

    /**
     * Loops over the card's children until next() reaches an END_TAG, and takes the first end tag
     * reached as the card's own. For that reason each child must be fully consumed by the call
     * that handles it, and unknown children go to skipTag rather than being left for next().
     */
    private void readPersonPass(XmlPullParser parser, PersonDetails personPass) throws XmlPullParserException, IOException {
        while(parser.next() != XmlPullParser.END_TAG){
            if(parser.getEventType() != XmlPullParser.START_TAG){
                continue;
            }
            String tag = parser.getName();
            // Values are stored exactly as read, with no trimming, and the date fields platnostDo
            // and datumNarozeni are kept as strings rather than parsed.
            if(tag.equalsIgnoreCase(JMENO))
                personPass.setFirstName(readText(parser));
            else if(tag.equalsIgnoreCase(PRIJMENI))
                personPass.setLastName(readText(parser));
            else if(tag.equalsIgnoreCase(RODNE_CISLO))
                personPass.setBirthNumber(readText(parser));
            else if(tag.equalsIgnoreCase(PLATNOST_DO))
                personPass.setValidTo(readText(parser));
            else if(tag.equalsIgnoreCase(DATUM_NAROZENI))
                personPass.setBirthDate(readText(parser));
            else if(tag.equalsIgnoreCase(TYP_PRUKAZU))
                personPass.setCardType(readText(parser));
            else if(tag.equalsIgnoreCase(CISLO_PRUKAZU))
                personPass.setCardNumber(readText(parser));
            else if(tag.equalsIgnoreCase(KOD_INSTITUCE))
                personPass.setInstitutionCode(readText(parser));
            else
                skipTag(parser);
        }
    }
}
