/*
 * Collects opening-hours blocks from ordinacniHodiny elements into one newline-separated string
 * and appends it, after a semicolon, to the result's text; readOpeningHours builds each block from
 * a popis description followed by numbered from/to pairs.
 */
package torbetra.android.healthcard.utils.parsers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class parse xml for opening hours.
 */

public class OpeningHoursParser extends MasterParser {

    private static final String POPIS = "popis";
    private static final String ORDINACNI_HODINY = "ordinacniHodiny";
    private static final String DO = "Do";
    private static final String OD = "Od";
    private static final String ORDINACE = "ordinace";

    private String openingHours;

    @Override
    protected Object readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Reset on each call so hours from an earlier parse are not carried over.
        openingHours = "";
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("vysledek")) {
                String text = readText(parser);
                result.setCode(text);
            }
            else if (tag.equals("vysledek_text")) {
                String text = readText(parser);
                result.setText(text);
            }
            else if(tag.equalsIgnoreCase(ORDINACNI_HODINY)){
                readOpeningHours(parser);
            }
        }
        // Every 'ordinace' in the collected hours becomes 'hodiny', including any inside popis
        // text; for example 'ordinace 1: 8:00 - 12:00' becomes 'hodiny 1: 8:00 - 12:00'.
        result.setText(result.getPayload() + ";" + openingHours.replace(ORDINACE,"hodiny"));
        return result;
    }


    private void readOpeningHours(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name = "";
        String from = "";
        // Any child element not matched below ends this loop at its own end tag.
        while (parser.next() != XmlPullParser.END_TAG){
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            //ordinace1Od
            String tag = parser.getName();
            // popis replaces name outright, so it must come before the numbered tags or the lines
            // built so far are lost.
            if(tag.equalsIgnoreCase(POPIS)){ name = readText(parser);}
            else if(tag.contains(ORDINACE)){
                // For 'ordinace1Od', removing 'ordinace' leaves '1Od', substring(1) gives 'Od',
                // and removing that leaves '1'. This assumes a one-character number:
                // 'ordinace12Od' gives '2Od', which matches neither branch.
                String number = tag.replaceFirst(ORDINACE,"");
                String fromOrTo = number.substring(1);
                number = number.replace(fromOrTo,"");
                if(fromOrTo.equalsIgnoreCase(OD)){
                    from = "ordinace "+ number + ": " + readText(parser) + " - ";
                }
                else if(fromOrTo.equalsIgnoreCase(DO)){
                    // A Do tag appends a line using the pending Od text and then clears it, so a
                    // Do with no Od before it appends only its own time.
                    name = name + "\n" + from + readText(parser);
                    from = "";
                }
            }
        }

        if(openingHours.length() == 0){
            openingHours = name;
        }
        else {
            openingHours = openingHours + '\n' + name;
        }
    }
}
