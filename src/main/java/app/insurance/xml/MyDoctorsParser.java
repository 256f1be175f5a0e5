/*
 * Builds doctor records from a response. parseBody copies the status elements into the inherited
 * result. For each mujLekar element it creates a Patient, fills it through readDoctorDetails and
 * adds it to the SelectedItems singleton. readDoctorDetails hands the adresa and ordinacniHodiny
 * children to readAddress and readOpeningHours, which write into the same Patient.
 */
package app.insurance.xml;

import app.health.store.SelectedItems;
import app.medical.LabeledValueList;
import app.medical.ParseResult;
import app.medical.Patient;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyDoctorsParser extends BaseParser {

	/**
	 * Only ulice, obec and PSC are read; the loop stops at the first end tag it meets, which is
	 * expected to be the closing adresa tag.
	 */
	private void readAddress(XmlPullParser parser, Patient item) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_TAG) {
			int type = parser.getEventType();

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
			
			if (name.equalsIgnoreCase("ulice")) {
				item.setStreet(readText(parser));
			} else if (name.equalsIgnoreCase("obec")) {
				item.setCity(readText(parser));
			} else if (name.equalsIgnoreCase("PSC")) {
				item.setPostalCode(readText(parser));
			}
		}
	}

	private void readDoctorDetails(XmlPullParser parser, Patient item) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_TAG) {
			int type = parser.getEventType();

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equalsIgnoreCase("nazev")) {
				item.setName(readText(parser));
			} else if (name.equalsIgnoreCase("telefon")) {
				item.setPhone(readText(parser));
			} else if (name.equalsIgnoreCase("ICO")) {
				item.setIco(readText(parser));
			} else if (name.equalsIgnoreCase("ICP")) {
				item.setIcp(readText(parser));
			} else if (name.equalsIgnoreCase("odbornost")) {
				item.setExpertise(readText(parser));
			} else if (name.equalsIgnoreCase("adresa")) {
				readAddress(parser, item);
			} else if (name.equalsIgnoreCase("ordinacniHodiny")) {
				readOpeningHours(parser, item);
			} else {
				skipElement(parser);
			}
		}
	}
	
	/**
	 * The slot key is the single character after the eight letters of "ordinace", so "ordinace3Od"
	 * gives slot "3". An Od tag loads that slot's existing list from the Patient, or starts a new
	 * one, and stores the time under the latest popis text. The matching Do tag adds the closing
	 * time for the same key, writes the list back into the slot and starts a fresh list.
	 */
	private void readOpeningHours(XmlPullParser parser, Patient item) throws IOException, XmlPullParserException {
		LabeledValueList hours = new LabeledValueList();
		String note = "";
		
		while (parser.next() != XmlPullParser.END_TAG) {
			int type = parser.getEventType();

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
			
			if (name.equalsIgnoreCase("popis")) {
				note = readText(parser);
			} else if (name.contains("ordinace")) {
				String slot = name.substring(8, 9);
				
				if (name.contains("Od")) {
					hours = item.getHours(slot);
					
					if (hours == null) {
						hours = new LabeledValueList();
					}
					
					hours.putValue(note, readText(parser));
				} else if (name.contains("Do")) {
					hours.setNoteByKey(note, readText(parser));
					item.setHours(hours, slot);
					hours = new LabeledValueList();
				}
			}
		}
	}
	
	@Override
	protected ParseResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			int type = parser.getEventType();

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			// Status tags match case-sensitively here, unlike mujLekar below.
			if (name.equals("vysledek")) {
				String code = readText(parser);
				result.setCode(code);
			} else if (name.equals("vysledek_text")) {
				String text = readText(parser);
				result.setText(text);
			} else if (name.equalsIgnoreCase("mujLekar")) {
				Patient item = new Patient();
				item.setFromService(1);
				readDoctorDetails(parser, item);
				SelectedItems.getInstance().addItem(item);
			}
		}
		
		return result;
	}

}
