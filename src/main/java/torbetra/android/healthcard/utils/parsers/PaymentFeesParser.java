/*
 * Reads a fee-statement response. The outer document gives the result code and text, then a Base64
 * dataXML element is decoded with the charset passed to the constructor and replaces the parser's
 * input. In the inner document, each tabulkaList element is routed by its id attribute to
 * readTable, which hands each dataList child to readRows. readRows builds one record from that
 * dataList and stores it in a shared singleton: FeeOverview records from the three fee tables go
 * to FeesOverviewSingleton, and DatedNote records from the prehled table go to FlagList.
 */
package torbetra.android.healthcard.utils.parsers;

import torbetra.android.healthcard.model.FeeOverview;
import app.medical.DatedNote;
import app.medical.ParseResult;
import torbetra.android.healthcard.model.lists.FeesOverviewSingleton;
import app.health.store.FlagList;
import app.codec.base64.Base64;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PaymentFeesParser extends MasterParser {
    private static final String ADD_PAY = "doplatek";
    private static final String AMMOUNT = "pocet";
    private static final String AMMOUNT_2 = "castka";
    private static final String COLUMN = "column";
    private static final String DATA_XML = "dataXML";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATUM = "datum";
    private static final String FACILITY = "zdravotnickeZarizeni";
    private static final String FEE = "poplatek";
    private static final String ID = "id";
    private static final String NAME = "nazevLeku";
    private static final String NEZAP_TABLE = "nezapTable";
    private static final String PAYMENT_TYPE = "zpusobPlatby";
    private static final String PREHLED = "prehled";
    private static final String REF_ZAHL_TABLE = "refZahlTable";
    private static final String ROW = "row";
    private static final String ROWS = "dataList";
    private static final String SPLATNOST = "splatnostPreplatku";
    private static final String STATE = "stavVyuctovani";
    private static final String TABLE = "tabulkaList";
    private static final String TICKET_NUM = "cisloDokladu";
    private static final String ZAP_TABLE = "zapTable";
    /**
     * Charset name used to turn the decoded dataXML bytes into text; an unsupported name makes new
     * String throw UnsupportedEncodingException, which is an IOException.
     */
    private String coding;

    public PaymentFeesParser(String coding) {
        this.coding = coding;
    }

    @Override
    protected ParseResult readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            // In this response the result tags are kod and text, compared case-sensitively.
            if (tag.equals("kod")) {
                String text = readText(parser);
                result.setCode(text);
            }
            else if (tag.equals("text")) {
                String text = readText(parser);
                result.setText(text);
            }
            else if (tag.equalsIgnoreCase(DATA_XML)) {
                byte[] decodedBytes = Base64.decode(this.readText(parser).getBytes());
                changeSource(new String(decodedBytes,coding), parser);
            }

            else if(tag.equalsIgnoreCase(TABLE)){
                // The id attribute is required: getAttributeValue returns null when it is absent,
                // and the equalsIgnoreCase call would then throw. A table with any other id is not
                // read here, and the outer loop goes on through its children.
                String id = parser.getAttributeValue(null, ID);
                // The number passed on selects where rows are stored: 0 for counted fees, 1 for
                // uncounted fees, 2 for overpaid fees and 3 for payment entries.
                if(id.equalsIgnoreCase(ZAP_TABLE))
                    readTable(parser,0);
                else if(id.equalsIgnoreCase(NEZAP_TABLE))
                    readTable(parser,1);
                else if(id.equalsIgnoreCase(REF_ZAHL_TABLE))
                    readTable(parser,2);
                else if(id.equalsIgnoreCase(PREHLED))
                    readTable(parser,3);
            }
        }

        return result;
    }

    private void readTable(XmlPullParser parser, int type) throws XmlPullParserException, IOException {
        // Children other than dataList go to skipTag, and the first END_TAG that next() returns is
        // taken as the table's own.
        while(parser.next() != XmlPullParser.END_TAG){
            if(parser.getEventType() != XmlPullParser.START_TAG){
                continue;
            }

            if(parser.getName().equalsIgnoreCase(ROWS)){
                readRows(parser,type);
            }
            else {
                skipTag(parser);
            }
        }
    }

    private void readRows(XmlPullParser parser, int type) throws XmlPullParserException, IOException {
        FlagList payments = FlagList.getInstance();
        FeesOverviewSingleton overview = FeesOverviewSingleton.getInstance();
        // readFeed only ever passes 0 to 3; any other value would store nothing. Each call reads
        // one dataList element as one record.
        switch (type){
            case 0:
                overview.addCountedFees(readFeeOverviewRow(parser));
                break;
            case 1:
                overview.addUncountedFees(readFeeOverviewRow(parser));
                break;
            case 2:
                overview.addOverpaydFees(readFeeOverviewRow(parser));
                break;
            case 3:
                payments.addEntry(readPaymentRow(parser));
                break;
        }
    }

    private DatedNote readPaymentRow(XmlPullParser parser) throws XmlPullParserException, IOException {
        DatedNote payment = new DatedNote();
        // count advances only on column tags, so other start tags between columns do not shift the
        // positions.
        int count = 0;
        // Columns are mapped by position, not by name: month, from date, to date, cleared date,
        // type, debit, paid. Any columns after the seventh are counted and skipped. A start tag
        // that is not a column is not consumed, so any children it has would end the loop early.
        while (parser.next() != XmlPullParser.END_TAG){
            if(parser.getEventType() != XmlPullParser.START_TAG){
                continue;
            }
            String tag = parser.getName();
            if(tag.equalsIgnoreCase(COLUMN)){
                // Columns 0 to 3 are parsed as yyyy-MM-dd dates in the default locale and stored
                // as the start, end, last and next dates; columns 4 to 6 are kept as text for
                // description, debit and credit.
                switch (count){
                    case 0:
                        payment.setStartDate(readDate(parser,DATE_FORMAT,Locale.getDefault()));
                        break;
                    case 1:
                        payment.setEndDate(readDate(parser,DATE_FORMAT,Locale.getDefault()));
                        break;
                    case 2:
                        payment.setLastDate(readDate(parser,DATE_FORMAT,Locale.getDefault()));
                        break;
                    case 3:
                        payment.setNextDate(readDate(parser,DATE_FORMAT,Locale.getDefault()));
                        break;
                    case 4:
                        payment.setDescription(readText(parser));
                        break;
                    case 5:
                        payment.setDebit(readText(parser));
                        break;
                    case 6:
                        payment.setCredit(readText(parser));
                        break;
                    default:
                        skipTag(parser);
                }
                count++;
            }
        }

        return payment;
    }

    private FeeOverview readFeeOverviewRow(XmlPullParser parser) throws XmlPullParserException, IOException {
        FeeOverview feeOverview = new FeeOverview();

        // Unmatched child tags are neither read nor skipped, so any such child element ends this
        // loop at its own end tag.
        while (parser.next() != XmlPullParser.END_TAG){
            if(parser.getEventType() != XmlPullParser.START_TAG){
                continue;
            }
            String tag = parser.getName();
            // Tags are paired so that one FeeOverview field holds differently named columns across
            // the three tables. datum or splatnostPreplatku fill the date, the facility or
            // payment-type column fills facility, doplatek or castka fill the additional payment,
            // and nazevLeku or cisloDokladu fill the name. If both tags of a pair occur, the later
            // one wins.
            if(tag.equalsIgnoreCase(DATUM) || tag.equalsIgnoreCase(SPLATNOST)){
                feeOverview.setDate(readDate(parser,DATE_FORMAT,Locale.getDefault()));
            }
            else if(tag.equalsIgnoreCase(FACILITY) || tag.equalsIgnoreCase(PAYMENT_TYPE)){
                feeOverview.setFacility(readText(parser));
            }
            else if(tag.equalsIgnoreCase(AMMOUNT)){
                feeOverview.setAmount(readText(parser));
            }
            else if(tag.equalsIgnoreCase(FEE)){
                feeOverview.setFee(readText(parser));
            }
            else if(tag.equalsIgnoreCase(ADD_PAY) || tag.equalsIgnoreCase(AMMOUNT_2)){
                feeOverview.setAdditionalPayment(readText(parser));
            }
            else if(tag.equalsIgnoreCase(NAME) || tag.equalsIgnoreCase(TICKET_NUM)){
                feeOverview.setName(readText(parser));
            }
            else if(tag.equalsIgnoreCase(STATE)){
                feeOverview.setState(readText(parser));
            }

        }
        return feeOverview;
    }


    /**
     * Line feeds are removed and the StringReader becomes the parser's new input, so the outer
     * loop in readFeed continues inside the decoded document.
     */
    private void changeSource(String newSource, XmlPullParser parser) throws XmlPullParserException, IOException {
        newSource = newSource.replaceAll("\n", "");
        StringReader sr = new StringReader(newSource);
        InputSource in = new InputSource(sr);
        parser.setInput(in.getCharacterStream());
    }
}
