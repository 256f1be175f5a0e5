/*
 * Turns call arguments into SOAP envelope strings and posts them with HttpURLConnection, returning
 * whatever the supplied parser extracts from the reply. Each build method passes its values to
 * envelope, which numbers them through arguments, escapes each through element and closes the body
 * with wrap; buildSetKartaZObec appends a card tree after its numbered values instead. The
 * finished string goes to send or sendRequest together with the action name and a BaseParser.
 * resolve is applied to the URL before any connection opens.
 */
package app.tasks;

import app.insurance.xml.BaseParser;
import app.medical.LabelValuePair;
import app.medical.Medication;
import app.medical.ParseResult;
import app.medical.Report;
import app.medical.ValueLabelPair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds the SOAP 1.1 requests of the WSKartaZ service and sends them. The body element is the
 * operation in namespace http://kartaz/, its children are the arguments in call order (arg0, arg1, ...).
 * When the system property healthcard.service.url is set (e.g. http://127.0.0.1:8089), it replaces
 * the scheme, host and port of every URL the callers name; the path and query stay.
 */
public class SoapRequestBuilder {

    /**
     * The class has no instance fields, so every caller of getInstance shares an object with no
     * state of its own.
     */
    private static final SoapRequestBuilder instance = new SoapRequestBuilder();

    private SoapRequestBuilder() {}

    public static SoapRequestBuilder getInstance() {
        return instance;
    }

    /**
     * Points the caller's URL at the machine named by healthcard.service.url, if set.
     */
    public static String resolve(String url) throws IOException {
        // Example: a base B/ loses its trailing slash, and a caller URL whose path and query are
        // /ws/Svc?x becomes B/ws/Svc?x. The caller URL is parsed only when the property is set,
        // and a malformed one then throws MalformedURLException, an IOException.
        String base = System.getProperty("healthcard.service.url");
        if (base == null || base.isEmpty()) return url;
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base + new URL(url).getFile();
    }

    /**
     * Posts the envelope and hands the response to the parser; blocking. Any failure, a non-2xx
     * answer or unreadable XML included, is an IOException.
     */
    public ParseResult sendRequest(String url, String soapAction, String body, BaseParser parser) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
        try {
            // The body is encoded once so its byte count can fix the length through
            // setFixedLengthStreamingMode. Connect waits at most 15000 ms and each read 30000 ms.
            byte[] data = body.getBytes("UTF-8");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(data.length);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // The action goes in double quotes in the SOAPAction header, the form SOAP 1.1 over
            // HTTP uses.
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();

            // getResponseCode completes the exchange. Any status outside 200 to 299, such as 500
            // for a SOAP fault, throws with the code and action before the body is read.
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " " + soapAction);
            }
            InputStream in = connection.getInputStream();
            try {
                // Parser errors are rethrown as IOException, so callers catch one exception type,
                // and the stream is closed on both paths.
                parser.parse(in);
            } catch (XmlPullParserException e) {
                throw new IOException(e);
            } finally {
                in.close();
            }
            // The result is read from the same parser object after parse returns.
            return parser.getResult();
        } finally {
            // disconnect runs on every path, including the ones that throw.
            connection.disconnect();
        }
    }

    /**
     * Delegates to sendRequest, so both names share one code path and the same failure behaviour.
     */
    public ParseResult send(String url, String soapAction, String body, BaseParser parser) throws IOException {
        return sendRequest(url, soapAction, body, parser);
    }

    // login: the insured person and the persons they represent
    public static String buildGetPrislusnici(String userNumber, String password) {
        // userNumber becomes arg0 and password becomes arg1.
        return envelope("GetPrislusnici", userNumber, password);
    }

    // GetInfoService catches XmlPullParserException around this call
    public static String buildGetInformace(String userNumber, String password, String source) throws XmlPullParserException {
        return envelope("GetInformace", userNumber, password, source);
    }

    public static String buildRegistracniPrihlaska(String token, String firstName, String lastName, String birthNumber,
            String street, String houseNo, String orientationNo, String city, String psc, String phone,
            String insurerCode, String motherBirthNumber) {
        // Twelve values become arg0 to arg11, token first and motherBirthNumber last. Reordering
        // the parameters changes which argN a value lands in.
        return envelope("SetRegistracniPrihlaska", token, firstName, lastName, birthNumber, street, houseNo,
                orientationNo, city, psc, phone, insurerCode, motherBirthNumber);
    }

    public static String buildECommunicationRequest(String login, String password, String birthDate, String cardNumber,
            String confirmation, String source) {
        return envelope("SetZadostVydaniPristupuEKom", login, password, birthDate, cardNumber, confirmation, source);
    }

    public static String buildDataRecoveryRequest(String login, String password, String birthDate, String cardNumber,
            String confirmation, String source) {
        return envelope("SetZadostObnoveniPristupuEKom", login, password, birthDate, cardNumber, confirmation, source);
    }

    public static String buildAgreementRequest(String login, String password, String phone, String email, String consent,
            String consentCommunication, String confirmation, String source, String birthNumber) {
        return envelope("SetSouhlasProKomunikaci", login, password, phone, email, consent, consentCommunication,
                confirmation, source, birthNumber);
    }

    public static String buildCancelAccessRequest(String login, String password, String reason, String confirmation,
            String source, String birthNumber) {
        return envelope("SetZadostZruseniEKom", login, password, reason, confirmation, source, birthNumber);
    }

    public static String buildNewCardRequest(String login, String password, String confirmation, String source,
            String birthNumber) {
        return envelope("SetZadostVydaniPrukazuPoj", login, password, confirmation, source, birthNumber);
    }

    public static String buildGetOsobniUcet(String login, String password, String from, String to, String familyIdent) {
        return envelope("GetOsobniUcet", login, password, from, to, familyIdent);
    }

    public static String buildGetPrukazPojistence(String login, String password, String familyIdent) {
        return envelope("GetPrukazPojistence", login, password, familyIdent);
    }

    /**
     * Positions are login arg0, x1 arg1, password arg2, x2 arg3, familyIdent arg4 and year arg5.
     */
    public static String buildGetVyuctPrehlOSVC(String login, String x1, String password, String x2, String familyIdent, String year) {
        return envelope("GetVyuctPrehlOSVC", login, x1, password, x2, familyIdent, year);
    }

    /**
     * Positions are login arg0, x1 arg1, password arg2, from arg3, to arg4 and payerType arg5.
     */
    public static String buildGetPrehledPlateb(String login, String x1, String password, String from, String to, String payerType) {
        return envelope("GetPrehledPlateb", login, x1, password, from, to, payerType);
    }

    public static String buildGetPojistneDoby(String login, String x1, String password, String x2, String familyIdent) {
        return envelope("GetPojistneDoby", login, x1, password, x2, familyIdent);
    }

    public static String buildGetPrehledPoplatku(String login, String password, String year) {
        return envelope("GetPrehledPoplatku", login, password, year);
    }

    public static String buildGetICOOrdHodiny(String token, String ico) {
        // The operation sent is GetICOHours, a different name from the method's suffix.
        return envelope("GetICOHours", token, ico);
    }

    public static String buildGetOsetrujiciLekari(String login, String x1, String password, String x2, String from, String to,
            String familyIdent) {
        return envelope("GetOsetrujiciLekari", login, x1, password, x2, from, to, familyIdent);
    }

    public static String buildGetMojiLekari(String login, String x1, String password, String familyIdent) {
        return envelope("GetMojiLekari", login, x1, password, familyIdent);
    }

    public static String buildGetKartaZObec(String login, String x1, String password, String x2, String familyIdent) {
        return envelope("GetKartaZObec", login, x1, password, x2, familyIdent);
    }

    /**
     * The card goes after the five arguments as the kartaZObecPojistenec tree that GetKartaZObec
     * answers with (the inverse of PatientCardParser).
     */
    public static String buildSetKartaZObec(String login, String x1, String password, String x2, String familyIdent, Report card) {
        // The five values become arg0 to arg4, and the card tree follows as their sibling inside
        // the operation element. The order of appends here is the element order in the sent XML.
        StringBuilder xml = arguments(login, x1, password, x2, familyIdent);
        xml.append("<kartaZObecPojistenec>");
        // Each pair array is read as an id at index 0 and a name at index 1, filling the id child
        // and the nazev child of the wrapping element.
        String[] pair = card.getPatientName();
        xml.append("<chronicita>");
        element(xml, "idChronicita", pair[0]);
        element(xml, "nazev", pair[1]);
        xml.append("</chronicita>");
        element(xml, "chronicitaJina", card.getPatientFirstName());
        // Boolean getters are sent as ano or ne through yesNo.
        element(xml, "dite", yesNo(card.isSigned()));
        // Writes one alergie element per list entry, with label as the id and value as nazev; an
        // empty list writes none.
        for (LabelValuePair allergy : card.getLabelValuePairs()) {
            xml.append("<alergie>");
            element(xml, "idAlergie", allergy.getLabel());
            element(xml, "nazev", allergy.getValue());
            xml.append("</alergie>");
        }
        element(xml, "specifikaceAlergie", card.getSummary());
        for (ValueLabelPair anamnesis : card.getValueLabelPairs()) {
            xml.append("<anamneza>");
            element(xml, "idAnamneza", anamnesis.getLabel());
            element(xml, "nazev", anamnesis.getValue());
            xml.append("</anamneza>");
        }
        element(xml, "operaceUrazy", card.getPatientLastName());
        medications(xml, "trvaleLeky", card.getSecondaryMedications());
        medications(xml, "aktualneUzivaneLeky", card.getMedications());
        // Dates go out as eight digits, yyyyMMdd, through date, and a null date gives an empty
        // element.
        element(xml, "souhlas", date(card.getCreatedDate()));
        element(xml, "nikotinismus", yesNo(card.isPrinted()));
        element(xml, "provereno", date(card.getStartDate()));
        element(xml, "vyska", card.getDoctorName());
        element(xml, "vaha", card.getInstitutionName());
        element(xml, "mereniDatum", date(card.getEndDate()));
        element(xml, "bmiHodnota", card.getId());
        // bmi must hold at least three entries: index 0 is popis, 1 is kategorie and 2 is riziko.
        String[] bmi = card.getIdentifiers();
        xml.append("<bmi>");
        element(xml, "popis", bmi[0]);
        element(xml, "kategorie", bmi[1]);
        element(xml, "riziko", bmi[2]);
        xml.append("</bmi>");
        element(xml, "tetanusDatum", date(card.getReviewDate()));
        pair = card.getDoctorNames();
        xml.append("<hodnoceniVysky>");
        element(xml, "idHodnoceniVysky", pair[0]);
        element(xml, "nazev", pair[1]);
        xml.append("</hodnoceniVysky>");
        pair = card.getInstitutionNames();
        xml.append("<hodnoceniBMI>");
        element(xml, "idHodnoceniBMI", pair[0]);
        element(xml, "nazev", pair[1]);
        xml.append("</hodnoceniBMI>");
        element(xml, "ockovaniPovinna", yesNo(card.isApproved()));
        // Contacts 1 and 2 produce osobaBlizka1, osobaBlizka1Tel, osobaBlizka2 and
        // osobaBlizka2Tel, with the name at index 0 and the phone at index 1.
        for (int i = 1; i <= 2; i++) {
            String[] person = card.getContact(i);
            element(xml, "osobaBlizka" + i, person[0]);
            element(xml, "osobaBlizka" + i + "Tel", person[1]);
        }
        element(xml, "poznamka", card.getDiagnosisText());
        element(xml, "vyplneno", yesNo(card.isArchived()));
        xml.append("</kartaZObecPojistenec>");
        // wrap places the whole built string inside the SetKartaZObec operation element.
        return wrap("SetKartaZObec", xml);
    }

    /**
     * Writes one element named by name per medication, each holding its date range, name and
     * dosage in that order; an empty list writes nothing.
     */
    private static void medications(StringBuilder xml, String name, List<Medication> list) {
        for (Medication medication : list) {
            xml.append('<').append(name).append('>');
            element(xml, "datumOd", date(medication.getValidFrom()));
            element(xml, "datumDo", date(medication.getValidTo()));
            element(xml, "nazev", medication.getName());
            element(xml, "davkovani", medication.getDosage());
            xml.append("</").append(name).append('>');
        }
    }

    private static String yesNo(boolean value) {
        return value ? "ano" : "ne";
    }

    /**
     * SimpleDateFormat keeps mutable state, and building one per call means no instance is shared
     * between calls. Locale.US keeps the digits ASCII.
     */
    private static String date(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    /**
     * With no args the operation element is left empty.
     */
    private static String envelope(String operation, String... args) {
        return wrap(operation, arguments(args));
    }

    private static StringBuilder arguments(String... args) {
        StringBuilder xml = new StringBuilder();
        // Names count from zero, so two values a and b give arg0 holding a and arg1 holding b.
        for (int i = 0; i < args.length; i++) {
            element(xml, "arg" + i, args[i]);
        }
        return xml;
    }

    private static String wrap(String operation, StringBuilder content) {
        // content is inserted as text with no further escaping, so it has to come from element to
        // stay well-formed.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"http://kartaz/\">"
                + "<soapenv:Header/><soapenv:Body><ns:" + operation + ">" + content + "</ns:" + operation + ">"
                + "</soapenv:Body></soapenv:Envelope>";
    }

    // a null value is sent as an empty element
    private static void element(StringBuilder xml, String name, String value) {
        // The five XML special characters are replaced by entities and every other character is
        // copied unchanged; for example a&b is written as a&amp;b.
        xml.append('<').append(name).append('>');
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                switch (c) {
                    case '&': xml.append("&amp;"); break;
                    case '<': xml.append("&lt;"); break;
                    case '>': xml.append("&gt;"); break;
                    case '"': xml.append("&quot;"); break;
                    case '\'': xml.append("&apos;"); break;
                    default: xml.append(c);
                }
            }
        }
        xml.append("</").append(name).append('>');
    }
}
