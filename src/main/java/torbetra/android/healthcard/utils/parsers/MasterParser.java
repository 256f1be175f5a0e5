package torbetra.android.healthcard.utils.parsers;

import android.util.Xml;

import app.medical.ParseResult;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base class for the service parsers: it sets up the pull parser and provides helpers for text,
 * dates and skipping. A subclass's readFeed returns data through the shared result object.
 */
public abstract class MasterParser {

	// XML element names
	protected static final String VYSLEDEK = "vysledek";
	protected static final String VYSLEDEK_TEXT = "vysledek_text";
	protected static final String VYSLEDEK_ZPRACOVANI = "vysledekZpracovani";

	// Creating result object
	protected ParseResult result = new ParseResult("", "");

	// Returns the data from the Service according to given Input Stream
	public Object parse(InputStream is) throws XmlPullParserException, IOException {

		// Pull Parser initialization
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(is, null);
		// Moves to the root start tag, so readFeed starts on it.
		parser.nextTag();

		// Parsing from result we want to have
		return readFeed(parser);
	}

	// NEED TO BE IMPLEMENTED !!!
	protected abstract Object readFeed(XmlPullParser parser) throws XmlPullParserException, IOException;

	// Generic method for skipping tags
	protected void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Must be called while positioned on a start tag; afterwards the parser rests on that
		// element's matching end tag.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;

		// Skipping the unnecessary tag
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

	// Parser for tags containing one Text
	protected String readText(XmlPullParser parser) throws IOException, XmlPullParserException {

		String text = "";
		// When the element has text, the parser ends on its end tag. An empty element returns ""
		// and the parser is already on the end tag.
		if (parser.next() == XmlPullParser.TEXT) {
			text = parser.getText();
			parser.nextTag();
		}
		return text;
	}

	// Parser for tags containing dates in the given format; empty text gives null
	protected Date readDate(XmlPullParser parser, String format, Locale locale) throws IOException, XmlPullParserException {

		DateFormat dateFormat = new SimpleDateFormat(format, locale);

		try {
			String text = readText(parser);
			if(!text.equals("")) {
				return dateFormat.parse(text);
			}
			// Empty text gives null, but unparseable text gives the current time.
			return null;
		}catch (ParseException e) {
			e.printStackTrace();
			return new Date();
		}
	}

	// Returns the result object
	public ParseResult returnResult() {
		return result;
	}
}
