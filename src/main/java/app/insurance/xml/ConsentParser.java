/*
 * Scans every start tag in the response, however deeply it is nested. "vysledek" and
 * "vysledek_text" (exact case) set the code and text of the shared result, and "souhlas" (any
 * case) switches the ConsentSettings singleton on for "ano" and off for "ne".
 */
package app.insurance.xml;

import app.health.store.ConsentSettings;
import app.medical.ParseResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConsentParser extends BaseParser {

    @Override
    protected ParseResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        ConsentSettings consentSettings = ConsentSettings.getInstance();

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("vysledek")) {
                result.setCode(this.readText(parser));
            } else if (name.equals("vysledek_text")) {
                result.setText(this.readText(parser));
            }  else if (name.equalsIgnoreCase("souhlas")) {
                String consentString = this.readText(parser);
                // Both values are compared ignoring case. Any other text, including an empty
                // element, leaves the setting unchanged, and a later "souhlas" overrides an
                // earlier one.
                if (consentString.equalsIgnoreCase("ano")) {
                    consentSettings.setEnabled(true);
                } else if(consentString.equalsIgnoreCase("ne")) {
                    consentSettings.setEnabled(false);
                }
            }
        }
        return result;
    }

}
