/*
 * Drives the registration form against the stub server. The test fills every field, submits, and
 * reads the answer dialog, first with an ident the app refuses and then with one it accepts.
 * Submitting is asynchronous, so each submit polls the main looper until a new AlertDialog
 * appears.
 */
package torbetra.android.healthcard.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.wskartaz.WsKartaZServer;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.eform.EFormActivity;

/** The registration form (SetRegistracniPrihlaska) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class EFormActivityTest {

    private WsKartaZServer server;

    @Before
    public void setUp() throws Exception {
        server = WsKartaZServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks OK and waits for the next message dialog; returns its text. */
    private static String submit(EFormActivity activity) throws InterruptedException {
        // The dialog shown before the click is kept so that an older dialog, such as the previous
        // answer, is not taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.okButton).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only a new androidx AlertDialog counts as the answer. Any other dialog that appears
            // meanwhile is passed over, and polling continues.
            if (latest != before && latest instanceof AlertDialog) {
                return ((TextView) latest.findViewById(android.R.id.message)).getText().toString();
            }
            Thread.sleep(10);
        }
        // Reached only when no answer dialog appeared within 10 seconds.
        throw new AssertionError("no answer dialog");
    }

    private static void set(EFormActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void refusesABadBirthNumberThenSendsTheApplication() throws Exception {
        EFormActivity activity = Robolectric.buildActivity(EFormActivity.class).setup().get();
        // Idling after setup runs any work the activity posted while it was created, before the
        // fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        set(activity, R.id.fistNameEditText, "Petr");
        set(activity, R.id.lastNameEditText, "Král");
        set(activity, R.id.identEditText, "8005124007");
        set(activity, R.id.phoneEditText, "777123456");
        set(activity, R.id.streetEditText, "Dlouhá");
        set(activity, R.id.cpEditText, "5");
        set(activity, R.id.cityEditText, "Praha 1");
        set(activity, R.id.pscEditText, "11000");
        ((Spinner) activity.findViewById(R.id.insurenceSpinner)).setSelection(2);
        // Runs the callbacks posted by the spinner selection so that the form sees the chosen
        // insurer before it is submitted.
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal text is the bad_ident string prefixed with an arrow and ended with the
        // platform line separator, so the exact separator matters for the comparison.
        assertEquals("-> " + activity.getString(R.string.bad_ident) + System.getProperty("line.separator"), submit(activity));

        set(activity, R.id.identEditText, "8005124006");
        // Only the ident changes between the two submits, so the success shows that the ident
        // alone caused the refusal.
        assertEquals(activity.getString(R.string.e_form_successful), submit(activity));
    }
}
