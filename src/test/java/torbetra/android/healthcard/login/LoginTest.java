/*
 * Tests logging in through the login screen against the stub server, and what follows: the session
 * and family steps held in singletons, the stored credentials, the desktop title and menu,
 * switching to a family member, logging out, and logging in again. logIn drives the screen and
 * waits for its answer. select fires desktop menu items directly. Every test resets the singletons
 * and starts the stub server first.
 */
package torbetra.android.healthcard.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torbetra.android.healthcard.lifecard.LifeCardTest.reply;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.health.store.ProgressTracker;
import app.health.store.ReminderSettings;
import app.health.store.SessionHolder;
import app.helper.TextCodec;
import app.medical.Contact;
import java.util.List;

import stubs.wskartaz.WsKartaZServer;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.desktop.DesktopActivity;
import torbetra.android.healthcard.desktop.DesktopActivityTest;
import torbetra.android.healthcard.model.LegalRepresentative;
import torbetra.android.healthcard.model.lists.LegalRepresentativeSingleton;
import torbetra.android.healthcard.model.lists.UserSingleton;
import torbetra.android.healthcard.tile.login.loginActivity;
import torbetra.android.healthcard.utils.parsers.LegalRepresentativesParser;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private WsKartaZServer server;

    /**
     * SessionHolder, ProgressTracker and ReminderSettings are singletons that outlive a test, so
     * each one is reset here.
     */
    @Before
    public void setUp() throws Exception {
        SessionHolder.getInstance().clearSession();
        ProgressTracker.getInstance().clearSteps();
        ReminderSettings.getInstance().setEnabled(true);
        server = WsKartaZServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in through the login screen; returns the screen after the answer was delivered. */
    static loginActivity logIn(String number, String password) throws Exception {
        // The screen is fully set up before the fields are filled, so the typed values are not
        // overwritten during setup.
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNumberEditText)).setText(number);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        // Clears earlier dialogs so the loop below stops only on a dialog this login produced.
        ShadowDialog.reset();
        login.findViewById(R.id.loginButton).performClick();
        // Waits at most 1000 × 10 ms, until the screen finishes (success) or an AlertDialog
        // appears (refusal). It returns either way, and callers assert the outcome.
        for (int i = 0; i < 1000 && !login.isFinishing() && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return login;
    }

    @Test
    public void loginStartsSessionWithFamilyAndStoresCredentials() throws Exception {
        loginActivity login = logIn("1000001", "heslo1");

        assertTrue(login.isFinishing());
        assertTrue(SessionHolder.getInstance().hasSession());
        assertEquals("Jan Novák", SessionHolder.getInstance().getSession().getCode());
        assertEquals("8005124006", SessionHolder.getInstance().getSession().getTrimmedText());
        // Two steps: the insured person plus one family member, the same two the member chooser
        // lists later.
        assertEquals(2, ProgressTracker.getInstance().countSteps());
        String stored = login.getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE).getString("user_pass", null);
        // The stored value decodes through TextCodec to the password that was typed.
        assertEquals("heslo1", TextCodec.decode(stored, "UTF-8"));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DesktopActivity.class.getName(), next.getComponent().getClassName());

        // The desktop title shows the session's name, and the login menu item reads logout while a
        // session exists.
        DesktopActivity desktop = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        assertEquals("Jan Novák", desktop.getSupportActionBar().getTitle().toString());
        NavigationView nav = desktop.findViewById(R.id.nav_view);
        assertEquals(desktop.getString(R.string.logout), nav.getMenu().findItem(R.id.nav_login).getTitle().toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        loginActivity login = logIn("1000001", "spatne");

        // A refused login keeps the screen open, starts no session and shows the login_failed
        // dialog.
        assertFalse(login.isFinishing());
        assertFalse(SessionHolder.getInstance().hasSession());
        assertEquals(login.getString(R.string.login_failed), DesktopActivityTest.title(ShadowDialog.getLatestDialog()));
    }

    /**
     * Calls the desktop's handler directly instead of tapping the drawer, then idles so the
     * dialogs or activities it posts appear.
     */
    private static void select(DesktopActivity desktop, int item) {
        NavigationView nav = desktop.findViewById(R.id.nav_view);
        MenuItem menuItem = nav.getMenu().findItem(item);
        desktop.onNavigationItemSelected(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chooseFamilyMemberThenLogOut() throws Exception {
        logIn("1000001", "heslo1");
        DesktopActivity desktop = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        // Jan's tetanus date, as his health card stores it
        desktop.getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE).edit()
                .putString("import_pref_tetanus", "20200201").commit();

        select(desktop, R.id.nav_chooseUser);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView members = picker.findViewById(R.id.choiceListView);
        assertEquals(2, members.getCount());
        // Entry 1 is the family member; entry 0 is the insured person.
        shadowOf(members).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        // Switching moves to step 1, flags the session and puts the member's number in text, while
        // kind keeps the login number.
        assertEquals(1, ProgressTracker.getInstance().getCurrentStep());
        assertTrue(SessionHolder.getInstance().getSession().isFlagged());
        assertEquals("1503085606", SessionHolder.getInstance().getSession().getTrimmedText());
        assertEquals("1000001", SessionHolder.getInstance().getSession().getKind());
        // the member's reminders are not planned from Jan's date
        assertEquals("", desktop.getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE)
                .getString("import_pref_tetanus", null));

        // Logout asks first; confirming clears the session and the steps and starts another
        // screen.
        select(desktop, R.id.nav_login);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(desktop.getString(R.string.logout), DesktopActivityTest.title(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SessionHolder.getInstance().hasSession());
        assertEquals(0, ProgressTracker.getInstance().countSteps());
        assertNotNull(shadowOf(desktop).getNextStartedActivity());
    }

    @Test
    public void loggingInAgainKeepsTheInsuredPersonAmongTheMembers() throws Exception {
        logIn("1000001", "heslo1");
        DesktopActivity desktop = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        // After back, choosing a user sends the user to the login screen instead of opening the
        // member chooser.
        desktop.onBackPressed();
        select(desktop, R.id.nav_chooseUser);
        assertEquals(loginActivity.class.getName(), shadowOf(desktop).getNextStartedActivity().getComponent().getClassName());
        logIn("1000001", "heslo1");
        // A second login still yields two steps, with the insured person first.
        assertEquals(2, ProgressTracker.getInstance().countSteps());
        assertEquals("8005124006", ((Contact) ProgressTracker.getInstance().getSteps().get(0)).getCode());

        // the older parser of the same answer, asked twice
        String family = "<vysledek><kod>1</kod><text>OK</text></vysledek><pojistenec><jmenoPrijmeni>Jan Novák</jmenoPrijmeni>"
                + "<rodneCislo>8005124006</rodneCislo></pojistenec><zastupovanaOsobaList><rodneCislo>1503085606</rodneCislo>"
                + "<jmeno>Tomáš</jmeno><prijmeni>Novák</prijmeni></zastupovanaOsobaList>";
        // After resetUser the same reply is parsed twice, yet there are still two members and the
        // first is the user, so parsing again does not duplicate them.
        UserSingleton.getInstance().resetUser();
        new LegalRepresentativesParser().parse(reply(family));
        new LegalRepresentativesParser().parse(reply(family));
        List<LegalRepresentative> members = LegalRepresentativeSingleton.getInstance().getLegalRepresentativeMembers();
        assertEquals(2, members.size());
        assertTrue(members.get(0).isUser());
    }
}
