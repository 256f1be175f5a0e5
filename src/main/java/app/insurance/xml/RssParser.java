/*
 * Reads RSS items into the AttachmentList singleton. A new Attachment starts at each item start
 * tag, and link, description, pubDate and title fill it. The item end tag then adds it to the
 * list.
 */
package app.insurance.xml;

import app.health.store.AttachmentList;
import app.medical.Attachment;
import app.medical.ParseResult;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RssParser extends BaseParser {

	@Override
	protected ParseResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		AttachmentList attachments = AttachmentList.getInstance();
		// Starts from the current event rather than calling next first, so a start tag the parser
		// already sits on is handled too. The loop ends at the document end or at the channel end
		// tag.
		int event = parser.getEventType();
		Attachment item = null;
		boolean closed = false;

		while (event != XmlPullParser.END_DOCUMENT && !closed) {
			switch (event) {
				case XmlPullParser.START_TAG :
					String start = parser.getName();
					
					if (start.equalsIgnoreCase("item")) {
						item = new Attachment();
					} else if (item != null) {
						if (start.equalsIgnoreCase("link")) {
							item.setUrl(readText(parser));
						} else if (start.equalsIgnoreCase("description")) {
							item.setDescription(readText(parser));
						} else if (start.equalsIgnoreCase("pubDate")) {
							// The English locale lets day and month names such as "Mon" and "Jan"
							// parse whatever the device locale is.
							item.setDate(parseDate(parser, "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH));
						} else if (start.equalsIgnoreCase("title")) {
							item.setName(readText(parser));
						}
					}
					
					break;
			
				case XmlPullParser.END_TAG :
					String end = parser.getName();
					
					if (end.equalsIgnoreCase("item") && (item != null)) {
						attachments.addAttachment(item);
					} else if (end.equalsIgnoreCase("channel")) {
						closed = true;
					}
					
					break;
			}

			event = parser.next();
		}
		
		return result;
	}

}
