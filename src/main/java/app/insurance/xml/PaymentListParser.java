/*
 * Parses a payment overview whose content arrives hex-encoded in a dataXML element. parseBody
 * decodes that text with the constructor's charset and re-points the same parser at the decoded
 * document, so later tags come from it. Each tabulkaList found there is routed by its id to
 * readTable, which passes every dataList row to readTableData. Rows of the three fee tables become
 * Referral objects in FeeRegistry, and rows of the overview table become DatedNote objects in
 * FlagList; both are shared singletons.
 */
package app.insurance.xml;

import app.health.store.FlagList;
import app.health.store.FeeRegistry;
import app.helper.HexCodec;
import app.medical.DatedNote;
import app.medical.ParseResult;
import app.medical.Referral;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PaymentListParser extends BaseParser {
	private final String charset;

	public PaymentListParser(String charset) {
		super();
		this.charset = charset;
	}

	/**
	 * Newlines are removed before the decoded text reaches the parser. The InputSource only wraps
	 * the StringReader and returns that same reader as its character stream.
	 */
	private void setXmlInput(String xml, XmlPullParser parser) throws XmlPullParserException {
		StringReader input;
		xml = xml.replaceAll("\n", "");
		input = new StringReader(xml);
		parser.setInput(new InputSource(input).getCharacterStream());
	}

	/**
	 * One Referral shape serves all three fee tables, so several fields accept two alternative tag
	 * names. If both names for a field appear in one row, the later value wins.
	 */
	private Referral readPayment(XmlPullParser parser) throws IOException, XmlPullParserException {
		Referral payment = new Referral();

		while (parser.next() != XmlPullParser.END_TAG) {
			int type = parser.getEventType();

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equalsIgnoreCase("datum")
					|| name.equalsIgnoreCase("splatnostPreplatku")) {
				payment.setDate(parseDate(parser, "yyyy-MM-dd", Locale.getDefault()));
			} else if (name.equalsIgnoreCase("zdravotnickeZarizeni")
					|| name.equalsIgnoreCase("zpusobPlatby")) {
				payment.setName(readText(parser));
			} else if (name.equalsIgnoreCase("pocet")) {
				payment.setCount(readText(parser));
			} else if (name.equalsIgnoreCase("poplatek")) {
				payment.setFeeType(readText(parser));
			} else if (name.equalsIgnoreCase("doplatek")
					|| name.equalsIgnoreCase("castka")) {
				payment.setAmount(readText(parser));
			} else if (name.equalsIgnoreCase("nazevLeku")
					|| name.equalsIgnoreCase("cisloDokladu")) {
				payment.setDescription(readText(parser));
			} else if (name.equalsIgnoreCase("stavVyuctovani")) {
				payment.setState(readText(parser));
			}
		}
		
		return payment;
	}
	
	/**
	 * Columns are assigned by position: four dates, then description, child info and since;
	 * columns beyond the seventh are counted and skipped.
	 */
	private DatedNote readPaymentTable(XmlPullParser parser) throws IOException, XmlPullParserException {
		DatedNote note = new DatedNote();
		int column = 0;
		
		while (parser.next() != XmlPullParser.END_TAG) {
			int type = parser.getEventType();

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equalsIgnoreCase("column")) {
				switch (column) {
					case 0:
						note.setStartDate(parseDate(parser, "yyyy-MM-dd", Locale.getDefault()));
						break;
					case 1:
						note.setEndDate(parseDate(parser, "yyyy-MM-dd", Locale.getDefault()));
						break;
					case 2:
						note.setLastDate(parseDate(parser, "yyyy-MM-dd", Locale.getDefault()));
						break;
					case 3:
						note.setNextDate(parseDate(parser, "yyyy-MM-dd", Locale.getDefault()));
						break;
					case 4:
						note.setDescription(readText(parser));
						break;
					case 5:
						note.setDebit(readText(parser));
						break;
					case 6:
						note.setCredit(readText(parser));
						break;						
					default:
						skipElement(parser);
				}
				
				// The counter advances for every column, skipped ones included, so a value's
				// meaning depends only on its position. Child tags other than column leave it
				// unchanged.
				column++;
			}
		}
		
		return note;
	}
	
	/**
	 * type selects the destination. 0 means counted fees, 1 uncounted fees and 2 overpayments, all
	 * read with readPayment; 3 means overview rows read with readPaymentTable. Any other value
	 * reads nothing.
	 */
	private void readTableData(XmlPullParser parser, int type) throws IOException,
			XmlPullParserException {
		FlagList notes = FlagList.getInstance();
		FeeRegistry payments = FeeRegistry.getInstance();
		
		switch (type) {
			case 0:	
				payments.addCountedFee(readPayment(parser));
				break;
			case 1:	
				payments.addUncountedFee(readPayment(parser));
				break;
			case 2:	
				payments.addOverpayment(readPayment(parser));
				break;
			case 3:
				notes.addEntry(readPaymentTable(parser));
				break;	
		}
	}

	private void readTable(XmlPullParser parser, int type) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_TAG) {
			int event = parser.getEventType();

			if (event != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equalsIgnoreCase("dataList")) {
				readTableData(parser, type);
			} else {
				skipElement(parser);
			}
		}
	}
	
	@Override
	protected ParseResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			int type = parser.getEventType();

			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();

				if (name.equals("kod")) {
					String code = readText(parser);
					result.setCode(code);
				} else if (name.equals("text")) {
					String text = readText(parser);
					result.setText(text);
				} else if (name.equalsIgnoreCase("dataXML")) {
					byte[] bytes = HexCodec.decode(readText(parser));
					String xml = new String(bytes, charset);
					setXmlInput(xml, parser);
				} else if (name.equalsIgnoreCase("tabulkaList")) {
					String id = parser.getAttributeValue(null, "id");
					int tableType;
					
					if (id.equalsIgnoreCase("zapTable")) {
						tableType = 0;
					} else if (id.equalsIgnoreCase("nezapTable")) {
						readTable(parser, 1);
						continue;
					} else if (id.equalsIgnoreCase("refZahlTable")) {
						readTable(parser, 2);
						continue;
					} else if (id.equalsIgnoreCase("prehled")) {
						tableType = 3;
					} else {
						continue;
					}										
					
					readTable(parser, tableType);
				}
			}
		}
		
		return result;
	}

}
