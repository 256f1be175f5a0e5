/*
 * Reads a response whose "dataXML" element carries a second XML document. Its text goes through
 * HexCodec.decode, the bytes are read as ISO-8859-2 text, and the same parser is switched onto
 * that string, so the main loop in parseBody continues inside the embedded document and never
 * returns to the rest of the outer one. Each "lekar" element found after the switch becomes a
 * Patient marked with setFromService(0), filled by readDoctor and added to the ItemRegistry
 * singleton. "vysledek" and "vysledek_text" fill the shared result.
 */
package app.insurance.xml;

import app.health.store.ItemRegistry;
import app.helper.HexCodec;
import app.medical.LabeledValueList;
import app.medical.ParseResult;
import app.medical.Patient;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DoctorParser extends BaseParser {

    /**
     * Set once dataXML has been switched in and never cleared, so on a later parse with the same
     * instance "lekar" elements are accepted even before any dataXML.
     */
    private boolean dataLoaded = false;

    public DoctorParser() {
        super();
    }

    private void setXmlData (String data, XmlPullParser parser) throws XmlPullParserException {
        data = data.replaceAll("\n","");    //remove all the line breaks
        StringReader reader = new StringReader(data);
        InputSource inputSource = new InputSource(reader);
        // InputSource's getCharacterStream returns the StringReader given above, and setInput
        // resets the parser to the start of that string's document.
        parser.setInput(inputSource.getCharacterStream());
    }

    private void readDoctor(XmlPullParser parser, Patient doctor) throws IOException, XmlPullParserException {
        // Stops at the END_TAG of "lekar" itself. readText and skipElement leave the parser on the
        // child's own END_TAG, so that inner tag never reaches this test.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            String name = parser.getName();
            if (name.equalsIgnoreCase("nazev")) {
                this.skipElement(parser);
            } else if (name.equalsIgnoreCase("telefon")) {
                doctor.setPhone(this.readText(parser));
            } else if (name.equalsIgnoreCase("ICO")) {
                doctor.setIco(this.readText(parser));
            } else if (name.equalsIgnoreCase("ICP")) {
                doctor.setIcp(this.readText(parser));
            } else if (name.equalsIgnoreCase("odbornostNazev")) {
                doctor.setExpertise(this.readText(parser));
            } else if (name.contains("adresa")) {
                //we are on street, number or city
                String column = name.replace("adresa", "");
                // The suffix after "adresa" picks the field; an element with another suffix is
                // skipped whole.
                if (column.equalsIgnoreCase("1"))
                    doctor.setName(this.readText(parser));
                else if (column.equalsIgnoreCase("2"))
                    doctor.setStreet(this.readText(parser));
                else if (column.equalsIgnoreCase("3"))
                    doctor.setCity(this.readText(parser));
                else
                    this.skipElement(parser);
            } else if (name.equalsIgnoreCase("ordinacniHodiny")) {
                    this.readOpeningHours(parser, doctor);
            } else {
                this.skipElement(parser);
            }
        }
    }

    /**
     * Opening hours arrive as "popis" titles followed by per-series start and end elements, where
     * the ninth character of the name is the series: "ordinace1Od" gives "1". An "Od" element
     * fetches that series' list from the Patient, or a new one, and stores its text under the
     * current title. The matching "Do" element adds its text as that key's note, writes the list
     * back with setHours and starts a fresh list.
     */
    private void readOpeningHours (XmlPullParser parser, Patient doctor) throws IOException, XmlPullParserException  {
        LabeledValueList hours = new LabeledValueList();
        String title = "";

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equalsIgnoreCase("popis")) {
                title = this.readText(parser);
            } else if (name.contains("ordinace")) {
                //format of the line is start and end hours of the opening
                String series = name.substring(8, 9);
                if (name.contains("Od")) {
                    hours = doctor.getHours(series);
                    if (hours == null) hours = new LabeledValueList();
                    hours.putValue(title, this.readText(parser));
                } else if (name.contains("Do")) {
                    // A "Do" with no "Od" before it writes into the fresh list and stores that
                    // list under its series. The key is whatever "popis" was read last, or "" if
                    // none was.
                    hours.setNoteByKey(title, this.readText(parser));
                    doctor.setHours(hours, series);
                    hours = new LabeledValueList();
                }
            }
        }
    }

    @Override
    protected ParseResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("vysledek")) {
                result.setCode(this.readText(parser));
            } else if (name.equals("vysledek_text")) {
                result.setText(this.readText(parser));
            } else if (name.equalsIgnoreCase("dataXML")) {
                byte[] xmlBytes = HexCodec.decode(this.readText(parser));
                String xmlData = new String(xmlBytes, "ISO-8859-2");
                setXmlData(xmlData, parser);
                dataLoaded = true;
            } else if (name.equalsIgnoreCase("lekar")) {
                if (dataLoaded) {
                    Patient doctor = new Patient();
                    doctor.setFromService(0);
                    readDoctor(parser, doctor);
                    ItemRegistry.getInstance().addItem(doctor);
                }
            }
        }
        return result;
    }

}
