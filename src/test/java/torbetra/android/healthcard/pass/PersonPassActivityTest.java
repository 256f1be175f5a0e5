/*
 * Tests the insurance card screen: fetching the card, showing it as HTML, storing it in the
 * PassPerson table and reading it back. It also covers the dialogs shown when no card can be had.
 * Tests set up the shared SessionHolder through login, build the activity through open() and read
 * the HTML from the WebView shadow. offline() marks every network disconnected, and rows() counts
 * the stored cards for an ident.
 */
package torbetra.android.healthcard.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import app.data.db.PassPersonDao;
import app.database.DatabaseHelper;
import app.health.store.SessionHolder;
import app.health.store.SettingsHolder;
import app.medical.PersonDetails;
import stubs.wskartaz.WsKartaZServer;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.pass.PersonPassActivity;

/**
 * The insurance card: fetched from the replacement server, stored, shown again from the database; the messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonPassActivityTest {

    private WsKartaZServer server;
    private PersonPassActivity activity;

    @Before
    public void setUp() throws Exception {
        server = WsKartaZServer.start();
        // The chosen person is held in the SettingsHolder singleton and is reset here so that it
        // does not carry over between tests.
        SettingsHolder.getInstance().setPerson(null);
    }

    @After
    public void tearDown() {
        SessionHolder.getInstance().clearSession();
        // The first test stops the server itself and sets the field to null, so tearDown must not
        // stop it again.
        if (server != null) server.stop();
    }

    private static void login(String birthNumber, boolean familyMember) {
        SessionHolder.getInstance().startSession(false);
        SessionHolder.getInstance().getSession().setKind("1000001");
        SessionHolder.getInstance().getSession().setGroup("heslo1");
        SessionHolder.getInstance().getSession().setCode("Jan Novák");
        SessionHolder.getInstance().getSession().setText(birthNumber);
        // The last flag marks the session as a family member's.
        SessionHolder.getInstance().getSession().setFlagged(familyMember);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void open() {
        activity = Robolectric.buildActivity(PersonPassActivity.class).setup().get();
        // Idling runs the work posted during creation, so a card read from the database is already
        // in the WebView when open() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowWebView.LoadDataWithBaseURL shown() {
        return shadowOf((WebView) activity.findViewById(R.id.webviewPrograms)).getLastLoadDataWithBaseURL();
    }

    private static long rows(String ident) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Counts the rows for one ident, so a refresh that appended a row instead of replacing one
        // would show as 2.
        return DatabaseUtils.queryNumEntries(db, "PassPerson", "ident = ?", new String[] { ident });
    }

    private static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // Every network type reported by the ConnectivityManager is replaced with a
            // disconnected NetworkInfo, so the app sees no connection of any kind.
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
    }

    @Test
    public void cardIsFetchedShownAndStoredThenShownFromTheDatabaseWithoutTheServer() throws Exception {
        login("8005124006", false);
        open();
        waitFor(() -> shown() != null);
        String html = shown().data;
        // The asset base URL lets relative paths such as karty/ehic.png in the page resolve to the
        // app's assets.
        assertEquals("file:///android_asset/", shown().baseUrl);
        for (String part : new String[] { "url('karty/ehic.png')", ">Jan<", ">Novák<", ">12/05/1980<", ">8005124006<",
                ">211 - ZPMV<", ">80203100008005124006<", ">31/12/2030<" }) {
            assertTrue(part, html.contains(part));
        }
        assertEquals(1, rows("8005124006"));

        server.stop();
        server = null;
        offline();
        // Clearing the recorded dialogs lets the assertNull below show that reopening without a
        // network raised no dialog at all.
        ShadowDialog.reset();
        open();
        // The same HTML comes back with the server gone and the network off, so it must come from
        // the stored row.
        assertEquals(html, shown().data);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedCardOfAFamilyMemberIsShownAndReplacedByTheRefresh() throws Exception {
        PersonDetails old = new PersonDetails();
        old.setFirstName("Tomáš");
        old.setLastName("Novák");
        old.setBirthNumber("1503085606");
        old.setCardType("KPCC");
        old.setValidTo("2020-03-31+01:00");
        old.setBirthDate("2015-03-08+01:00");
        old.setInstitutionCode("211");
        old.setCardNumber("1");
        PassPersonDao dao = new PassPersonDao(RuntimeEnvironment.getApplication());
        dao.open();
        // The stored card is older and of a different type than the server's, so the shown page
        // and the later refresh can be told apart.
        dao.insertPerson(old);

        login("1503085606", true);
        open();
        // The stored card appears before any fetch completes.
        assertTrue(shown().data.contains("url('karty/kpcc.png')"));
        // The change of card type in the database is the sign that the background refresh
        // finished.
        waitFor(() -> "PPB".equals(dao.findPersonByIdent("1503085606").getCardType()));
        PersonDetails stored = dao.findPersonByIdent("1503085606");
        assertEquals("2029-03-31+01:00", stored.getValidTo());
        assertEquals("80203100001503085606", stored.getCardNumber());
        // Still one row, so the refresh replaced the old card instead of adding a second one.
        assertEquals(1, rows("1503085606"));
        dao.close();
    }

    @Test
    public void guestAndOfflineUserWithoutAStoredCardGetAMessageThatClosesTheScreen() {
        // A guest session (true) with no stored card for this ident gets the login message.
        SessionHolder.getInstance().startSession(true);
        SessionHolder.getInstance().getSession().setText("7559232307");
        open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pro získání patřičných údajů je nutné se přihlásit.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The neutral button closes the screen, and no person is left selected.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(SettingsHolder.getInstance().getPerson());

        login("7559232307", false);
        offline();
        open();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A logged-in user with no network and no stored card gets the check_connection message
        // instead.
        assertEquals(activity.getString(R.string.check_connection), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
