/*
 * Reads the patient card response. "vysledek" and "vysledek_text" fill the shared result, and each
 * "kartaZObecPojistenec" element becomes a new Report that readMedicalCard fills and
 * SnapshotHolder.setCurrent receives, so with several cards the last one is set last.
 * readMedicalCard maps each known child to a Report setter and passes grouped children to small
 * readers, which collect values into locals and hand them to the Report once the group's END_TAG
 * is reached. Unknown children are skipped whole. Dates are read as yyyyMMdd in the default locale
 * through parseDate, and flag elements compare their text with "ano" and "ne".
 */
package app.insurance.xml;

import app.medical.LabelValuePair;
import app.medical.Medication;
import app.medical.ParseResult;
import app.medical.Report;
import app.medical.ValueLabelPair;
import app.health.store.SnapshotHolder;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PatientCardParser extends BaseParser {

    public PatientCardParser() {
        super();
    }

    /**
     * Builds one LabelValuePair per "alergie" group, with "idAlergie" as label and "nazev" as
     * value. It adds the pair even when both are missing, and several groups add several pairs.
     */
    private void readAllergies(XmlPullParser parser, Report report) throws IOException, XmlPullParserException {
        LabelValuePair allergies = new LabelValuePair();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase("idAlergie")) {
                allergies.setLabel(this.readText(parser));
            } else if (name.equalsIgnoreCase("nazev")) {
                allergies.setValue(this.readText(parser));
            }
        }
        report.addLabelValuePair(allergies);
    }

    /**
     * Same shape as readAllergies but with a ValueLabelPair, using "idAnamneza" as label and
     * adding through addValueLabelPair.
     */
    private void readAnamnesis(XmlPullParser parser, Report report) throws IOException, XmlPullParserException {
        ValueLabelPair anamnesis = new ValueLabelPair();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase("idAnamneza")) {
                anamnesis.setLabel(this.readText(parser));
            } else if (name.equalsIgnoreCase("nazev")) {
                anamnesis.setValue(this.readText(parser));
            }
        }
        report.addValueLabelPair(anamnesis);
    }

    /**
     * Returns a new Medication with dates from "datumOd" and "datumDo" (null when empty), "nazev"
     * as name and "davkovani" as dosage. The caller sets the active flag and picks the list.
     */
    private Medication readMedication(XmlPullParser parser) throws IOException, XmlPullParserException {
        Medication item = new Medication();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase("datumOd")) {
                Date date = this.parseDate(parser, "yyyyMMdd", Locale.getDefault());
                item.setValidFrom(date);
            } else if (name.equalsIgnoreCase("datumDo")) {
                Date date = this.parseDate(parser, "yyyyMMdd", Locale.getDefault());
                item.setValidTo(date);
            } else if (name.equalsIgnoreCase("nazev")) {
                item.setName(this.readText(parser));
            } else if (name.equalsIgnoreCase("davkovani")) {
                item.setDosage(this.readText(parser));
            }
        }
        return item;
    }

    /**
     * Serves both rating groups: the flag picks which id element is read and which setter receives
     * the pair. With height true, children idHodnoceniVysky "2" and nazev "x" end in
     * setDoctorNameParts("2", "x"), and an idHodnoceniBMI child is ignored. With false, the pair
     * goes to setInstitutionNameParts. A missing child leaves "".
     */
    private void readRating(XmlPullParser parser, boolean height, Report report) throws IOException, XmlPullParserException {
        String id = "" , name = "";
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String tagname = parser.getName();
            if (tagname.equalsIgnoreCase(height ? "idHodnoceniVysky" : "idHodnoceniBMI")) {
                id = this.readText(parser);
            } else if (tagname.equalsIgnoreCase("nazev")) {
                name = this.readText(parser);
            }
        }
        if (height)
            report.setDoctorNameParts(id, name);
        else
            report.setInstitutionNameParts(id, name);
    }

    private void readBmi(XmlPullParser parser, Report report) throws IOException, XmlPullParserException {
        String risk = "", description = "", category = "";
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase("popis")) {
                description = this.readText(parser);
            } else if (name.equalsIgnoreCase("kategorie")) {
                category = this.readText(parser);
            } else if (name.equalsIgnoreCase("riziko")) {
                risk = this.readText(parser);
            }
        }
        // The arguments go as description, category, risk, whatever order the children came in;
        // missing ones are "".
        report.setIdentifierParts(description, category, risk);
    }

    /**
     * Collects "idChronicita" and "nazev" ("" when missing) and passes them to setPatientNameParts
     * after the group ends.
     */
    private void readChronicity(XmlPullParser parser, Report report) throws IOException, XmlPullParserException {
        String id = "" , name = "";
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String tagname = parser.getName();
            if (tagname.equalsIgnoreCase("idChronicita")) {
                id = this.readText(parser);
            } else if (tagname.equalsIgnoreCase("nazev")) {
                name = this.readText(parser);
            }
        }
        report.setPatientNameParts(id, name);
    }

    /**
     * Child names are compared ignoring case. A child that appears again calls its plain setter
     * again with the later value, while "alergie", "anamneza" and both medication groups add one
     * entry each time.
     */
    private void readMedicalCard(XmlPullParser parser, Report report) throws IOException, XmlPullParserException  {
        // name and phone of the current close person, reset after each phone entry
        String[] closePerson = new String[2];
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            String name = parser.getName();
            if (name.equalsIgnoreCase("chronicita")) {
                this.readChronicity(parser, report);
            } else if (name.equalsIgnoreCase("chronicitaJina")) {
                report.setPatientFirstName(this.readText(parser));
            } else if (name.equalsIgnoreCase("dite")) {
                // Only "ano" and "ne", ignoring case, change the flag; other text, including an
                // empty element, leaves the new Report's flag as it was. The same rule holds for
                // the "nikotinismus", "ockovaniPovinna" and "vyplneno" flags below.
                String child = this.readText(parser);
                if (child.equalsIgnoreCase("ano")) {
                    report.setSigned(true);
                } else if(child.equalsIgnoreCase("ne")) {
                    report.setSigned(false);
                }
            } else if (name.equalsIgnoreCase("alergie")) {
                this.readAllergies(parser, report);
            } else if (name.equalsIgnoreCase("specifikaceAlergie")) {
                report.setSummary(this.readText(parser));
            } else if (name.equalsIgnoreCase("anamneza")) {
                this.readAnamnesis(parser, report);
            } else if (name.equalsIgnoreCase("operaceUrazy")) {
                report.setPatientLastName(this.readText(parser));
            } else if (name.equalsIgnoreCase("trvaleLeky")) {
                // Both medication groups share readMedication. "trvaleLeky" entries are marked
                // inactive and go to the secondary list, and "aktualneUzivaneLeky" entries are
                // marked active and go to the main one.
                Medication medication = this.readMedication(parser);
                medication.setActive(false);
                report.addSecondaryMedication(medication);
            } else if (name.equalsIgnoreCase("aktualneUzivaneLeky")) {
                Medication medication = this.readMedication(parser);
                medication.setActive(true);
                report.addMedication(medication);
            } else if (name.equalsIgnoreCase("souhlas")) {
                // Here "souhlas" holds a yyyyMMdd date, stored as the created date. An empty
                // element stores null, and text that does not parse stores the current date.
                report.setCreatedDate(this.parseDate(parser, "yyyyMMdd", Locale.getDefault()));
            } else if (name.equalsIgnoreCase("nikotinismus")) {
                String nicotinism = this.readText(parser);
                if (nicotinism.equalsIgnoreCase("ano")) {
                    report.setPrinted(true);
                } else if(nicotinism.equalsIgnoreCase("ne")) {
                    report.setPrinted(false);
                }
            } else if (name.equalsIgnoreCase("provereno")) {
                report.setStartDate(this.parseDate(parser, "yyyyMMdd", Locale.getDefault()));
            } else if (name.equalsIgnoreCase("vyska")) {
                report.setDoctorName(this.readText(parser));
            } else if (name.equalsIgnoreCase("vaha")) {
                report.setInstitutionName(this.readText(parser));
            } else if (name.equalsIgnoreCase("mereniDatum")) {
                report.setEndDate(this.parseDate(parser, "yyyyMMdd", Locale.getDefault()));
            } else if (name.equalsIgnoreCase("bmiHodnota")) {
                report.setId(this.readText(parser));
            } else if (name.equalsIgnoreCase("bmi")) {
                this.readBmi(parser, report);
            } else if (name.equalsIgnoreCase("tetanusDatum")) {
                report.setReviewDate(this.parseDate(parser, "yyyyMMdd", Locale.getDefault()));
            } else if (name.equalsIgnoreCase("hodnoceniVysky")) {
                this.readRating(parser, true, report);
            } else if (name.equalsIgnoreCase("hodnoceniBMI")) {
                this.readRating(parser, false, report);
            } else if (name.equalsIgnoreCase("ockovaniPovinna")) {
                String mandatoryVaccination = this.readText(parser);
                if (mandatoryVaccination.equalsIgnoreCase("ano")) {
                    report.setApproved(true);
                } else if(mandatoryVaccination.equalsIgnoreCase("ne")) {
                    report.setApproved(false);
                }
            } else if (name.equalsIgnoreCase("osobaBlizka1")) {
                closePerson[0] = this.readText(parser);
            } else if (name.equalsIgnoreCase("osobaBlizka1Tel")) {
                // The phone closes an entry: it is paired with the last name read into closePerson
                // and sent with the slot number. For example, osobaBlizka1 "A" then
                // osobaBlizka1Tel "1" gives setContactParts(1, "A", "1"). With no name before it,
                // the name passed is null, and the fresh array stops a name from carrying over to
                // the next entry.
                closePerson[1] = this.readText(parser);
                report.setContactParts(1, closePerson[0], closePerson[1]);
                closePerson = new String[2];
            } else if (name.equalsIgnoreCase("osobaBlizka2")) {
                closePerson[0] = this.readText(parser);
            } else if (name.equalsIgnoreCase("osobaBlizka2Tel")) {
                closePerson[1] = this.readText(parser);
                report.setContactParts(2, closePerson[0], closePerson[1]);
                closePerson = new String[2];
            } else if (name.equalsIgnoreCase("poznamka")) {
                report.setDiagnosisText(this.readText(parser));
            } else if (name.equalsIgnoreCase("vyplneno")) {
                String filled = this.readText(parser);
                if (filled.equalsIgnoreCase("ano")) {
                    report.setArchived(true);
                } else if(filled.equalsIgnoreCase("ne")) {
                        report.setArchived(false);
                }
            } else {
                // Skipped whole, so the loop still stops only on the card's own END_TAG.
                this.skipElement(parser);
            }
        }
    }

    @Override
    protected ParseResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        SnapshotHolder snapshotHolder = SnapshotHolder.getInstance();

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // An exact-case match here, while the card element name is matched ignoring case.
            if (name.equals("vysledek")) {
                String text = this.readText(parser);
                result.setCode(text);
            } else if (name.equals("vysledek_text")) {
                result.setText(this.readText(parser));
            } else if (name.equalsIgnoreCase("kartaZObecPojistenec")) {
                Report report = new Report();
                this.readMedicalCard(parser, report);
                // Called once per card after its whole subtree has been read, so SnapshotHolder
                // never receives a half-filled Report.
                snapshotHolder.setCurrent(report);
            }
        }
        return result;
    }

}
