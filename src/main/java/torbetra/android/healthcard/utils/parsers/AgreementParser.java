/*
 * Reads a service response with a pull parser in a single pass over the whole document. The
 * vysledek and vysledek_text elements go into the inherited result, and a souhlas element becomes
 * a boolean on the shared AgreementSingleton. Elements with any other name are passed over.
 */
package torbetra.android.healthcard.utils.parsers;

import app.medical.ParseResult;
import torbetra.android.healthcard.model.lists.AgreementSingleton;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AgreementParser extends MasterParser {
    private final static String SOUHLAS = "souhlas";

    @Override
    protected ParseResult readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        AgreementSingleton agreementSingleton = AgreementSingleton.getInstance();

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equals("vysledek")) {
                result.setCode(readText(parser));
            } else if (name.equals("vysledek_text")) {
                result.setText(readText(parser));
            } else if(name.equalsIgnoreCase(SOUHLAS)){
                String val = readText(parser);
                // Only ano or ne, in any letter case, change the stored agreement. Any other text
                // leaves the singleton's previous value as it was.
                if(val.equalsIgnoreCase("ano")){
                    agreementSingleton.setAgreement(true);
                } else if (val.equalsIgnoreCase("ne")){
                    agreementSingleton.setAgreement(false);
                }
            }
        }

        return result;
    }
}
