/*
 * Reads a tax-record response. parseBody copies the status elements into the inherited result,
 * decodes the hex text of dataXML as ISO-8859-2 and re-points the parser at it. It then writes
 * each recognised element of the decoded document into one setter of the shared overview. Text
 * values are trimmed of leading and trailing whitespace; datumZmeny alone is parsed as a date.
 */
package app.insurance.xml;

import app.helper.HexCodec;
import app.medical.ParseResult;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import torbetra.android.healthcard.model.lists.OSVCOverviewSingleton;

/**
 * Fills the shared OSVCOverviewSingleton from a response whose payload sits hex-encoded inside "dataXML".
 */
public class TaxRecordParser extends BaseParser {

	/**
	 * Newlines are stripped before parsing, and the same parser then takes the decoded text as its
	 * new input.
	 */
	private void setXmlInput(String xml, XmlPullParser parser) throws XmlPullParserException {
		StringReader input;
		xml = xml.replaceAll("\n", "");
		input = new StringReader(xml);
		parser.setInput(new InputSource(input).getCharacterStream());
	}

	@Override
	protected ParseResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		// The singleton is not cleared here, so fields absent from this response keep whatever an
		// earlier call stored, and a repeated tag overwrites its earlier value.
		OSVCOverviewSingleton overview = OSVCOverviewSingleton.getInstance();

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
			} else if (name.equalsIgnoreCase("dataXML")) {
				byte[] bytes = HexCodec.decode(readText(parser));
				String xml = new String(bytes, "ISO-8859-2");
				// After this the loop continues in the decoded document, so the field tags below
				// are matched there rather than in the outer response.
				setXmlInput(xml, parser);
			} else if (name.equalsIgnoreCase("typZaznamu")) {
				overview.setRecordType(readText(parser).trim());
			} else if (name.equalsIgnoreCase("rok")) {
				overview.setYear(readText(parser).trim());
			} else if (name.equalsIgnoreCase("datumZmeny")) {
				// Expects day.month.year separated by dots with a four-digit year, read with the
				// device's default locale.
				overview.setChangeDate(parseDate(parser, "dd.MM.yyyy", Locale.getDefault()));
			} else if (name.equalsIgnoreCase("prijmy")) {
				overview.setIncomes(readText(parser).trim());
			} else if (name.equalsIgnoreCase("vydaje")) {
				overview.setSpendings(readText(parser).trim());
			} else if (name.equalsIgnoreCase("kontRozdil1")) {
				overview.setDiference(readText(parser).trim());
			} else if (name.equalsIgnoreCase("rozdilRpZ")) {
				overview.setOverpaymentArrear(readText(parser).trim());
			} else if (name.equalsIgnoreCase("odpocet")) {
				overview.setReduction(readText(parser).trim());
			} else if (name.equalsIgnoreCase("vzZam")) {
				overview.setEmployeesCalculatedBase(readText(parser).trim());
			} else if (name.equalsIgnoreCase("vzOsvc")) {
				overview.setOsvcCalculatedBase(readText(parser).trim());
			} else if (name.equalsIgnoreCase("presahMaxVz")) {
				overview.setCalculatedMaxBaseOverlap(readText(parser).trim());
			} else if (name.equalsIgnoreCase("vz")) {
				overview.setCalculatedBaseSummary(readText(parser).trim());
			} else if (name.equalsIgnoreCase("vzZp")) {
				overview.setZpmvCalculatedBase(readText(parser).trim());
			} else if (name.equalsIgnoreCase("zalohy")) {
				overview.setDeposites(readText(parser).trim());
			} else if (name.equalsIgnoreCase("rocniPojistne")) {
				overview.setPremiumForZpmv(readText(parser).trim());
			} else if (name.equalsIgnoreCase("novaZaloha")) {
				overview.setNewDeposites(readText(parser).trim());
			}
		}

		return result;
	}

}
