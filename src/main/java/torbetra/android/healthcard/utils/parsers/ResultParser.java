package torbetra.android.healthcard.utils.parsers;

import app.medical.ParseResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads only vysledek and vysledek_text, with exact-case matching.
 */
public class ResultParser extends MasterParser {
    @Override
    protected ParseResult readFeed(final XmlPullParser parser) throws XmlPullParserException, IOException {
        // Reads to the end of the document, so other elements before the tags do not end the loop.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            final String name = parser.getName();
            if(name.equals("vysledek")){
                result.setCode(readText(parser));
            } else if (name.equals("vysledek_text")) {
                result.setText(readText(parser));
            }
        }
        return result;
    }
}
