/*
 * Reads a personal-account XML response into the shared AppState and the inherited result object.
 * parseBody scans the document's start tags: the status elements set the result code and text, and
 * a code of "1" marks the state active. osobniUcetXML carries a second, encoded XML document; the
 * parser is switched onto its decoded text and the scan goes on inside it. Each section reader
 * consumes its section and adds one object per record to AppState: medical entries, partners as
 * CodedText, fees as Document, capitation as Payment and a single Totals. After the scan ends,
 * every AppState list is sorted once.
 */
package app.insurance.xml;

import app.helper.HexCodec;
import app.medical.CodedText;
import app.medical.Document;
import app.medical.MedicalEntry;
import app.medical.ParseResult;
import app.medical.Payment;
import app.medical.Totals;
import app.health.store.AppState;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PersonalAccountParser extends BaseParser {
    // Switches the parser over to the decoded embedded document.
    private void loadXmlString(String xml, XmlPullParser parser)
            throws XmlPullParserException {
        // Every line feed is removed before parsing. setInput resets the parser, so after this
        // call next() returns events from the start of the new document, and the rest of the outer
        // document is never read.
        StringReader stringReader = new StringReader(xml.replaceAll("\n", ""));
        InputSource is = new InputSource(stringReader);
        parser.setInput(is.getCharacterStream());
    }

    /**
     * Dispatches the sections inside DokladAll by name. Each section reader returns with the
     * parser on that section's own end tag, so the tag is consumed there and does not end this
     * loop. The typ attribute is read while the parser still sits on the section's start tag,
     * before the reader moves on.
     */
    private void readDokladAll(XmlPullParser parser, AppState appState) throws IOException,
            XmlPullParserException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equalsIgnoreCase("Doklady")) {
                // The typ attribute may be absent, giving null; applyDocumentType then leaves the
                // entries' type unset.
                String docType = parser.getAttributeValue(null, "typ");
                readDocuments(parser, appState, docType);
            } else if (name.equalsIgnoreCase("SezPartner")) {
                String partnerType = parser.getAttributeValue(null, "typ");
                readPartners(parser, appState, partnerType);
            } else if (name.equalsIgnoreCase("RegPoplatky")) {
                readRegistrationFees(parser, appState);
            }
        }
    }

    /**
     * Unlike the next()-driven loops, this one starts from the current event, the Kapitace start
     * tag, and runs until the END_TAG named Kapitace, so the end tags of nested children do not
     * stop it. A Payment is opened at each KapitaceDet start and added to AppState at its end.
     * Children met while no Payment is open are ignored, and a KapitaceDet still open when
     * Kapitace ends is dropped.
     */
    private void readCapitation(XmlPullParser parser, AppState appState) throws IOException,
            XmlPullParserException {
        Payment payment = null;
        int eventType = parser.getEventType();
        boolean done = false;
        while (!done) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equalsIgnoreCase("KapitaceDet")) {
                        payment = new Payment();
                    } else if (payment != null) {
                        if (name.equalsIgnoreCase("KapDatum")) {
                            // Dates use the dd.MM.yyyy pattern under the default locale, so the
                            // text gives day, then month, then a four-digit year; the document and
                            // fee readers below use the same pattern.
                            payment.setDate(parseDate(parser, "dd.MM.yyyy", Locale.getDefault()));
                        } else if (name.equalsIgnoreCase("KapIcp")) {
                            payment.setReference(readText(parser));
                        } else if (name.equalsIgnoreCase("KapOdb")) {
                            payment.setDescription(readText(parser));
                        } else if (name.equalsIgnoreCase("KapPartNaz")) {
                            payment.setNote(readText(parser));
                        } else if (name.equalsIgnoreCase("KapKc")) {
                            // Amounts are stored as the text read, with no numeric conversion
                            // here.
                            payment.setAmount(readText(parser));
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("KapitaceDet") && (payment != null)) {
                        appState.addPayment(payment);
                        // Clearing the reference keeps the same Payment from being added twice and
                        // makes children between two KapitaceDet elements be ignored.
                        payment = null;
                    } else if (name.equalsIgnoreCase("Kapitace")) {
                        done = true;
                    }
                    break;
            }
            if (!done) {
                eventType = parser.next();
            }
        }
    }

    /**
     * Follows the same event loop as readCapitation, but keyed on Doklad records and ending at the
     * Doklady end tag, so every entry of one Doklady section gets the same docType.
     */
    private void readDocuments(XmlPullParser parser, AppState appState, String docType)
            throws IOException, XmlPullParserException {
        MedicalEntry entry = null;
        int eventType = parser.getEventType();
        boolean done = false;
        while (!done) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equalsIgnoreCase("Doklad")) {
                        entry = new MedicalEntry();
                        // Runs for every Doklad; a null docType leaves the type unset.
                        applyDocumentType(entry, docType);
                    } else if (entry != null) {
                        if (name.equalsIgnoreCase("Datum")) {
                            entry.setDate(parseDate(parser, "dd.MM.yyyy", Locale.getDefault()));
                        } else if (name.equalsIgnoreCase("SmlPartner")) {
                            entry.setDoctor(readText(parser));
                        } else if (name.equalsIgnoreCase("Kod")) {
                            entry.setTitle(readText(parser));
                        } else if (name.equalsIgnoreCase("NazKodu")) {
                            entry.setDescription(readText(parser));
                        } else if (name.equalsIgnoreCase("PocKodu")) {
                            entry.setNote(readText(parser));
                        } else if (name.equalsIgnoreCase("CenaCelkem")) {
                            entry.setAmount(readText(parser));
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("Doklad") && (entry != null)) {
                        // An entry is added only at its end tag, so all of its child fields are
                        // set before AppState receives it.
                        appState.addMedicalEntry(entry);
                        entry = null;
                    } else if (name.equalsIgnoreCase("Doklady")) {
                        done = true;
                    }
                    break;
            }
            if (!done) {
                eventType = parser.next();
            }
        }
    }

    /**
     * Builds one Document per Poplatek and ends at the RegPoplatky end tag. Each of the eight
     * child names fills a different field, and a repeated child overwrites the earlier value.
     */
    private void readRegistrationFees(XmlPullParser parser, AppState appState)
            throws IOException, XmlPullParserException {
        Document document = null;
        int eventType = parser.getEventType();
        boolean done = false;
        while (!done) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equalsIgnoreCase("Poplatek")) {
                        document = new Document();
                    } else if (document != null) {
                        if (name.equalsIgnoreCase("DatumPop")) {
                            document.setDate(parseDate(parser, "dd.MM.yyyy", Locale.getDefault()));
                        } else if (name.equalsIgnoreCase("TypPoplatku")) {
                            document.setCategory(readText(parser));
                        } else if (name.equalsIgnoreCase("SmlPartnerPop")) {
                            document.setDoctor(readText(parser));
                        } else if (name.equalsIgnoreCase("MnPoplatku")) {
                            document.setReference(readText(parser));
                        } else if (name.equalsIgnoreCase("ZapDopl")) {
                            document.setTitle(readText(parser));
                        } else if (name.equalsIgnoreCase("RegPopl")) {
                            document.setAmount(readText(parser));
                        } else if (name.equalsIgnoreCase("ZapPopl")) {
                            document.setNote(readText(parser));
                        } else if (name.equalsIgnoreCase("NazPop")) {
                            document.setDescription(readText(parser));
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("Poplatek") && (document != null)) {
                        appState.addDocument(document);
                        document = null;
                    } else if (name.equalsIgnoreCase("RegPoplatky")) {
                        done = true;
                    }
                    break;
            }
            if (!done) {
                eventType = parser.next();
            }
        }
    }

    /**
     * Each SmlParId becomes its own CodedText tagged with the section's typ; other child elements
     * are skipped whole so that their end tags are not taken as the end of SezPartner.
     */
    private void readPartners(XmlPullParser parser, AppState appState, String partnerType)
            throws IOException, XmlPullParserException {
        CodedText codedText;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equalsIgnoreCase("SmlParId")) {
                codedText = new CodedText();
                codedText.setText(readText(parser));
                // The category is applied after the text is read. With a null or unknown typ the
                // CodedText is still added, just without a category.
                applyPartnerType(codedText, partnerType);
                appState.addCodedText(codedText);
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * A fresh Totals is created on every call and replaces the stored one. Only the last Celkem
     * element's values survive, and a total missing from it keeps the value a new Totals starts
     * with rather than an earlier one.
     */
    private void readTotals(XmlPullParser parser, AppState appState) throws IOException,
            XmlPullParserException {
        Totals totals = new Totals();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equalsIgnoreCase("CelkemVyk")) {
                totals.setOperations(readText(parser));
            } else if (name.equalsIgnoreCase("CelkemLek")) {
                totals.setMedicines(readText(parser));
            } else if (name.equalsIgnoreCase("CelkemDop")) {
                totals.setTransport(readText(parser));
            } else if (name.equalsIgnoreCase("CelkemLaz")) {
                totals.setSpa(readText(parser));
            } else if (name.equalsIgnoreCase("CelkemOst")) {
                totals.setOthers(readText(parser));
            } else if (name.equalsIgnoreCase("CelkemKap")) {
                totals.setCapitation(readText(parser));
            } else if (name.equalsIgnoreCase("CelkemKc")) {
                totals.setSummary(readText(parser));
            } else if (name.equalsIgnoreCase("CelkemReg")) {
                totals.setFees(readText(parser));
            } else {
                skipElement(parser);
            }
        }
        appState.setTotals(totals);
    }

    /**
     * Maps the one-letter typ code to an entry type, ignoring case. For example typ="V" gives
     * MEDICAL_TREATMENT, while a code outside the six listed, such as "z", returns without calling
     * setType.
     */
    private void applyDocumentType(MedicalEntry entry, String docType) {
        MedicalEntry.EntryType type;
        if (docType == null) {
            return;
        }
        if (docType.equalsIgnoreCase("k")) {
            type = MedicalEntry.EntryType.SPA;
        } else if (docType.equalsIgnoreCase("v")) {
            type = MedicalEntry.EntryType.MEDICAL_TREATMENT;
        } else if (docType.equalsIgnoreCase("u")) {
            type = MedicalEntry.EntryType.SUMMARY_DOCUMENT;
        } else if (docType.equalsIgnoreCase("x")) {
            type = MedicalEntry.EntryType.WRONG_RECORD;
        } else if (docType.equalsIgnoreCase("d")) {
            type = MedicalEntry.EntryType.TRANSPORT;
        } else if (docType.equalsIgnoreCase("l")) {
            type = MedicalEntry.EntryType.MEDICINES;
        } else {
            return;
        }
        entry.setType(type);
    }

    /**
     * Uses the same scheme for partners: six codes, case ignored, and null or anything else leaves
     * the category unset. The letters overlap with applyDocumentType but map differently: "l"
     * gives PHARMACY here and MEDICINES for a document, and "v" gives FACILITY here and
     * MEDICAL_TREATMENT there.
     */
    private void applyPartnerType(CodedText codedText, String partnerType) {
        CodedText.Category category;
        if (partnerType == null) {
            return;
        }
        if (partnerType.equalsIgnoreCase("i")) {
            category = CodedText.Category.DOCTOR;
        } else if (partnerType.equalsIgnoreCase("l")) {
            category = CodedText.Category.PHARMACY;
        } else if (partnerType.equalsIgnoreCase("k")) {
            category = CodedText.Category.SPA;
        } else if (partnerType.equalsIgnoreCase("v")) {
            category = CodedText.Category.FACILITY;
        } else if (partnerType.equalsIgnoreCase("r")) {
            category = CodedText.Category.FEES;
        } else if (partnerType.equalsIgnoreCase("d")) {
            category = CodedText.Category.TRANSPORT;
        } else {
            return;
        }
        codedText.setType(category);
    }

    @Override
    protected ParseResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        String name;
        String resultCode;
        // Every section writes into this shared instance, and this method does not clear it before
        // adding records.
        AppState appState = AppState.getInstance();

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            // vysledek and vysledek_text are matched case-sensitively, unlike the other element
            // names, and vysledek's own text is the code.
            if (name.equals("vysledek")) {
                resultCode = readText(parser);
                result.setCode(resultCode);
                // Only the exact code "1" sets the active flag. Any other code leaves the flag as
                // it was, and never sets it to false.
                if (resultCode.equals("1")) {
                    appState.setActive(true);
                }
            } else if (name.equals("vysledek_text")) {
                result.setText(readText(parser));
            } else if (name.equalsIgnoreCase("osobniUcetXML")) {
                // The account data arrives as an encoded XML document; parsing continues inside it.
                byte[] data = HexCodec.decode(readText(parser));
                // HexCodec.decode turns the element text into bytes, which are then read as UTF-8
                // to form the embedded document.
                String xmlData = new String(data, StandardCharsets.UTF_8);
                loadXmlString(xmlData, parser);
            } else if (name.equalsIgnoreCase("DokladAll")) {
                readDokladAll(parser, appState);
            } else if (name.equalsIgnoreCase("Kapitace")) {
                readCapitation(parser, appState);
            } else if (name.equalsIgnoreCase("Celkem")) {
                readTotals(parser, appState);
            }
        }
        // Lists fill in the order records appear and are sorted only here, once the whole scan has
        // finished.
        appState.sortAllLists();
        return result;
    }
}
