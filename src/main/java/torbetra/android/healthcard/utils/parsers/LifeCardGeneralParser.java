/*
 * Parses the XML reply to a life-card request into a LifeCardPart and attaches it to the shared
 * LifeCardSingleton, while the service result code and text go into the inherited result object.
 * readFeed walks every event of the document and hands each kartaZObecPojistenec element to
 * readLC. readLC sends each child element either to a setter or to one of the nested readers for
 * chronicity, allergy, anamnesis, medicine, BMI and ratings. Each nested reader stops on its
 * element's end tag, so the calling loop resumes on the next sibling.
 */
package torbetra.android.healthcard.utils.parsers;

import torbetra.android.healthcard.model.Alergy;
import app.medical.ValueLabelPair;
import torbetra.android.healthcard.model.LifeCardPart;
import torbetra.android.healthcard.model.Medicine;
import app.medical.ParseResult;
import torbetra.android.healthcard.model.lists.LifeCardSingleton;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LifeCardGeneralParser extends MasterParser {

	// XML element names
	private static final String ANAMNEZA = "anamneza";
	private static final String OPERACE_URAZY = "operaceUrazy";
	private static final String ALERGIE = "alergie";
	private static final String SPECIFIKACE_ALERGIE = "specifikaceAlergie";
	private static final String DITE = "dite";
	private static final String CHRONICITA = "chronicita";
	private static final String CHRONICITA_JINA = "chronicitaJina";
	private static final String KRATAZOBECPOJISTENEC = "kartaZObecPojistenec";
	private static final String TRVALE_LEKY = "trvaleLeky";
	private static final String AKTUALNE_UZIVANE_LEKY = "aktualneUzivaneLeky";
	private static final String SOUHLAS = "souhlas";
	private static final String PROVERENO = "provereno";
	private static final String VYSKA = "vyska";
	private static final String VAHA = "vaha";
	private static final String MERENI_DATUM = "mereniDatum";
	private static final String BMI_HODNOTA = "bmiHodnota";
	private static final String BMI = "bmi";
	private static final String OCKOVANI_POVINNA = "ockovaniPovinna";
	private static final String TETANUS_DATUM = "tetanusDatum";
	private static final String HODNOCENI_VYSKY = "hodnoceniVysky";
	private static final String HODNOCENI_BMI = "hodnoceniBMI";
	private static final String OSOBA_BLIZKA1 = "osobaBlizka1";
	private static final String OSOBA_BLIZKA1_TEL = "osobaBlizka1Tel";
	private static final String OSOBA_BLIZKA2 = "osobaBlizka2";
	private static final String OSOBA_BLIZKA2_TEL = "osobaBlizka2Tel";
	private static final String POZNAMKA = "poznamka";
	private static final String VYPLNENO = "vyplneno";
	private static final String ID_ALERGIE = "idAlergie";
	private static final String NAZEV = "nazev";
	private static final String ID_ANAMNEZA = "idAnamneza";
	private static final String DATUM_OD = "datumOd";
	private static final String DATUM_DO = "datumDo";
	private static final String POPIS = "popis";
	private static final String KATEGORIE = "kategorie";
	private static final String RIZIKO = "riziko";
	private static final String ID_HODNOCENI_VYSKY = "idHodnoceniVysky";
	private static final String ID_HODNOCENI_BMI = "idHodnoceniBMI";
	private static final String ID_CHRONICITA = "idChronicita";
	private static final String NIKOTINISMUS = "nikotinismus";
	private static final String DAVKOVANI = "davkovani";

	/**
	 * Eight digits with no separators: four for the year, two for the month and two for the day.
	 * Every date element of the card uses it with the device's default locale, and an empty date
	 * element gives null.
	 */
	private static final String DATE_FORMAT = "yyyyMMdd";

	@Override
	protected ParseResult readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {

		// The parsed card is attached to this shared instance rather than returned, so code that
		// needs the card must read it from the singleton.
		LifeCardSingleton lc = LifeCardSingleton.getInstance();
		int event;
		String name;

		// Parsing loop
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			name = parser.getName();

			// The result code and text elements are matched case-sensitively, whereas the card
			// element and all of its children are matched ignoring case.
			if(name.equals(VYSLEDEK)) {
				result.setCode(readText(parser));
				continue;
			}
			if(name.equals(VYSLEDEK_TEXT)) {
				result.setText(readText(parser));
				continue;
			}
			if(name.equalsIgnoreCase(KRATAZOBECPOJISTENEC)) {
				// Each card element gets a new LifeCardPart that is filled completely before
				// setPatientLC is called. A second card element in the same document leads to
				// another setPatientLC call with its own object.
				LifeCardPart patLC = new LifeCardPart();
				readLC(parser, patLC);
				lc.setPatientLC(patLC);
				continue;
			}
		}
		// The result field belongs to this parser instance, so a code or text set by an earlier
		// parse stays unless the new document carries that element again.
		return result;
	}

	/**
	 * Reads children until the next end tag at this level, which is the card's own closing tag.
	 * This holds because every branch consumes its child up to that child's end tag: readText
	 * stops on it, the nested readers loop to it, and skipTag consumes unknown children.
	 */
	private void readLC(XmlPullParser parser, LifeCardPart lc) throws XmlPullParserException, IOException {
		String name;

		// Holds one close person's name and phone between sibling elements. The name element must
		// come before its phone element, because only the phone element passes both values to
		// setClosePerson; a phone with no preceding name passes null as the name.
		String closePerson[] = new String[2];
		while (parser.next() != XmlPullParser.END_TAG) {

			// Search for start tags
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			name = parser.getName();
			if(name.equalsIgnoreCase(CHRONICITA)) {
				readChronicity(parser, lc);
			}else if(name.equalsIgnoreCase(CHRONICITA_JINA)) {
				lc.setOtherChronicity(readText(parser));
			}else if(name.equalsIgnoreCase(DITE)) {
				// Only the texts ano and ne, in any letter case, change the flag; any other text,
				// including an empty element, makes no setter call.
				String text = readText(parser);
				if(text.equalsIgnoreCase("ano")) {
					lc.setChild(true);
				}else if(text.equalsIgnoreCase("ne")) {
					lc.setChild(false);
				}
			}else if(name.equalsIgnoreCase(ALERGIE)) {
				readAllergy(parser, lc);
			}else if(name.equalsIgnoreCase(SPECIFIKACE_ALERGIE)) {
				lc.setAllergySpecification(readText(parser));
			}else if(name.equalsIgnoreCase(ANAMNEZA)) {
				readAnamnesis(parser, lc);
			}else if(name.equalsIgnoreCase(OPERACE_URAZY)) {
				lc.setOperations(readText(parser));
			}else if(name.equalsIgnoreCase(TRVALE_LEKY)) {
				// Both medicine lists use readMedicine, so only the current flag set here and the
				// list it is added to tell permanent medicines apart from currently used ones.
				Medicine med = readMedicine(parser);
				med.setCurrent(false);
				lc.addContinuousMedicine(med);
			}else if(name.equalsIgnoreCase(AKTUALNE_UZIVANE_LEKY)) {
				Medicine med = readMedicine(parser);
				med.setCurrent(true);
				lc.addCurrentMedicine(med);
			}else if(name.equalsIgnoreCase(SOUHLAS)) {
				lc.setAgreement(readDate(parser, DATE_FORMAT, Locale.getDefault()));
			}else if(name.equalsIgnoreCase(NIKOTINISMUS)) {
				String text = readText(parser);
				if(text.equalsIgnoreCase("ano")) {
					lc.setNicotineAddiction(true);
				}else if(text.equalsIgnoreCase("ne")) {
					lc.setNicotineAddiction(false);
				}
			}else if(name.equalsIgnoreCase(PROVERENO)) {
				lc.setVerified(readDate(parser, DATE_FORMAT, Locale.getDefault()));
			}else if(name.equalsIgnoreCase(VYSKA)) {
				lc.setHeight(readText(parser));
			}else if(name.equalsIgnoreCase(VAHA)) {
				lc.setWeight(readText(parser));
			}else if(name.equalsIgnoreCase(MERENI_DATUM)) {
				lc.setMeasurementDate(readDate(parser, DATE_FORMAT, Locale.getDefault()));
			}else if(name.equalsIgnoreCase(BMI_HODNOTA)) {
				lc.setBmiValue(readText(parser));
			}else if(name.equalsIgnoreCase(BMI)) {
				readBMI(parser, lc);
			}else if(name.equalsIgnoreCase(TETANUS_DATUM)) {
				lc.setTetanusDate(readDate(parser, DATE_FORMAT, Locale.getDefault()));
			}else if(name.equalsIgnoreCase(HODNOCENI_VYSKY)) {
				// The boolean picks both the id element searched for inside the rating and the
				// setter that receives it: true means the height rating, false the BMI rating.
				readRating(parser, true, lc);
			}else if(name.equalsIgnoreCase(HODNOCENI_BMI)) {
				readRating(parser, false, lc);
			}else if(name.equalsIgnoreCase(OCKOVANI_POVINNA)) {
				String text = readText(parser);
				if(text.equalsIgnoreCase("ano")) {
					lc.setCompulsoryVaccination(true);
				}else if(text.equalsIgnoreCase("ne")) {
					lc.setCompulsoryVaccination(false);
				}
			}else if(name.equalsIgnoreCase(OSOBA_BLIZKA1)) {
				closePerson[0] = readText(parser);
			}else if(name.equalsIgnoreCase(OSOBA_BLIZKA1_TEL)) {
				closePerson[1] = readText(parser);
				// Example: name X followed by phone 123 calls setClosePerson(1, X, 123). The array
				// is then replaced, so the second person cannot pick up a value left by the first.
				lc.setClosePerson(1, closePerson[0], closePerson[1]);
				closePerson = new String[2];
			}else if(name.equalsIgnoreCase(OSOBA_BLIZKA2)) {
				closePerson[0] = readText(parser);
			}else if(name.equalsIgnoreCase(OSOBA_BLIZKA2_TEL)) {
				closePerson[1] = readText(parser);
				lc.setClosePerson(2, closePerson[0], closePerson[1]);
				closePerson = new String[2];
			}else if(name.equalsIgnoreCase(POZNAMKA)) {
				lc.setComment(readText(parser));
			}else if(name.equalsIgnoreCase(VYPLNENO)) {
				String text = readText(parser);
				if(text.equalsIgnoreCase("ano")) {
					lc.setFilled(true);
				}else if(text.equalsIgnoreCase("ne")) {
					lc.setFilled(false);
				}
			}else{
				// skipTag consumes the unknown element with all its descendants, so none of its
				// inner end tags can end this loop early.
				skipTag(parser);
			}
		}
	}

	/**
	 * Collects the id and name from the chronicity element and makes one setChronicity call after
	 * its end tag; a missing child leaves the empty string for that argument.
	 */
	private void readChronicity(XmlPullParser parser, LifeCardPart lc) throws XmlPullParserException, IOException {
		String idChronicity = "";
		String nameOfChronicity = "";

		String name;
		while(parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			name = parser.getName();

			if(name.equalsIgnoreCase(ID_CHRONICITA)) {
				idChronicity = readText(parser);
			}else if(name.equalsIgnoreCase(NAZEV)) {
				nameOfChronicity = readText(parser);
			}
		}
		lc.setChronicity(idChronicity, nameOfChronicity);
	}

	/**
	 * A new Alergy is created for each allergy element and added to the card even when neither an
	 * id nor a name was present.
	 */
	private void readAllergy(XmlPullParser parser, LifeCardPart lc) throws XmlPullParserException, IOException {
		Alergy alergy = new Alergy();

		String name;
		while(parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			name = parser.getName();

			if(name.equalsIgnoreCase(ID_ALERGIE)) {
				alergy.setAllergyId(readText(parser));

			}else if(name.equalsIgnoreCase(NAZEV)) {
				alergy.setAllergyName(readText(parser));
			}
		}
		lc.addAllergy(alergy);
	}

	/**
	 * The anamnesis id is stored as the pair's label and its name as the pair's value.
	 */
	private void readAnamnesis(XmlPullParser parser, LifeCardPart lc) throws XmlPullParserException, IOException {
		ValueLabelPair anamnesis = new ValueLabelPair();

		String name;
		while(parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			name = parser.getName();

			if(name.equalsIgnoreCase(ID_ANAMNEZA)) {
				anamnesis.setLabel(readText(parser));
			}else if(name.equalsIgnoreCase(NAZEV)) {
				anamnesis.setValue(readText(parser));
			}
		}
		lc.addAnamnesis(anamnesis);
	}

	/**
	 * Builds and returns a Medicine without touching the card, so the caller marks it current or
	 * permanent and chooses the list. An absent date element leaves that date unset, and an empty
	 * one passes null.
	 */
	private Medicine readMedicine(XmlPullParser parser) throws XmlPullParserException, IOException {

		Medicine med = new Medicine();
		String name;
		while(parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			name = parser.getName();
			if(name.equalsIgnoreCase(DATUM_OD)) {
				med.setFromDate(readDate(parser, DATE_FORMAT, Locale.getDefault()));
			}else if(name.equalsIgnoreCase(DATUM_DO)) {
				med.setToDate(readDate(parser, DATE_FORMAT, Locale.getDefault()));
			}else if(name.equalsIgnoreCase(NAZEV)) {
				med.setName(readText(parser));
			}else if(name.equalsIgnoreCase(DAVKOVANI)) {
				med.setDosage(readText(parser));
			}
		}
		return med;
	}

	/**
	 * Description, category and risk default to empty strings and are passed together in one
	 * setBmi call once the bmi element closes.
	 */
	private void readBMI(XmlPullParser parser, LifeCardPart lc) throws XmlPullParserException, IOException {
		String description = "";
		String category = "";
		String risk = "";

		String name;
		while(parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			name = parser.getName();
			if(name.equalsIgnoreCase(POPIS)) {
				description = readText(parser);
			}else if(name.equalsIgnoreCase(KATEGORIE)) {
				category = readText(parser);
			}else if(name.equalsIgnoreCase(RIZIKO)) {
				risk = readText(parser);
			}
		}
		lc.setBmi(description, category, risk);
	}

	private void readRating(XmlPullParser parser, boolean height, LifeCardPart lc) throws XmlPullParserException, IOException {
		String idOfRating = "";
		String nameOfRating = "";

		String name;
		while(parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			name = parser.getName();
			// Example: inside hodnoceniBMI, with height false, idHodnoceniBMI is read as the id
			// and an idHodnoceniVysky child is not matched.
			if(name.equalsIgnoreCase((height ? ID_HODNOCENI_VYSKY : ID_HODNOCENI_BMI))) {
				idOfRating = readText(parser);
			}else if(name.equalsIgnoreCase(NAZEV)) {
				nameOfRating = readText(parser);
			}
		}
		if(height) {
			lc.setHeightRating(idOfRating, nameOfRating);
		}else {
			lc.setBmiRating(idOfRating, nameOfRating);
		}
	}

}
