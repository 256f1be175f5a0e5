/*
 * Collects informaceList entries from a response into GetInfoSingleton. Each entry is a
 * DatedRecord whose code, date and name come from the typ, datum and obsah children. readFeed
 * scans the whole document and hands each informaceList element to readInfoList, which reads until
 * that element's end tag.
 */
package torbetra.android.healthcard.utils.parsers;

import torbetra.android.healthcard.model.lists.GetInfoSingleton;
import app.health.store.DatedRecord;
import torbetra.android.healthcard.utils.Utils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetInfoParser extends MasterParser {
    public final static String INFO_LIST = "informaceList";
    public final static String TYPE = "typ";
    public final static String DATE = "datum";
    public final static String CONTENT = "obsah";

    @Override
    protected Object readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetInfoSingleton getInfoSingleton = GetInfoSingleton.getInstance();
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase(INFO_LIST)) {
                DatedRecord info = new DatedRecord();
                readInfoList(parser, info);
                getInfoSingleton.addInfo(info);
            }
        }

        // True when the singleton holds at least one entry. Nothing here clears it, so entries
        // from earlier parses count too.
        return getInfoSingleton.getInfoList().size() <= 0 ? false : true;
    }

    private void readInfoList(XmlPullParser parser, DatedRecord info) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase(TYPE)) {
                info.setCode(readText(parser));
            } else if (name.equalsIgnoreCase(DATE)) {
                info.setDate(Utils.stringToDate(readText(parser), "yyyy-MM-ddZZZZZ"));
            } else if (name.equalsIgnoreCase(CONTENT)) {
                info.setName(readText(parser));
            }

        }
    }
}
