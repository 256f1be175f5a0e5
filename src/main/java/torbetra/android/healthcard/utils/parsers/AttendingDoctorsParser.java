/*
 * Reads a response whose outer document gives the result code and text in vysledek and
 * vysledek_text. Its dataXML element holds Base64 text, which decodes as ISO-8859-2 to a second
 * XML document. The parser is then pointed at that decoded document, and the same loop carries on
 * over it, building a Doctor for each lekar element and adding it to AttendingDoctorsSingleton.
 * readDoctor fills the contact fields and hands ordinacniHodiny to readOpeningHours, which pairs
 * Od and Do times by surgery index.
 */
package torbetra.android.healthcard.utils.parsers;

import torbetra.android.healthcard.model.Doctor;
import app.medical.ParseResult;
import torbetra.android.healthcard.model.Surgery;
import torbetra.android.healthcard.model.lists.AttendingDoctorsSingleton;
import app.codec.base64.Base64;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AttendingDoctorsParser extends MasterParser {
    public static final String DATAXML = "dataXML";
    public static final String LEKAR = "lekar";

    private static final String NAZEV = "nazev";
    private static final String TELEFON = "telefon";
    private static final String ICO = "ICO";
    private static final String ICP = "ICP";
    private static final String ODBORNOST_NAZEV = "odbornostNazev";
    private static final String ADRESA = "adresa";
    private static final String ORDINACE = "ordinace";
    private static final String ORDINACNI_HODINY = "ordinacniHodiny";
    private static final String POPIS = "popis";
    private static final String OD = "Od";
    private static final String DO = "Do";

    private static final String ONE = "1";
    private static final String TWO = "2";
    private static final String THREE = "3";

    /**
     * Gates the handling of lekar: it turns true only once the parser reads the decoded document,
     * so lekar elements in the outer document are ignored. Nothing in this class sets it back to
     * false.
     */
    private boolean dataChanged = false;

    @Override
    protected ParseResult readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equals("vysledek")) {
                result.setCode(readText(parser));
            } else if (name.equals("vysledek_text")) {
                result.setText(readText(parser));
            } else if (name.equalsIgnoreCase(DATAXML)) {
                // the doctors list comes as Base64-encoded XML; continue parsing from it
                byte[] data = Base64.decode(readText(parser).getBytes());
                // After this switch the outer loop reads the decoded document from its start. The
                // end of that document ends the loop, so anything after dataXML in the outer
                // response is never reached.
                changeSource(new String(data, "ISO-8859-2"), parser);
                dataChanged = true;
            } else if (name.equalsIgnoreCase(LEKAR) && dataChanged) {
                Doctor doctor = new Doctor();
                doctor.setFromService(0);
                readDoctor(parser, doctor);

                AttendingDoctorsSingleton.getInstance().addDoctor(doctor);
            }
        }

        return result;
    }

    /**
     * Strips newline characters from the given XML and makes it the parser's new input. setInput
     * resets the parser, so it keeps no position in the old input.
     */
    private void changeSource(String newXml, XmlPullParser parser) throws XmlPullParserException, IOException {
        newXml = newXml.replaceAll("\n", "");

        StringReader newReader = new StringReader(newXml);
        InputSource is = new InputSource(newReader);
        parser.setInput(is.getCharacterStream());
    }

    /**
     * Reads child elements until the lekar end tag. nazev is skipped rather than stored, and the
     * doctor's name comes from adresa1 instead. The contains test for adresa is case-sensitive,
     * unlike the other tag tests, and is checked only after them.
     */
    private void readDoctor(XmlPullParser parser, Doctor doctor) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase(NAZEV)) {
                skipTag(parser);
            } else if (name.equalsIgnoreCase(TELEFON)) {
                doctor.setPhone(readText(parser));
            } else if (name.equalsIgnoreCase(ICO)) {
                doctor.setOrganizationIdentificationNumber(readText(parser));
            } else if (name.equalsIgnoreCase(ICP)) {
                doctor.setWorkplaceIdentificationNumber(readText(parser));
            } else if (name.equalsIgnoreCase(ODBORNOST_NAZEV)) {
                doctor.setExpertiseString(readText(parser));
            } else if (name.contains(ADRESA)) {
                // "adresa1" becomes "1" here. An element with a suffix other than 1 to 3 is skipped
                // whole.
                name = name.replace(ADRESA, "");
                if(name.equalsIgnoreCase(ONE)){
                    doctor.setName(readText(parser));
                }else if(name.equalsIgnoreCase(TWO)){
                    doctor.setStreet(readText(parser));
                }else if(name.equalsIgnoreCase(THREE)){
                    doctor.setCity(readText(parser));
                }else {
                    skipTag(parser);
                }
            } else if (name.equalsIgnoreCase(ORDINACNI_HODINY)) {
                readOpeningHours(parser, doctor);
            } else {
                skipTag(parser);
            }
        }
    }

    /**
     * Reads the children of one ordinacniHodiny element. The latest popis text is passed as the
     * description to every later Od and Do time, so popis must come before the times it labels. An
     * Od element reuses the surgery the doctor already holds for that index, or starts a new one.
     * The following Do completes it, stores it under the same index and resets the local surgery.
     */
    private void readOpeningHours(XmlPullParser parser, Doctor doctor) throws XmlPullParserException, IOException {
        Surgery surgery = new Surgery();
        String description = "";
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase(POPIS)) {
                description = readText(parser);
            } else if (name.contains(ORDINACE)) {
                // the character after "ordinace" is the surgery index
                String surgeryIndex =  name.substring(8,9);
                // For ordinace2Od the index is 2, since ordinace is eight characters long and
                // substring(8,9) takes the next one. The name then contains Od, so this branch is
                // taken.
                if(name.contains(OD)){
                    surgery = doctor.getSurgery(surgeryIndex);
                    if (surgery == null){
                        surgery = new Surgery();
                    }
                    surgery.setFromTime(description, readText(parser));
                } else if(name.contains(DO)){
                    surgery.setToTime(description, readText(parser));
                    doctor.setSurgery(surgery, surgeryIndex);
                    surgery = new Surgery();
                }
            }

        }
    }
}
