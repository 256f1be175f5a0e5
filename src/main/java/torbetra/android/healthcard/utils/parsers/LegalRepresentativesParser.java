/*
 * Rebuilds LegalRepresentativeSingleton from a response by clearing the list first. The pojistenec
 * element then adds an entry flagged as the user, and each zastupovanaOsobaList element adds a
 * plain entry. The pojistenec data may also fill the user in UserSingleton, depending on whether a
 * non-host user is already set. In this parser vysledek wraps kod and text children, which
 * readResult reads.
 */
package torbetra.android.healthcard.utils.parsers;

import torbetra.android.healthcard.model.LegalRepresentative;
import app.medical.ParseResult;
import torbetra.android.healthcard.model.lists.LegalRepresentativeSingleton;
import torbetra.android.healthcard.model.lists.UserSingleton;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LegalRepresentativesParser extends MasterParser {

    private static final String PRISLUSNIK = "zastupovanaOsobaList";
    private static final String RC = "rodneCislo";
    private static final String PRIJMENI = "prijmeni";
    private static final String JMENO = "jmeno";
    private static final String RODNE_PRIJMENI = "rodnePrijmeni";
    private static final String TITUL_PRED = "titulPred";
    private static final String TITUL_ZA = "titulZa";
    private static final String JMENO_PRIJMENI = "jmenoPrijmeni";
    private static final String NAROZENI_DATUM = "narozeniDatum";
    private static final String POJISTENEC = "pojistenec";
    private static final String KOD = "kod";
    private static final String TEXT = "text";

    @Override
    protected ParseResult readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        LegalRepresentativeSingleton legalRepresentativeSingleton = LegalRepresentativeSingleton.getInstance();
        UserSingleton userSingleton = UserSingleton.getInstance();
        // Clearing first means the list holds only entries read from this response.
        legalRepresentativeSingleton.clear();

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase("vysledek")) {
                String[] results = readResult(parser);
                result.setCode(results[0]);
                result.setText(results[1]);
            } else if (name.equalsIgnoreCase(POJISTENEC)) {
                // A non-host user already set is kept as it is, but the insured person is listed
                // all the same, as the list was cleared above.
                boolean keepUser = userSingleton.getUser() != null && !userSingleton.getUser().isHost();
                if (!keepUser) {
                    // The user must exist here because readUser calls getUser() on the singleton
                    // it is given. Null is passed instead only when the user is kept, so the kept
                    // user is not overwritten.
                    userSingleton.createUser(false);
                }
                LegalRepresentative user = new LegalRepresentative();
                // Marks this entry as the insured person, setting it apart from the
                // zastupovanaOsobaList entries.
                user.setUser(true);
                readUser(parser, keepUser ? null : userSingleton, user);
                legalRepresentativeSingleton.addLegalRepresentative(user);
            } else if (name.equalsIgnoreCase(PRISLUSNIK)) {
                LegalRepresentative legalRepresentative = new LegalRepresentative();
                readLegalRepresentative(parser, legalRepresentative);
                legalRepresentativeSingleton.addLegalRepresentative(legalRepresentative);
            }
        }

        return result;
    }
    /*
    <pojistenec>
            <jmenoPrijmeni>...</jmenoPrijmeni>
            <rodneCislo>0</rodneCislo>
        </pojistenec>
     */
    private void readUser(XmlPullParser parser, UserSingleton userSingleton, LegalRepresentative legalRepresentative) throws XmlPullParserException, IOException {
        // Reads jmenoPrijmeni and rodneCislo and gives each value to the representative. When
        // userSingleton is not null, each value also goes to its current user. Other children are
        // skipped, so only this element's end tag stops the loop.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase(JMENO_PRIJMENI)) {
                String text = readText(parser);
                if (userSingleton != null)
                    userSingleton.getUser().setName(text);
                legalRepresentative.setName(text);
            } else if (name.equalsIgnoreCase(RC)) {
                String text = readText(parser);
                if (userSingleton != null)
                    userSingleton.getUser().setIdentNumber(text);
                legalRepresentative.setIdentNumber(text);
            } else {
                skipTag(parser);
            }

        }
    }

    /**
     * Fills rodneCislo, jmeno and prijmeni of one represented person. The first and last names
     * stay separate here, unlike the single jmenoPrijmeni of pojistenec.
     */
    private void readLegalRepresentative(XmlPullParser parser, LegalRepresentative legalRepresentative) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase(RC)) {
                legalRepresentative.setIdentNumber(readText(parser));
            } else if (name.equalsIgnoreCase(JMENO)) {
                legalRepresentative.setName(readText(parser));
            } else if (name.equalsIgnoreCase(PRIJMENI)) {
                legalRepresentative.setLastName(readText(parser));
            } else {
                skipTag(parser);
            }

        }
    }

    /**
     * Returns a two-element array with the kod text first and the text element second. Either
     * starts as the empty string and stays so when its element is absent.
     */
    private String[] readResult(XmlPullParser parser) throws XmlPullParserException, IOException {
        String res = "";
        String error = "";

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase(KOD)) {
                res = readText(parser);
            } else if (name.equalsIgnoreCase(TEXT)) {
                error = readText(parser);
            }
        }

        return new String[]{res, error};
    }
}
