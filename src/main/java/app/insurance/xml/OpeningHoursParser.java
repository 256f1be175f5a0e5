/*
 * Turns the ordinacniHodiny blocks of a response into one text. parseBody resets the hours field,
 * and readHours appends one block per call. The joined text is then added after a semicolon to the
 * result's payload, with "ordinace" replaced by "hodiny".
 */
package app.insurance.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpeningHoursParser extends BaseParser {
	private String hours;
	
	/**
	 * Requires hours to be non-null, which parseBody ensures before the first call. A popis tag
	 * restarts the builder with its own text, so lines appended before it are dropped. Traced:
	 * popis "Po", ordinace1Od "8:00", ordinace1Do "12:00" gives "Po\nordinace 1: 8:00 - 12:00".
	 */
	private void readHours(XmlPullParser parser) throws IOException, XmlPullParserException {
		StringBuilder timeTable = new StringBuilder();
		String from = "";
		
		while (parser.next() != XmlPullParser.END_TAG) {
			int type = parser.getEventType();

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
			
			if (name.equalsIgnoreCase("popis")) {
				timeTable = new StringBuilder(readText(parser));
			} else if (name.contains("ordinace")) {
				// For "ordinace1Od", tag is "1Od", clue drops the first character to give "Od",
				// and num is what remains after removing clue, "1".
				String tag = name.replaceFirst("ordinace", "");
				String clue = tag.substring(1);
				String num = tag.replace(clue, "");

				if (clue.equalsIgnoreCase("Od")) {
					from = "ordinace " + num + ": " + readText(parser) + " - ";
				} else if (clue.equalsIgnoreCase("Do")) {
					timeTable.append("\n");
					timeTable.append(from);
					timeTable.append(readText(parser));
					// start of the next interval
					from = "";
				} else {
					skipElement(parser);
				}
			} else {
				skipElement(parser);
			}
		}

		if (hours.length() == 0) {
			hours = timeTable.toString();
		} else {
			hours += "\n" + timeTable;
		}
	}
	
	@Override
	protected Object parseBody(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		hours = "";
		
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			int type = parser.getEventType();

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
			
			if (name.equals("vysledek")) {
				String code = readText(parser);
				result.setCode(code);
			} else if (name.equals("vysledek_text")) {
				String text = readText(parser);
				result.setText(text);
			} else if (name.equalsIgnoreCase("ordinacniHodiny")) {
				readHours(parser);
			}
		}
		
		result.setText(result.getPayload() + ";" + this.hours.replace("ordinace", "hodiny"));
		return result;
	}

}
