/*
 * Robolectric tests of the desktop screen: the first and later starts, the guest form's checks and
 * saving, and which screen each tile starts with and without a session. The session and reminder
 * singletons are reset before each test. Results are read back through shadows: stored
 * preferences, toasts, started intents and shown dialogs. Most tests build a fresh activity and
 * idle the main looper so posted work runs. Dialogs are then found by title, because several can
 * be showing at the same time.
 */
package torbetra.android.healthcard.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.health.store.ReminderSettings;
import app.health.store.SessionHolder;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.healthguide.HealthGuidePrefActivity;
import torbetra.android.healthcard.tile.lifecard.LifeCardMenuActivity;
import torbetra.android.healthcard.tile.login.loginActivity;
import torbetra.android.healthcard.tile.overviews.OverviewMenuActivity;
import torbetra.android.healthcard.tile.pass.PersonPassActivity;
import torbetra.android.healthcard.tile.personalacc.PersonalAccountActivity;
import torbetra.android.healthcard.tile.preferences.AutoExportPreferencesActivity;

@RunWith(RobolectricTestRunner.class)
public class DesktopActivityTest {

    private DesktopActivity activity;

    /**
     * Runs before every test because SessionHolder and ReminderSettings are process-wide
     * singletons. Without it, a session started by one test would still be active in the next, and
     * the login-guarded tiles would open their screens.
     */
    @Before
    public void clearSession() {
        SessionHolder.getInstance().clearSession();
        ReminderSettings.getInstance().setEnabled(false);
    }

    /**
     * The preferences file that every stored value in these tests is read from. It needs activity
     * to be set first.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);
    }

    /**
     * Waits for work that finishes off the main thread, such as the database preparation that ends
     * in a toast. Each round runs pending main-looper tasks and sleeps 10 ms. After 1000 rounds,
     * roughly ten seconds plus idling time, it fails with "timed out".
     */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * A dialog without an alertTitle view yields an empty string instead of a null dereference.
     * Such a dialog is matched by dialog() only when the title prefix is empty.
     */
    public static String title(Dialog dialog) {
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? "" : title.getText().toString();
    }

    /** The showing dialog whose title starts with the given text, and which holds the given view if not 0. */
    private AlertDialog dialog(String title, int view) {
        // getShownDialogs can list dialogs that are no longer on screen, so isShowing filters them
        // out. The view check tells apart dialogs whose titles share a prefix.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && title(d).startsWith(title) && (view == 0 || d.findViewById(view) != null)) {
                return (AlertDialog) d;
            }
        }
        // Null when nothing matches; the tests use this to assert that a dialog is absent.
        return null;
    }

    @Test
    public void firstStartShowsNewsGuestPromptTilesAndPreparesDatabase() throws Exception {
        // Resolving the MAIN/LAUNCHER intent for the package checks that DesktopActivity is the
        // first activity the manifest offers for it.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("torbetra.android.healthcard");
        assertEquals(DesktopActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        activity = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        // This toast signals that the background database preparation has finished. The later
        // asserts on the uuid preference and on the tiles depend on waiting for it here.
        idleUntil(() -> activity.getString(R.string.db_prepared).equals(ShadowToast.getTextOfLatestToast()));

        assertNotNull(activity.findViewById(R.id.sosTile));
        assertNotNull(activity.findViewById(R.id.passTile));
        assertNotNull(prefs().getString("uuid", null));
        // With no session, the action bar title is the unsigned-user text.
        assertEquals(activity.getString(R.string.unsigned_user), activity.getSupportActionBar().getTitle().toString());

        AlertDialog guestPrompt = dialog(activity.getString(R.string.guest_not_found_title), 0);
        assertNotNull(guestPrompt);
        // The guest prompt must not close on back or an outside tap, so the user has to answer it.
        assertFalse(shadowOf(guestPrompt).isCancelable());

        Dialog news = dialog(activity.getString(R.string.news_title), 0);
        assertNotNull(news);
        // Dismissing the news dialog stores 13 under show_new_dialog. HealthGuideTest stores the
        // same value up front so the news dialog does not appear there.
        news.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, prefs().getInt("show_new_dialog", 0));

        // the second start shows no news
        ShadowDialog.reset();
        // The shadow dialog list was reset, so the news dialog from the first start can no longer
        // match. The second start reads 13 back and shows none.
        activity = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, dialog(activity.getString(R.string.news_title), 0));
    }

    /**
     * Each call builds a new desktop and answers the guest prompt with its positive button. The
     * form is then found both by its title and by holding textEditName.
     */
    private AlertDialog openGuestForm() {
        activity = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dialog(activity.getString(R.string.guest_not_found_title), 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog(activity.getString(R.string.guest_dialog_title), R.id.textEditName);
    }

    /**
     * Fills in the name, birth number, near-person phone and tetanus date, then confirms. The
     * looper idle lets the validation toast or the save run before the caller asserts.
     */
    private void fill(AlertDialog form, String birthNumber, String date) {
        ((EditText) form.findViewById(R.id.textEditName)).setText("Eva Malá");
        ((EditText) form.findViewById(R.id.textEditIdentNumber)).setText(birthNumber);
        ((EditText) form.findViewById(R.id.textEditNearPersonPhone)).setText("602123456");
        ((EditText) form.findViewById(R.id.textEditTetanusVacinationDate)).setText(date);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guestFormRefusesBadBirthNumberAndBadDate() {
        // The two birth numbers differ only in their last digit. 8005124007 is refused with the
        // ident warning, while 8005124006 passes that check. The second attempt therefore fails
        // only on 31.4.2020, a day April does not have, and gets the tetanus warning.
        fill(openGuestForm(), "8005124007", "");
        assertEquals(activity.getString(R.string.guest_ident_number_warning), ShadowToast.getTextOfLatestToast());
        fill(openGuestForm(), "8005124006", "31.4.2020");
        assertEquals(activity.getString(R.string.guest_tetanus_warning), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may store a guest.
        assertFalse(prefs().getBoolean("has_guest", false));
    }

    @Test
    public void guestWithEmptyDateIsSavedAndShownInTheTitle() {
        // An empty tetanus date is accepted, unlike the malformed date above.
        fill(openGuestForm(), "8005124006", "");
        assertTrue(prefs().getBoolean("has_guest", false));
        assertTrue(prefs().getBoolean("emerg_ok_guest", false));
        assertEquals("Eva Malá", prefs().getString("guest_name", null));
        assertTrue(SessionHolder.getInstance().getSession().isRequired());
        // The 1980 in the subtitle matches the leading 80 of the birth number 8005124006.
        assertEquals("Eva Malá (1980)", activity.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void localUserSetUpAfterTheAutoExportIsPlannedAndTheDesktopStartsAgain() {
        // The auto-export preference screen is opened and its checkbox tapped before the guest
        // form, so the save that follows runs with that preference toggled.
        AutoExportPreferencesActivity export = Robolectric.buildActivity(AutoExportPreferencesActivity.class).setup().get();
        ((CheckBox) export.findViewById(R.id.prefCheckBox)).performClick();
        fill(openGuestForm(), "8005124006", "1.2.2020");
        assertTrue(prefs().getBoolean("has_guest", false));
        // Saving with a tetanus date starts a calendar ACTION_EDIT intent whose title embeds the
        // guest name between ", " and a space.
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertTrue(event.getStringExtra(CalendarContract.Events.TITLE).contains(", Eva Malá "));

        // A new desktop instance must rebuild the subtitle from stored guest data alone, which
        // shows that the guest survived the restart.
        activity = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        assertEquals("Eva Malá (1980)", activity.getSupportActionBar().getSubtitle().toString());
    }

    /** Taps a tile of the page; the class of the screen it starts, or null. */
    private String tap(Fragment page, int tile) {
        // getNextStartedActivity removes the intent it returns, so each tap sees only what that
        // tap started. Null means the tap started nothing.
        page.getView().findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void olderPagesOpenTheProtectedTilesOnlyWithASessionAndTheGuideOnceLocationIsGranted() {
        // Declared outside the loop so that afterwards it holds the page from the logged-in round,
        // which the guide-tile steps below use.
        Fragment first = null;
        for (boolean loggedIn : new boolean[] {false, true}) {
            if (loggedIn) {
                // Starting a session and setting its code makes every protected tile in the second
                // round open its own screen instead of the login screen.
                SessionHolder.getInstance().startSession(false);
                SessionHolder.getInstance().getSession().setCode("Jan Novák");
            }
            activity = Robolectric.buildActivity(DesktopActivity.class).setup().get();
            first = new FirstScreenFragment();
            Fragment second = new SecondScreenFragment();
            // Both pages go straight into the content view and are committed with commitNow, so
            // their views exist before tap() looks up the tiles.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).add(android.R.id.content, second).commitNow();
            String login = loginActivity.class.getName();
            assertEquals(loggedIn ? LifeCardMenuActivity.class.getName() : login, tap(first, R.id.healthcardTile));
            assertEquals(loggedIn ? PersonalAccountActivity.class.getName() : login, tap(first, R.id.personalAccTile));
            assertEquals(loggedIn ? OverviewMenuActivity.class.getName() : login, tap(first, R.id.summaryTile));
            assertEquals(loggedIn ? PersonPassActivity.class.getName() : login, tap(second, R.id.passTile));
        }

        // The guide tile first requests a permission. The test grants location on the shadow
        // application and feeds the result back with two granted entries, as if the user accepted.
        first.getView().findViewById(R.id.healthguideTile).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null && started.getComponent() == null) ;
        assertEquals(HealthGuidePrefActivity.class.getName(), started.getComponent().getClassName());
    }
}
