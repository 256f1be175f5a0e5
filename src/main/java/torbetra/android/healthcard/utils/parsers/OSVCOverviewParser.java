/*
 * Reads a response into the shared OSVCOverviewSingleton. The outer document supplies the result
 * code and text. Its dataXML element holds a Base64-encoded inner document that replaces the
 * parser's input in the middle of the loop. The same loop then reads that inner document's fields,
 * and each recognised field element sets one property on the singleton. The returned object is the
 * result field, which carries only the code and text.
 */
package torbetra.android.healthcard.utils.parsers;

import app.medical.ParseResult;
import torbetra.android.healthcard.model.lists.OSVCOverviewSingleton;
import app.codec.base64.Base64;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OSVCOverviewParser extends MasterParser {

    private static final String DATA_XML = "dataXML";
    private static final String TYP_ZAZNAMU = "typZaznamu";
    private static final String ROK = "rok";
    private static final String DATUM_ZMENY = "datumZmeny";
    private static final String PRIJMY = "prijmy";
    private static final String VYDAJE = "vydaje";
    private static final String KONT_ROZDIL1 = "kontRozdil1";
    private static final String ODPOCET = "odpocet";
    private static final String VZ_ZAM = "vzZam";
    private static final String VZ_OSVC = "vzOsvc";
    private static final String PRESAH_MAX_VZ = "presahMaxVz";
    private static final String VZ = "vz";
    private static final String VZ_ZP = "vzZp";
    private static final String ZALOHY = "zalohy";
    private static final String ROCNI_POJISTNE = "rocniPojistne";
    private static final String ROZDIL_RP_Z = "rozdilRpZ";
    private static final String NOVA_ZALOHA = "novaZaloha";

    private static final String DATE_FORMAT = "dd.MM.yyyy";

    @Override
    protected ParseResult readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The singleton is fetched once and written in place, and this method does not clear it
        // first, so any field absent from this response keeps whatever value it held before.
        OSVCOverviewSingleton overview = OSVCOverviewSingleton.getInstance();
        // The loop runs to END_DOCUMENT of whatever input the parser holds at that moment, so
        // after changeSource it ends at the end of the decoded inner document, not the outer one.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            // The two result tags are compared case-sensitively, while every field tag below uses
            // equalsIgnoreCase.
            if (tag.equals("vysledek")) {
                String text = readText(parser);
                result.setCode(text);
            }
            else if (tag.equals("vysledek_text")) {
                String text = readText(parser);
                result.setText(text);
            }
            else if (tag.equalsIgnoreCase(DATA_XML)) {
                // The element text is Base64-decoded and the bytes are read as ISO-8859-2, so the
                // inner document must be encoded in that charset for accented characters to
                // survive.
                byte [] decodedBytes = Base64.decode(this.readText(parser).getBytes());
                changeSource(new String(decodedBytes,"ISO-8859-2"),parser);
            }
            else if (tag.equalsIgnoreCase(TYP_ZAZNAMU)) {
                overview.setRecordType(readText(parser).trim());
            }
            else if(tag.equalsIgnoreCase(ROK)){
                overview.setYear(readText(parser).trim());
            }
            else if(tag.equalsIgnoreCase(DATUM_ZMENY)){
                // datumZmeny is the only field parsed as a date, as day, month and four-digit year
                // separated by dots; all other fields are stored as trimmed strings.
                overview.setChangeDate(readDate(parser,DATE_FORMAT,Locale.getDefault()));
            }
            else if(tag.equalsIgnoreCase(PRIJMY)){
                overview.setIncomes(readText(parser).trim());
            }
            else if(tag.equalsIgnoreCase(VYDAJE)){
                overview.setSpendings(readText(parser).trim());
            }
            else if(tag.equalsIgnoreCase(KONT_ROZDIL1)){
                overview.setDiference(readText(parser).trim());
            }
            else if(tag.equalsIgnoreCase(ODPOCET)){
                overview.setReduction(readText(parser).trim());
            }
            else if(tag.equalsIgnoreCase(VZ_ZAM)){
                overview.setEmployeesCalculatedBase(readText(parser).trim());
            }
            else if(tag.equalsIgnoreCase(VZ_OSVC)){
                overview.setOsvcCalculatedBase(readText(parser).trim());
            }
            else if(tag.equalsIgnoreCase(PRESAH_MAX_VZ)){
                overview.setCalculatedMaxBaseOverlap(readText(parser).trim());
            }
            else if(tag.equalsIgnoreCase(VZ)){
                // Each comparison is against the whole tag name, so vz matches only an element
                // named vz, never vzZam, vzOsvc or vzZp.
                overview.setCalculatedBaseSummary(readText(parser).trim());
            }
            else if(tag.equalsIgnoreCase(VZ_ZP)){
                overview.setZpmvCalculatedBase(readText(parser).trim());
            }
            else if(tag.equalsIgnoreCase(ZALOHY)){
                overview.setDeposites(readText(parser).trim());
            }
            else if(tag.equalsIgnoreCase(ROCNI_POJISTNE)){
                overview.setPremiumForZpmv(readText(parser).trim());
            }
            else if(tag.equalsIgnoreCase(ROZDIL_RP_Z)){
                overview.setOverpaymentArrear(readText(parser).trim());
            }
            else if(tag.equalsIgnoreCase(NOVA_ZALOHA)){
                overview.setNewDeposites(readText(parser).trim());
            }
        }
        return result;
    }

    /**
     * Removes line feeds but keeps carriage returns. getCharacterStream returns the StringReader
     * just wrapped, so setInput reads the string directly and the rest of the outer stream is
     * never read.
     */
    private void changeSource(String newSource, XmlPullParser parser) throws XmlPullParserException, IOException {
        newSource = newSource.replaceAll("\n", "");
        StringReader sr = new StringReader(newSource);
        InputSource in = new InputSource(sr);
        parser.setInput(in.getCharacterStream());
    }
}
