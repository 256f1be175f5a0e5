/*
 * Reads an RSS-style news feed into Attachment objects, one per item element, and adds them to the
 * shared MessageSingleton. It returns the inherited result without changing it.
 */
package torbetra.android.healthcard.utils.parsers;

import app.medical.Attachment;
import app.medical.ParseResult;
import torbetra.android.healthcard.model.lists.MessageSingleton;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsMessagesParser extends MasterParser {

	// XML element names
	public static final String ITEM = "item";
	public static final String LINK = "link";
	public static final String PUB_DATE = "pubDate";
	public static final String DESCRIPTION = "description";
	public static final String TITLE = "title";
	public static final String CHANNEL = "channel";

	@Override
	protected ParseResult readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {

		MessageSingleton ms = MessageSingleton.getInstance();
		// Starts from the current event instead of calling next, because parse has already moved
		// onto the root tag. The loop stops at the document end or right after the channel element
		// closes.
		int event = parser.getEventType();
		boolean channel = false;
		String name;
		Attachment item = null;

		// Parsing loop
		while(event != XmlPullParser.END_DOCUMENT && !channel) {
			switch(event) {
			case XmlPullParser.START_TAG:
				name = parser.getName();
				if(name.equalsIgnoreCase(ITEM)) {
					item = new Attachment();
				}else if(item != null) {
					if(name.equalsIgnoreCase(LINK)){
						item.setUrl(readText(parser));
					}else if(name.equalsIgnoreCase(DESCRIPTION)){
						item.setDescription(readText(parser));
					}else if(name.equalsIgnoreCase(PUB_DATE)){
						// Publication dates use an English pattern with day and month names and a
						// time zone; an empty element gives null.
						item.setDate(readDate(parser, "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH));
					}else if(name.equalsIgnoreCase(TITLE)){
						item.setName(readText(parser));
					}
				}
				break;
			case XmlPullParser.END_TAG:
				name = parser.getName();
				if (name.equalsIgnoreCase(ITEM) && item != null){
					ms.addMessage(item);
				}else if (name.equalsIgnoreCase(CHANNEL)){
					channel = true;
				}
				break;
			}
			event = parser.next();
		}
		return result;
	}
}
