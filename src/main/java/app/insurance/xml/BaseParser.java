/*
 * Base for the pull parsers in this package. parse creates an Android XmlPullParser with namespace
 * processing, moves it to the root start tag, hands it to the subclass's parseBody and returns
 * whatever that gives back. readText, parseDate and skipElement each leave the parser on the
 * END_TAG of the element they consumed, so a caller's next() loop can keep stopping at its own
 * END_TAG. Each instance owns one ParseResult that subclasses fill and getResult exposes, and
 * nothing resets it between parse calls.
 */
package app.insurance.xml;

import android.util.Xml;

import app.medical.ParseResult;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This is an abstract class for parsing XML.
 */

public abstract class BaseParser {

    protected final ParseResult result;

    public BaseParser() {
        result = new ParseResult("", "");
    }

    public Object parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // A null encoding lets the parser detect the encoding from the stream. nextTag then skips
        // leading whitespace and fails unless a tag follows, so parseBody starts on the root
        // element and its next() loops never test the root's own name.
        parser.setInput(in, null);
        parser.nextTag();
        return parseBody(parser);
    }

    // Reads the element text as a date; null when empty, the current date when unparsable
    protected Date parseDate(XmlPullParser parser, String format, Locale locale) throws IOException, XmlPullParserException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);
        try {
            String value = this.readText(parser);
            if (value.equals("")) return null;
            return dateFormat.parse(value);
        } catch(ParseException pex) {
            pex.printStackTrace();
            return new Date();
        }
    }

    protected abstract Object parseBody(XmlPullParser parser)   throws IOException, XmlPullParserException;

    // Extracts the text value of the current element.
    protected String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // For an empty element, next() returns END_TAG at once, giving "" with the parser already
        // on that end tag. When there is text, nextTag moves onto the closing tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    public ParseResult getResult() {
        return result;
    }

    // Skips the current start tag together with its whole subtree
    protected void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Example: on <a><b/>x</a> depth goes 1, then 2 at b, 1 at b's end and 0 at a's end. Text
        // events change nothing, and the loop stops on a's END_TAG.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
