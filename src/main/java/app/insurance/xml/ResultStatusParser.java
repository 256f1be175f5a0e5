package app.insurance.xml;

import app.medical.ParseResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResultStatusParser extends BaseParser {

    @Override
    protected ParseResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        String name;
        // Stops at the first END_TAG reached at this level, so only the top-level status elements
        // are read.
        while (parser.next() != XmlPullParser.END_TAG) {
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
