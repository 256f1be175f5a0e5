/*
 * Parses an XML response whose result code and text go into the inherited result, and whose
 * osobniUcetXML element carries a Base64-encoded second XML document that replaces the parser
 * input mid-stream. readFeed then dispatches on the inner document's tags: DokladAll goes to
 * readAllDocuments, which fans out to readDocuments, readPartners and readFees, Kapitace goes to
 * readCapitation and Celkem to readSummary. Every reader writes into the one
 * PersonalAccountSingleton instance fetched at the start. Each reader returns with the parser on
 * the end tag of the element it handled, so the calling loop resumes at the right place. Sorting
 * runs once, after the last event.
 */
package torbetra.android.healthcard.utils.parsers;

import torbetra.android.healthcard.model.Capitation;
import torbetra.android.healthcard.model.Document;
import torbetra.android.healthcard.model.Partner;
import app.medical.ParseResult;
import app.medical.Totals;
import torbetra.android.healthcard.model.lists.PersonalAccountSingleton;
import app.codec.base64.Base64;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PersonalAccountParser extends MasterParser {
    /**
     * Element names of the inner document; every comparison against these constants uses
     * equalsIgnoreCase, so their case in the XML does not matter.
     */
    private static final String OSOBNI_UCET_XML = "osobniUcetXML";
    private static final String DOKLAD_ALL = "DokladAll";
    private static final String SEZ_PARTNER = "SezPartner";
    private static final String SML_PAR_ID = "SmlParId";
    private static final String DOKLADY = "Doklady";
    private static final String DOKLAD = "Doklad";
    private static final String DATUM = "Datum";
    private static final String SML_PARTNER = "SmlPartner";
    private static final String KOD = "Kod";
    private static final String NAZ_KODU = "NazKodu";
    private static final String POC_KODU = "PocKodu";
    private static final String CENA_CELKEM = "CenaCelkem";
    private static final String CELKEM = "Celkem";
    private static final String CELKEM_VYK = "CelkemVyk";
    private static final String CELKEM_LEK = "CelkemLek";
    private static final String CELKEM_DOP = "CelkemDop";
    private static final String CELKEM_LAZ = "CelkemLaz";
    private static final String CELKEM_OST = "CelkemOst";
    private static final String CELKEM_KAP = "CelkemKap";
    private static final String CELKEM_KC = "CelkemKc";
    private static final String CELKEM_REG = "CelkemReg";
    private static final String REG_POPLATKY = "RegPoplatky";
    private static final String REG_POPL = "RegPopl";
    private static final String SML_PARTNER_POPL = "SmlPartnerPop";
    private static final String KAPITACE = "Kapitace";
    private static final String KAPITACE_DET = "KapitaceDet";
    private static final String KAP_DATUM = "KapDatum";
    private static final String KAP_ICP = "KapIcp";
    private static final String KAP_ODB = "KapOdb";
    private static final String KAP_PART_NAZ = "KapPartNaz";
    private static final String KAP_KC = "KapKc";
    private static final String ZAP_DOPL = "ZapDopl";
    private static final String ZAP_POPL = "ZapPopl";
    private static final String NAZ_POP = "NazPop";
    private static final String DATUM_POP = "DatumPop";
    private static final String TYP_POPLATKU = "TypPoplatku";
    private static final String MN_POPLATKU = "MnPoplatku";
    private static final String POPLATEK = "Poplatek";
    /**
     * Pattern handed to readDate for every date element (Datum, KapDatum, DatumPop): two-digit day
     * and month and a four-digit year separated by dots, read with the device's default locale.
     */
    private static final String DATE_FORMAT = "dd.MM.yyyy";

    @Override
    protected ParseResult readFeed(final XmlPullParser parser) throws XmlPullParserException, IOException {
        // Fetched once and passed to every reader, so all entries from this response are added to
        // the same shared object; nothing in this parser clears what it already holds.
        final PersonalAccountSingleton personalAccount = PersonalAccountSingleton.getInstance();
        // Loops to END_DOCUMENT rather than to a closing tag, so it keeps going across the input
        // switch made by changeSource.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            final String name = parser.getName();
            // The result tags are compared with case-sensitive equals, unlike the inner-document
            // tags below.
            if(name.equals("vysledek")){
                final String res = readText(parser);
                result.setCode(res);
                // Only code "1" sets the loaded flag; any other code leaves the flag as it was
                // instead of clearing it.
                if(res.equals("1")) {
                    personalAccount.setLoaded(true);
                }
            } else if (name.equals("vysledek_text")) {
                result.setText(readText(parser));
            } else if (name.equalsIgnoreCase(OSOBNI_UCET_XML)) {
                // Base64 => UTF-8
                final byte[] input = Base64.decode(readText(parser).getBytes());
                // The charset is given explicitly so the decoded bytes are read as UTF-8 rather
                // than in the platform default charset.
                final String decodedXml = new String(input, "UTF-8");
                // After setInput the next parser.next() in the loop reads from the decoded
                // document and the rest of the outer response is never read, so vysledek and
                // vysledek_text are picked up only if they come before this element.
                changeSource(decodedXml, parser);
            } else if (name.equalsIgnoreCase(DOKLAD_ALL)) {
                readAllDocuments(parser, personalAccount);
            } else if (name.equalsIgnoreCase(KAPITACE)) {
                readCapitation(parser, personalAccount);
            } else if (name.equalsIgnoreCase(CELKEM)) {
                readSummary(parser, personalAccount);
            }
        }
        // Runs once after the inner document is exhausted, so sorting sees everything added during
        // this parse.
        personalAccount.sortAll();
        return result;
    }

    private void changeSource(final String xml, final XmlPullParser parser) throws XmlPullParserException, IOException {
        // Line feeds are removed before parsing, so text read from the inner elements carries
        // none; this pattern does not match carriage returns, which stay.
        String xmlStr = xml.replaceAll("\n", "");
        final StringReader sr = new StringReader(xmlStr);
        final InputSource is = new InputSource(sr);
        parser.setInput(is.getCharacterStream());
    }

    /**
     * Fills one Totals from the children of Celkem, each total kept as the element's text. The
     * loop stops at the first END_TAG it meets, which has to be Celkem's own, so every child is
     * handed to readText or, when unknown, to skipTag, and a child's end tag never stops the loop.
     */
    private void readSummary(final XmlPullParser parser, final PersonalAccountSingleton personalAccount) throws XmlPullParserException, IOException {
        final Totals summary = new Totals();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            final String name = parser.getName();
            if (name.equalsIgnoreCase(CELKEM_VYK)) {
                summary.setOperations(readText(parser));
            } else if (name.equalsIgnoreCase(CELKEM_LEK)) {
                summary.setMedicines(readText(parser));
            } else if (name.equalsIgnoreCase(CELKEM_DOP)) {
                summary.setTransport(readText(parser));
            } else if (name.equalsIgnoreCase(CELKEM_LAZ)) {
                summary.setSpa(readText(parser));
            } else if (name.equalsIgnoreCase(CELKEM_OST)) {
                summary.setOthers(readText(parser));
            } else if (name.equalsIgnoreCase(CELKEM_KAP)) {
                summary.setCapitation(readText(parser));
            } else if (name.equalsIgnoreCase(CELKEM_KC)) {
                summary.setSummary(readText(parser));
            } else if (name.equalsIgnoreCase(CELKEM_REG)) {
                summary.setFees(readText(parser));
            } else {
                skipTag(parser);
            }
        }
        // Stored only after Celkem's end tag, so a Totals is set even when no child matched.
        personalAccount.setSummary(summary);
    }

    /**
     * Walks events from the Kapitace start tag to the Kapitace end tag, ending on a name check
     * rather than on depth, so nested elements need no skipping. Each KapitaceDet start opens a
     * fresh Capitation, the Kap* children fill it, and its end tag adds it to the account. Tags
     * met while no KapitaceDet is open are ignored. Example: two closed KapitaceDet blocks give
     * two addCapitation calls, while a KapitaceDet that is reopened before it closes drops the
     * first one.
     */
    private void readCapitation(final XmlPullParser parser, final PersonalAccountSingleton personalAccount) throws XmlPullParserException, IOException {
        // Starts from the current event instead of calling next(), so the first pass sees the
        // Kapitace start tag itself, which matches no branch.
        int type = parser.getEventType();
        boolean finished = false;
        Capitation capitation = null;
        while (!finished) {
            if (type == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                if (name.equalsIgnoreCase(KAPITACE_DET)) {
                    capitation = new Capitation();
                } else if (capitation != null) {
                    if (name.equalsIgnoreCase(KAP_DATUM)) {
                        capitation.setDate(readDate(parser, DATE_FORMAT, Locale.getDefault()));
                    } else if (name.equalsIgnoreCase(KAP_ICP)) {
                        capitation.setIcp(readText(parser));
                    } else if (name.equalsIgnoreCase(KAP_ODB)) {
                        capitation.setExpertise(readText(parser));
                    } else if (name.equalsIgnoreCase(KAP_PART_NAZ)) {
                        capitation.setFacility(readText(parser));
                    } else if (name.equalsIgnoreCase(KAP_KC)) {
                        capitation.setAmount(readText(parser));
                    }
                }
            } else if (type == XmlPullParser.END_TAG) {
                final String name = parser.getName();
                if (name.equalsIgnoreCase(KAPITACE_DET) && capitation != null) {
                    personalAccount.addCapitation(capitation);
                    capitation = null;
                } else if (name.equalsIgnoreCase(KAPITACE)) {
                    finished = true;
                }
            }
            // Skips next() once finished so the parser is left on the Kapitace end tag, which the
            // next() in readFeed's loop then steps past.
            if (!finished)
                type = parser.next();
        }
    }

    /**
     * Dispatches the children of DokladAll. Each reader returns on its own end tag, so the END_TAG
     * that ends this loop is DokladAll's closing tag. The typ attribute is read before handing off
     * because the readers move the parser past the start tag that carries it.
     */
    private void readAllDocuments(final XmlPullParser parser, final PersonalAccountSingleton personalAccount) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            final String name = parser.getName();
            if (name.equalsIgnoreCase(DOKLADY)) {
                // The typ attribute may be absent and give null. setDocumentType and
                // setPartnerType then leave the type unset.
                final String type = parser.getAttributeValue(null, "typ");
                readDocuments(parser, personalAccount, type);
            } else if (name.equalsIgnoreCase(SEZ_PARTNER)) {
                final String type = parser.getAttributeValue(null, "typ");
                readPartners(parser, personalAccount, type);
            } else if (name.equalsIgnoreCase(REG_POPLATKY)) {
                readFees(parser, personalAccount);
            }
        }
    }

    /**
     * Uses the same event walk as readCapitation, bounded by the Doklady end tag. Each Doklad
     * becomes one Document, given the list's typ before any child is read, filled from its
     * children and added at its end tag. A Doklad with no matching children is still added with
     * only its type set.
     */
    private void readDocuments(final XmlPullParser parser, final PersonalAccountSingleton personalAccount, final String type) throws XmlPullParserException, IOException {
        boolean finished = false;
        Document document = null;
        int eventType = parser.getEventType();
        while (!finished) {
            if (eventType == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                if (name.equalsIgnoreCase(DOKLAD)) {
                    document = new Document();
                    setDocumentType(document, type);
                } else if (document != null) {
                    if (name.equalsIgnoreCase(DATUM)) {
                        document.setDate(readDate(parser, DATE_FORMAT, Locale.getDefault()));
                    } else if (name.equalsIgnoreCase(SML_PARTNER)) {
                        document.setContractingPartner(readText(parser));
                    } else if (name.equalsIgnoreCase(KOD)) {
                        document.setCode(readText(parser));
                    } else if (name.equalsIgnoreCase(NAZ_KODU)) {
                        document.setName(readText(parser));
                    } else if (name.equalsIgnoreCase(POC_KODU)) {
                        document.setAmount(readText(parser));
                    } else if (name.equalsIgnoreCase(CENA_CELKEM)) {
                        document.setCostSummary(readText(parser));
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                final String name = parser.getName();
                if (name.equalsIgnoreCase(DOKLAD) && document != null) {
                    personalAccount.addDocument(document);
                    document = null;
                } else if (name.equalsIgnoreCase(DOKLADY)) {
                    finished = true;
                }
            }
            // Leaving the parser on the Doklady end tag lets readAllDocuments' next() step past it
            // instead of past a following sibling.
            if (!finished)
                eventType = parser.next();
        }
    }

    /**
     * Maps the one-letter typ of a Doklady list, ignoring case; any letter other than k, v, u, x,
     * d and l leaves the type unset, as null does. The same letter can differ for partners: l is
     * MEDICINES here but PHARMACY in setPartnerType.
     */
    private void setDocumentType(final Document document, final String type) {
        if (type == null)
            return;
        if (type.equalsIgnoreCase("k")) {
            document.setDocumentType(Document.DocumentType.SPA); // Lazeňská péče
        } else if (type.equalsIgnoreCase("v")) {
            document.setDocumentType(Document.DocumentType.MEDICAL_TREATMENT); // Zdravotnické výkony
        } else if (type.equalsIgnoreCase("u")) {
            document.setDocumentType(Document.DocumentType.SUMMARY_DOCUMENT); // Sumární doklady
        } else if (type.equalsIgnoreCase("x")) {
            document.setDocumentType(Document.DocumentType.WRONG_RECORD); // Chybné záznamy
        } else if (type.equalsIgnoreCase("d")) {
            document.setDocumentType(Document.DocumentType.TRANSPORT); // Doprava
        } else if (type.equalsIgnoreCase("l")) {
            document.setDocumentType(Document.DocumentType.MEDICINES); // Léky
        }
    }

    private void readPartners(final XmlPullParser parser, final PersonalAccountSingleton personalAccount, final String type) throws XmlPullParserException, IOException {
        // Each SmlParId becomes one Partner of the list's typ. Other children are skipped so their
        // end tags do not end the list early.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            final String name = parser.getName();
            if (name.equalsIgnoreCase(SML_PAR_ID)) {
                final Partner partner = new Partner();
                partner.setFacility(readText(parser));
                setPartnerType(partner, type);
                personalAccount.addPartner(partner);
            } else {
                skipTag(parser);
            }
        }
    }

    /**
     * Maps a SezPartner typ letter to a partner kind, ignoring case; unknown letters leave it
     * unset. k and d give the same kinds as for documents, while v gives FACILITY here but
     * MEDICAL_TREATMENT there.
     */
    private void setPartnerType(final Partner partner, final String type) {
        if (type == null)
            return;
        if (type.equalsIgnoreCase("i")) {
            partner.setPartnerType(Partner.PartnerType.DOCTOR);
        } else if (type.equalsIgnoreCase("l")) {
            partner.setPartnerType(Partner.PartnerType.PHARMACY);
        } else if (type.equalsIgnoreCase("k")) {
            partner.setPartnerType(Partner.PartnerType.SPA);
        } else if (type.equalsIgnoreCase("v")) {
            partner.setPartnerType(Partner.PartnerType.FACILITY);
        } else if (type.equalsIgnoreCase("r")) {
            partner.setPartnerType(Partner.PartnerType.FEES);
        } else if (type.equalsIgnoreCase("d")) {
            partner.setPartnerType(Partner.PartnerType.TRANSPORT);
        }
    }

    /**
     * Uses the same event walk, bounded by the RegPoplatky end tag, and builds one
     * app.medical.Document per Poplatek rather than the account's own Document type. The fee
     * children are mapped onto that class's general-purpose fields such as category, doctor,
     * reference, title and note. Unlike the document and partner lists, no typ attribute is read
     * here.
     */
    private void readFees(final XmlPullParser parser, final PersonalAccountSingleton personalAccount) throws XmlPullParserException, IOException {
        int type = parser.getEventType();
        boolean finished = false;
        app.medical.Document fee = null;
        while (!finished) {
            if (type == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                if (name.equalsIgnoreCase(POPLATEK)) {
                    fee = new app.medical.Document();
                } else if (fee != null) {
                    if (name.equalsIgnoreCase(DATUM_POP)) {
                        fee.setDate(readDate(parser, DATE_FORMAT, Locale.getDefault()));
                    } else if (name.equalsIgnoreCase(TYP_POPLATKU)) {
                        fee.setCategory(readText(parser));
                    } else if (name.equalsIgnoreCase(SML_PARTNER_POPL)) {
                        fee.setDoctor(readText(parser));
                    } else if (name.equalsIgnoreCase(MN_POPLATKU)) {
                        fee.setReference(readText(parser));
                    } else if (name.equalsIgnoreCase(ZAP_DOPL)) {
                        fee.setTitle(readText(parser));
                    } else if (name.equalsIgnoreCase(REG_POPL)) {
                        fee.setAmount(readText(parser));
                    } else if (name.equalsIgnoreCase(ZAP_POPL)) {
                        fee.setNote(readText(parser));
                    } else if (name.equalsIgnoreCase(NAZ_POP)) {
                        fee.setDescription(readText(parser));
                    }
                }
            } else if (type == XmlPullParser.END_TAG) {
                final String name = parser.getName();
                if (name.equalsIgnoreCase(POPLATEK) && fee != null) {
                    personalAccount.addFee(fee);
                    fee = null;
                } else if (name.equalsIgnoreCase(REG_POPLATKY)) {
                    finished = true;
                }
            }
            // Leaves the parser on the RegPoplatky end tag, so readAllDocuments' loop continues
            // with the next sibling.
            if (!finished)
                type = parser.next();
        }
    }
}
