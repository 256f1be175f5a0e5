/*
 * Robolectric tests drive the self-service hub and its five request screens against a
 * WsKartaZServer started for each test. open idles the main looper after setup. logIn fills the
 * session singleton for screens that need a logged-in person. send clicks the send button and
 * waits for a new AlertDialog, returning its message, so the assertions read the server's answer
 * as the screen shows it. Field checks that refuse a request before it is sent are read from the
 * latest toast. The last test runs PersonDetailsParser directly on a reply and checks the address
 * it builds.
 */
package torbetra.android.healthcard.selfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torbetra.android.healthcard.lifecard.LifeCardTest.reply;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.health.store.CurrentUser;
import app.health.store.SessionHolder;
import app.insurance.xml.PersonDetailsParser;
import app.medical.FormItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.wskartaz.WsKartaZServer;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.desktop.DesktopActivity;
import torbetra.android.healthcard.tile.agreement.AgreementActivity;
import torbetra.android.healthcard.tile.cancelaccess.CancelAccessActivity;
import torbetra.android.healthcard.tile.datarecovery.DataRecoveryActivity;
import torbetra.android.healthcard.tile.ecommunication.ECommunicationActivity;
import torbetra.android.healthcard.tile.newcard.NewCardActivity;
import torbetra.android.healthcard.tile.selfservice.SelfServiceActivity;

/**
 * The self-service hub and its five screens against the replacement server (stubs/wskartaz-data.xml:
 * Jan Novák, account 1000001/heslo1, birth number 8005124006, born 1980-05-12, card 80203100008005124006).
 */
@RunWith(RobolectricTestRunner.class)
public class SelfServiceTest {

    /**
     * Card number used by the screens that identify a person by card and birth date.
     */
    private static final String CARD = "80203100008005124006";

    /**
     * A fresh server for each test, stopped in tearDown.
     */
    private WsKartaZServer server;

    @Before
    public void setUp() throws Exception {
        server = WsKartaZServer.start();
        // Every test starts logged out, and those that need a session call logIn.
        SessionHolder.getInstance().clearSession();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void logIn() {
        // Starts a session, then fills its kind, group, code and text with the account, password,
        // name and birth number the answers are expected for. getSession is only called after
        // startSession.
        SessionHolder.getInstance().startSession(false);
        FormItem session = SessionHolder.getInstance().getSession();
        session.setKind("1000001");
        session.setGroup("heslo1");
        session.setCode("Jan Novák");
        session.setText("8005124006");
    }

    private static <T extends Activity> T open(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls).setup().get();
        // The idle lets work posted during creation, such as presetting fields, run before the
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks send and waits for the answer dialog that follows the progress dialog; returns its message. */
    private static String send(Activity activity) throws InterruptedException {
        // Kept so that an earlier dialog is not mistaken for the answer.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.sendButton).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only an AlertDialog other than the one seen before the click ends the wait, so
            // neither a progress dialog nor an earlier answer counts.
            if (latest != before && latest instanceof AlertDialog) {
                // The text is read from the platform message view of the dialog.
                return ((TextView) latest.findViewById(android.R.id.message)).getText().toString();
            }
            Thread.sleep(10);
        }
        // Reaching the 10-second deadline fails the test.
        throw new AssertionError("no answer dialog");
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void eCommunicationRequestShowsTheFoundPerson() throws Exception {
        // DatePicker months count from 0, so month 4 in updateDate is May.
        ECommunicationActivity activity = open(ECommunicationActivity.class);
        ((DatePicker) activity.findViewById(R.id.datePicker)).updateDate(1980, 4, 12);
        setText(activity, R.id.cardNumberEditText, CARD);

        String message = send(activity);

        // The answer starts with ecommunication_respond and puts the name and the address on
        // separate lines.
        assertTrue(message, message.startsWith(activity.getString(R.string.ecommunication_respond)));
        assertTrue(message, message.contains("Jan Novák\nLipová 12, 12000 Praha 2"));
    }

    @Test
    public void eCommunicationPresetsTheBirthDateAndChecksCardLengthAndAge() {
        logIn();
        ECommunicationActivity activity = open(ECommunicationActivity.class);
        DatePicker picker = activity.findViewById(R.id.datePicker);
        // With a session, the picker is preset to the session person's birth date.
        assertEquals(1980, picker.getYear());
        assertEquals(4, picker.getMonth());
        assertEquals(12, picker.getDayOfMonth());

        // A five-digit card number is refused with wrong_long_number before anything is sent.
        setText(activity, R.id.cardNumberEditText, "12345");
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals(activity.getString(R.string.wrong_long_number), ShadowToast.getTextOfLatestToast());

        // A birth date 17 years back is under age. The ten-digit number passes the length check
        // this time, so the toast is the age refusal.
        java.util.Calendar minor = java.util.Calendar.getInstance();
        minor.add(java.util.Calendar.YEAR, -17);
        picker.updateDate(minor.get(java.util.Calendar.YEAR), minor.get(java.util.Calendar.MONTH), minor.get(java.util.Calendar.DAY_OF_MONTH));
        setText(activity, R.id.cardNumberEditText, "1234567890");
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals(activity.getString(R.string.wrong_age), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataRecoveryForAnUnknownPersonIsRefused() throws Exception {
        DataRecoveryActivity activity = open(DataRecoveryActivity.class);
        ((DatePicker) activity.findViewById(R.id.datePicker)).updateDate(1981, 4, 12);
        // The card is right but the birth year is one off, so no person matches and
        // e_form_not_successful is shown.
        setText(activity, R.id.cardNumberEditText, CARD);

        assertEquals(activity.getString(R.string.e_form_not_successful), send(activity));
    }

    @Test
    public void agreementChecksItsFieldsThenSendsTheConsent() throws Exception {
        logIn();
        AgreementActivity activity = open(AgreementActivity.class);

        // An address ending in @ fails the email check.
        setText(activity, R.id.emailEditText, "jan.novak@");
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals("Chybně zadaný email", ShadowToast.getTextOfLatestToast());

        setText(activity, R.id.emailEditText, "jan.novak@example.cz");
        // A five-digit phone number fails the number check.
        setText(activity, R.id.phoneEditText, "60311");
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals("Chybně zadané číslo", ShadowToast.getTextOfLatestToast());

        // Valid email and phone plus both boxes ticked let the consent be sent.
        setText(activity, R.id.phoneEditText, "603111222");
        ((CheckBox) activity.findViewById(R.id.agreementCheckBox)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.mobileCheckBox)).setChecked(true);
        String message = send(activity);

        assertTrue(message, message.startsWith(activity.getString(R.string.agreement_respond)));
        assertTrue(message, message.contains("Jan Novák"));
    }

    @Test
    public void cancelAccessRevokesTheAccount() throws Exception {
        logIn();
        CancelAccessActivity activity = open(CancelAccessActivity.class);
        setText(activity, R.id.reasonToCancelEditText, "Už nepotřebuji");

        String message = send(activity);
        assertTrue(message, message.startsWith(activity.getString(R.string.cancel_access_respond)));

        // the cancelled account's credentials are refused afterwards
        assertEquals(activity.getString(R.string.e_form_not_successful), send(activity));
    }

    @Test
    public void newCardRequestIsAnsweredForTheSessionPerson() throws Exception {
        logIn();
        NewCardActivity activity = open(NewCardActivity.class);

        // The request needs nothing beyond the session.
        String message = send(activity);

        assertTrue(message, message.startsWith(activity.getString(R.string.new_card_respond)));
        assertTrue(message, message.contains("Jan Novák"));
    }

    @Test
    public void hubTilesFollowTheSession() {
        SelfServiceActivity activity = open(SelfServiceActivity.class);
        // When logged out, the new-card tile leads to the login activity, checked by its full
        // class name. The e-communication tile opens its screen directly.
        activity.findViewById(R.id.newCardTile).performClick();
        assertEquals("torbetra.android.healthcard.tile.login.loginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.eCommunicationTile).performClick();
        assertEquals(ECommunicationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        logIn();
        // After logIn, a newly opened hub sends the same tile to NewCardActivity.
        activity = open(SelfServiceActivity.class);
        activity.findViewById(R.id.newCardTile).performClick();
        assertEquals(NewCardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerLogoutEndsTheSession() {
        logIn();
        SelfServiceActivity activity = open(SelfServiceActivity.class);
        com.google.android.material.navigation.NavigationView nav = activity.findViewById(R.id.nav_view);

        // For a logged-in hub, the login item asks for confirmation, and the positive button ends
        // the session.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_login));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // No session remains, and the desktop is started next.
        assertFalse(SessionHolder.getInstance().hasSession());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DesktopActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void foundPersonsAddressIsReadPastAHouseNumber() throws Exception {
        // The address holds street, house number, town and postcode, in that order.
        new PersonDetailsParser().parse(reply("<vysledek><vysledekZpracovani>1</vysledekZpracovani></vysledek><jmeno>Jan</jmeno>"
                + "<prijmeni>Novák</prijmeni><adresa><ulice>Lipová</ulice><cisloPopisne>12</cisloPopisne><obec>Praha 2</obec>"
                + "<postovniSmerovaciCislo>12000</postovniSmerovaciCislo></adresa>"));
        // The house number is left out, and the rest reads as street, then postcode and town.
        assertEquals("Lipová, 12000 Praha 2", CurrentUser.getInstance().getAddress().toString());
    }
}
