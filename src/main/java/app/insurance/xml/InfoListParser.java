/*
 * Collects every "informaceList" element, at any depth, as a DatedRecord whose code, date and name
 * come from its "typ", "datum" and "obsah" children, and appends each to the RecordHolder
 * singleton. It leaves the shared result untouched. It returns a Boolean that is true when the
 * holder has any records at all, which includes records added before this parse, because the
 * holder is not cleared here.
 */
package app.insurance.xml;

import app.health.store.DatedRecord;
import app.health.store.RecordHolder;
import app.helper.AppUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InfoListParser  extends BaseParser {

    public InfoListParser() {
        super();
    }

    private void readInfo (XmlPullParser parser, DatedRecord record) throws IOException, XmlPullParserException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            String name = parser.getName();
            if (name.equalsIgnoreCase("typ")) {
                String text = this.readText(parser);
                record.setCode(text);
            } else if (name.equalsIgnoreCase("datum")) {
                // The text goes to AppUtils.parseDateOrNow with a pattern that has a zone offset
                // after the day, unlike the yyyyMMdd dates the other parsers read.
                Date date = AppUtils.parseDateOrNow(this.readText(parser), "yyyy-MM-ddZZZZZ");
                record.setDate(date);
            }  else if (name.equalsIgnoreCase("obsah")) {
                record.setName(this.readText(parser));
            }
        }
    }

    @Override
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        RecordHolder holder = RecordHolder.getInstance();

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equalsIgnoreCase("informaceList")) {
                DatedRecord record = new DatedRecord();
                this.readInfo(parser, record);
                holder.addRecord(record);
            }
        }

        return holder.getRecords().size() > 0;
    }
}
