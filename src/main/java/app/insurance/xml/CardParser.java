/*
 * Reads a card-lookup response from an XmlPullParser. parseBody walks the whole document and
 * copies the two status elements into the inherited result. Each prukaz element goes to readCard,
 * which fills a fresh PersonDetails that is then handed to the SettingsHolder singleton.
 */
package app.insurance.xml;

import app.health.store.SettingsHolder;
import app.medical.ParseResult;
import app.medical.PersonDetails;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CardParser extends BaseParser {

	/**
	 * Consumes the children of the current prukaz element until its end tag, mapping each known
	 * child name case-insensitively to one PersonDetails setter. Unknown children go to
	 * skipElement, so their nested end tags cannot stop this loop early.
	 */
	private void readCard(XmlPullParser parser, PersonDetails details) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_TAG) {
			int type = parser.getEventType();

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
			
			if (name.equalsIgnoreCase("jmeno")) {
				details.setFirstName(readText(parser));
			} else if (name.equalsIgnoreCase("prijmeni")) {
				details.setLastName(readText(parser));
			} else if (name.equalsIgnoreCase("rodneCislo")) {
				details.setBirthNumber(readText(parser));
			} else if (name.equalsIgnoreCase("platnostDo")) {
				details.setValidTo(readText(parser));
			} else if (name.equalsIgnoreCase("datumNarozeni")) {
				details.setBirthDate(readText(parser));
			} else if (name.equalsIgnoreCase("typPrukazu")) {
				details.setCardType(readText(parser));
			} else if (name.equalsIgnoreCase("cisloPrukazu")) {
				details.setCardNumber(readText(parser));
			} else if (name.equalsIgnoreCase("kodInstituce")) {
				details.setInstitutionCode(readText(parser));
			} else {
				skipElement(parser);
			}		
		}
	}
	
	@Override
	protected ParseResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		SettingsHolder settings = SettingsHolder.getInstance();

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			int type = parser.getEventType();

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equalsIgnoreCase("vysledek")) {
				String code = readText(parser);
				result.setCode(code);
			} else if (name.equalsIgnoreCase("vysledek_text")) {
				String text = readText(parser);
				result.setText(text);
			} else if (name.equalsIgnoreCase("prukaz")) {
				// A new object for each prukaz, so a later card never inherits fields from an
				// earlier one.
				PersonDetails details = new PersonDetails();
				readCard(parser, details);
				settings.setPerson(details);
			}
		}
		
		return result;
	}

}
