package app.insurance.xml;

import app.medical.ParseResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResultStatusParser extends BaseParser {

    @Override
    protected ParseResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        String name;
        // Reads to the end of the document, so other elements before the status elements do not
        // end the loop.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            if (name.equals("vysledek")) {
                result.setCode(readText(parser));
            } else if (name.equals("vysledek_text")) {
                result.setText(readText(parser));
            }
        }
        return result;
    }
}
