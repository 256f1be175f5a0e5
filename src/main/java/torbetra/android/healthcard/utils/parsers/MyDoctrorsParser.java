/*
 * Parses a list of the patient's doctors from XML, adding one Doctor per mujLekar element to the
 * shared DoctorsSingleton and keeping the service result code and text in the inherited result.
 * readMyDoctor fills the doctor's single-value fields and hands the address and opening-hours
 * elements to their own readers, each of which stops on its element's closing tag.
 */
package torbetra.android.healthcard.utils.parsers;

import torbetra.android.healthcard.model.Doctor;
import app.medical.ParseResult;
import torbetra.android.healthcard.model.Surgery;
import torbetra.android.healthcard.model.lists.DoctorsSingleton;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyDoctrorsParser extends MasterParser{

	private static final String MUJ_LEKAR = "mujLekar";
	private static final String TELEFON = "telefon";
	private static final String ICO = "ICO";
	private static final String ICP = "ICP";
	private static final String ODBORNOST = "odbornost";
	private static final String ADRESA = "adresa";
	private static final String ULICE = "ulice";
	private static final String OBEC = "obec";
	private static final String PSC = "PSC";
	private static final String ORDINACNI_HODINY = "ordinacniHodiny";
	private static final String POPIS = "popis";
	private static final String NAZEV = "nazev";
	private static final String OD = "Od";
	private static final String ORDINACE = "ordinace";
	private static final String DO = "Do";

	@Override
	protected ParseResult readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {

		int event;
		String name = "";

		while((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			name = parser.getName();
			if(name.equals(VYSLEDEK)) {
				result.setCode(readText(parser));
				continue;
			}
			if(name.equals(VYSLEDEK_TEXT)) {
				result.setText(readText(parser));
				continue;
			}
			if(name.equalsIgnoreCase(MUJ_LEKAR)) {
				Doctor doc = new Doctor();
				// Each doctor read here is marked with source 1 before its fields are filled and
				// before it is added to the singleton.
				doc.setFromService(1);
				readMyDoctor(parser, doc);
				DoctorsSingleton.getInstance().addDoctor(doc);
			}
		}
		return result;
	}

	private void readMyDoctor(XmlPullParser parser, Doctor doc) throws XmlPullParserException, IOException {

		String name = "";

		// Unknown children are skipped, so their end tags do not end this loop early.
		while(parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			name = parser.getName();

			if(name.equalsIgnoreCase(NAZEV)) {
				doc.setName(readText(parser));
			}else if(name.equalsIgnoreCase(TELEFON)) {
				doc.setPhone(readText(parser));
			}else if(name.equalsIgnoreCase(ICO)) {
				doc.setOrganizationIdentificationNumber(readText(parser));
			}else if(name.equalsIgnoreCase(ICP)) {
				doc.setWorkplaceIdentificationNumber(readText(parser));
			}else if(name.equalsIgnoreCase(ODBORNOST)) {
				doc.setExpertiseString(readText(parser));
			}else if(name.equalsIgnoreCase(ADRESA)) {
				readAddress(parser, doc);
			}else if(name.equalsIgnoreCase(ORDINACNI_HODINY)) {
				readOpeningHours(parser, doc);
			}else {
				skipTag(parser);
			}
		}
	}

	private void readAddress(XmlPullParser parser, Doctor doc) throws XmlPullParserException, IOException {

		String name = "";

		while(parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			name = parser.getName();

			if(name.equalsIgnoreCase(ULICE)) {
				doc.setStreet(readText(parser));
			}else if(name.equalsIgnoreCase(OBEC)) {
				doc.setCity(readText(parser));
			}else if(name.equalsIgnoreCase(PSC)) {
				doc.setZipCode(readText(parser));
			}
		}
	}

	/**
	 * Opening hours hold a popis day label followed by time elements whose names contain ordinace,
	 * an order number, and Od or Do. The day must come before the times that use it. For each
	 * order number, the Od element must come before the Do element, because only Do stores the
	 * surgery on the doctor and then starts a fresh working object.
	 */
	private void readOpeningHours(XmlPullParser parser, Doctor doc) throws XmlPullParserException, IOException {
		Surgery surgery = new Surgery();
		String name = "";
		String day = "";
		String orderNumber = "";

		while(parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			name = parser.getName();

			if(name.equalsIgnoreCase(POPIS)) {
				day = readText(parser);
			}else if(name.contains(ORDINACE)) {
				// Ninth character of the element name is the surgery's order number
				orderNumber = name.substring(8, 9);
				// Od, matched case-sensitively, first looks up a surgery already stored under this
				// order number, so another day's times can be added to it. Example: ordinaceXOd
				// gives order X and looks up surgery X.
				if(name.contains(OD)) {
					surgery = doc.getSurgery(orderNumber);
					if(surgery == null) {
						surgery = new Surgery();
					}
					surgery.setFromTime(day, readText(parser));
				}else if(name.contains(DO)) {
					// Do writes the closing time onto the surgery held from the preceding Od
					// element and stores it under the same number. Example: ordinaceXDo stores it
					// as surgery X.
					surgery.setToTime(day, readText(parser));
					doc.setSurgery(surgery, orderNumber);
					surgery = new Surgery();
				}
			}
		}
	}

}
