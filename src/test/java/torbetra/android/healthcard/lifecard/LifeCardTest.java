/*
 * Exercises the health card: loading it from the stub server through the menu screen, editing it
 * on the personal, allergy, medicine and other-information screens, saving, and loading it again
 * to compare. Shared prefs and the SnapshotHolder singleton carry the card between screens, so
 * setUp and loadCard clear them first. The static helpers (waitFor, login, reply, dialog,
 * typeAndOk) are also called from DoctorsTest and LoginTest. Two tests check the result parsers
 * alone, using the SOAP wrapping from reply.
 */
package torbetra.android.healthcard.lifecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.health.store.SessionHolder;
import app.insurance.xml.ResultStatusParser;
import app.health.store.SnapshotHolder;
import app.medical.FormItem;
import app.medical.Medication;
import app.medical.Report;
import app.medical.form.Question;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.wskartaz.WsKartaZServer;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.healthdiary.HealthDiaryFragmentActivity;
import torbetra.android.healthcard.tile.lifecard.LifeCardMenuActivity;
import torbetra.android.healthcard.tile.lifecard.healthstate.AlergyInfoActivity;
import torbetra.android.healthcard.tile.lifecard.healthstate.MedicamentsInfoActivity;
import torbetra.android.healthcard.tile.lifecard.healthstate.OtherInformationActivity;
import torbetra.android.healthcard.tile.lifecard.userinfo.PersonalInfoActivity;
import torbetra.android.healthcard.utils.parsers.ResultParser;

/** Health card: load from the server, edits on its screens, save and load again. */
@RunWith(RobolectricTestRunner.class)
public class LifeCardTest {
    private WsKartaZServer server;
    private SharedPreferences prefs;

    /**
     * Polls for up to 10 s. Each round idles the main looper and sleeps 10 ms so the server reply
     * from another thread can arrive and be posted. The final assert fails with "timed out" if the
     * condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Fills the session the way a login would, without the login screen: kind and group hold the
     * number and password that LoginTest types, code the display name, and text the person number
     * the DAO queries and pref keys use.
     */
    static void login() {
        SessionHolder.getInstance().startSession(false);
        FormItem user = SessionHolder.getInstance().getSession();
        user.setKind("1000001");
        user.setGroup("heslo1");
        user.setCode("Jan Novák");
        user.setText("8005124006");
    }

    /** A reply as the service sends it: the operation's elements inside the SOAP envelope. */
    public static InputStream reply(String content) {
        // The envelope is encoded as UTF-8 to match its XML declaration, so Czech text in content
        // reaches the parsers intact.
        return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<S:Body><ns2:Response xmlns:ns2=\"http://kartaz/\">" + content + "</ns2:Response></S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    static AlertDialog dialog() {
        // Idles first so a dialog whose show was posted is already on screen. The cast fails if
        // the latest dialog is not an AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Acts on whatever dialog is latest: puts text into the given field, then presses the positive
     * button and idles so its handler runs.
     */
    static void typeAndOk(int field, String text) {
        AlertDialog d = dialog();
        ((EditText) d.findViewById(field)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        server = WsKartaZServer.start();
        login();
        // Clears any card left current by an earlier test, since SnapshotHolder is a singleton.
        SnapshotHolder.getInstance().clearCurrent();
        // The same prefs file that LoginTest and the desktop screen read.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clears both the current card and the prefs, then opens the menu screen, which loads the
     * card. The "import_pref_tetanus" key appearing is the sign that loading finished.
     */
    private Report loadCard() throws Exception {
        SnapshotHolder.getInstance().clearCurrent();
        prefs.edit().clear().commit();
        Robolectric.buildActivity(LifeCardMenuActivity.class).setup();
        waitFor(() -> prefs.contains("import_pref_tetanus"));
        return SnapshotHolder.getInstance().getCurrent();
    }

    /**
     * Save runs asynchronously; the save_successful toast is what shows it completed.
     */
    private void save(Activity screen) throws Exception {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(R.id.save));
        String saved = screen.getString(R.string.save_successful);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Rows are Maps, and the shown text is under "list_caption".
     */
    private static String caption(Activity screen, int row) {
        return (String) ((Map<?, ?>) ((ListView) screen.findViewById(R.id.listLayoutListView)).getAdapter().getItem(row)).get("list_caption");
    }

    @Test
    public void personWithoutACardFillsItInSavesAndLoadsItAgain() throws Exception {
        FormItem user = SessionHolder.getInstance().getSession();
        // Switches the session to a second account before loading, and that account's card comes
        // back empty.
        user.setKind("1000002");
        user.setGroup("heslo2");
        user.setCode("Marie Svobodová");
        user.setText("7559232307");
        Report card = loadCard();
        assertTrue(card.getLabelValuePairs().isEmpty());
        PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // An empty card shows not_set in row 0 and the "no" string in row 6.
        assertEquals(personal.getString(R.string.not_set), caption(personal, 0));
        assertEquals(personal.getString(R.string.no), caption(personal, 6));
        ((ListView) personal.findViewById(R.id.listLayoutListView)).performItemClick(null, 0, 0);
        // Row 0 takes the contact name and row 1 the phone, which is later read back as
        // "emerg_phone".
        typeAndOk(R.id.editText1, "Petr Svoboda");
        ((ListView) personal.findViewById(R.id.listLayoutListView)).performItemClick(null, 1, 1);
        typeAndOk(R.id.editText1, "605111222");

        // Each screen edits the same current card, so saving on the allergy screen also sends the
        // personal rows typed above.
        AlergyInfoActivity allergies = Robolectric.buildActivity(AlergyInfoActivity.class).setup().get();
        // position 3: the catalogue's "02" row under the header and "00"
        ((ListView) allergies.findViewById(R.id.listLayoutListView)).performItemClick(null, 3, 3);
        save(allergies);

        card = loadCard();
        assertEquals(1, card.getLabelValuePairs().size());
        assertEquals("02", card.getLabelValuePairs().get(0).getLabel());
        // loadCard cleared the prefs just before, so this phone was restored from the card the
        // server returned.
        assertEquals("605111222", prefs.getString("emerg_phone", null));
        assertEquals("Petr Svoboda", caption(Robolectric.buildActivity(PersonalInfoActivity.class).setup().get(), 0));
    }

    @Test
    public void diaryPlansTheTetanusFromTheCardsDate() throws Exception {
        prefs.edit().clear().commit();
        // Waiting for the tetanus key makes sure the card is loaded before the diary plans from
        // it.
        LifeCardMenuActivity menu = Robolectric.buildActivity(LifeCardMenuActivity.class).setup().get();
        waitFor(() -> prefs.contains("import_pref_tetanus"));
        menu.findViewById(R.id.healthDiaryTile).performClick();
        HealthDiaryFragmentActivity diary = Robolectric.buildActivity(HealthDiaryFragmentActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> planned = new HashSet<>();
        // The loop condition skips any fragment whose "type" argument is not 0, so only those
        // lists add names.
        for (Fragment f : diary.getSupportFragmentManager().getFragments()) {
            ListAdapter rows = ((ListView) f.getView()).getAdapter();
            for (int i = 0; f.getArguments().getInt("type") == 0 && i < rows.getCount(); i++)
                planned.add(((Question) rows.getItem(i)).getName());
        }
        // the card's tetanus of 20.03.2019 is next due in 2029, past the plan's one-year horizon
        assertTrue(planned.contains("Preventivní prohlídka u praktického lékaře"));
        assertFalse(planned.contains("Tetanus"));
    }

    @Test
    public void backAsksOnlyWithUnsavedChangesAndRestoresSnapshot() {
        SnapshotHolder.getInstance().setCurrent(new Report());
        // The snapshot of an empty card is the state that a discarded edit returns to.
        SnapshotHolder.getInstance().saveSnapshot();

        AlergyInfoActivity untouched = Robolectric.buildActivity(AlergyInfoActivity.class).setup().get();
        // With nothing changed, back finishes at once and shows no question.
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        AlergyInfoActivity allergies = Robolectric.buildActivity(AlergyInfoActivity.class).setup().get();
        ListView rows = allergies.findViewById(R.id.listLayoutListView);
        // Tapping an allergy row changes the current card at once, before any save.
        rows.performItemClick(null, 2, 2);
        assertEquals(1, SnapshotHolder.getInstance().getCurrent().getLabelValuePairs().size());
        // the detail row's dialog, cancelled, leaves the check above unsaved
        rows.performItemClick(null, rows.getCount() - 1, 0);
        dialog().cancel();
        // An unsaved change makes back ask. The positive answer finishes the screen and restores
        // the snapshot, which is why the pair count drops back to 0.
        allergies.onBackPressed();
        AlertDialog question = dialog();
        assertTrue(question.isShowing());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(allergies.isFinishing());
        assertEquals(0, SnapshotHolder.getInstance().getCurrent().getLabelValuePairs().size());
    }

    @Test
    public void personalMedicinesAndOtherDetailsAreSavedIntoTheCard() throws Exception {
        loadCard();
        // Loading stores the card's tetanus date under a key ending in the session's person
        // number.
        assertEquals("20.03.2019", prefs.getString("tetanus_date_8005124006", null));
        PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        ((ListView) personal.findViewById(R.id.listLayoutListView)).performItemClick(null, 1, 1);
        typeAndOk(R.id.editText1, "777888999");

        MedicamentsInfoActivity medicines = Robolectric.buildActivity(MedicamentsInfoActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(medicines);
        medicines.onCreateOptionsMenu(menu);
        // Add, then choice item 0, opens the medicine edit dialog. Name and dosage are set
        // directly, and typeAndOk fills the start date and confirms the whole dialog.
        medicines.onOptionsItemSelected(menu.findItem(R.id.add));
        ((ListView) dialog().findViewById(R.id.choiceListView)).performItemClick(null, 0, 0);
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.medNameEditText)).setText("Ibuprofen");
        ((EditText) edit.findViewById(R.id.medDosageEditText)).setText("1-0-1");
        typeAndOk(R.id.medFromEditText, "01.12.2026");

        OtherInformationActivity other = Robolectric.buildActivity(OtherInformationActivity.class).setup().get();
        ((ListView) other.findViewById(R.id.listLayoutListView)).performItemClick(null, 0, 0);
        typeAndOk(R.id.editText1, "190");
        // One save on this screen carries the phone and the medicine entered on the other screens
        // as well.
        save(other);
        assertEquals("777888999", prefs.getString("emerg_phone", null));

        Report card = loadCard();
        // getContact(1) returns the name and the phone as a pair.
        assertEquals("Jana Nováková", card.getContact(1)[0]);
        assertEquals("777888999", card.getContact(1)[1]);
        // The loaded card already had one medicine, so the added one is at index 1.
        assertEquals(2, card.getMedications().size());
        Medication added = card.getMedications().get(1);
        assertEquals("Ibuprofen", added.getName());
        assertEquals("1-0-1", added.getDosage());
        // Typed as dd.MM.yyyy, the date 01.12.2026 comes back as 20261201 in yyyyMMdd.
        assertEquals("20261201", new java.text.SimpleDateFormat("yyyyMMdd").format(added.getValidFrom()));
        assertEquals("190", card.getDoctorName());
        // 84 kg at 1.90 m
        assertEquals("23.3", card.getId());
        assertEquals("norma", card.getIdentifiers()[0]);
    }

    @Test
    public void saveAnswerIsReadPastAnotherElementBeforeItsResult() throws Exception {
        // The date element comes before vysledek, and both the newer and the older result parser
        // must still find status 4.
        String answer = "<datum>2024-03-05</datum><vysledek>4</vysledek><vysledek_text>Uloženo</vysledek_text>";
        ResultStatusParser parser = new ResultStatusParser();
        parser.parse(reply(answer));
        assertEquals("4", parser.getResult().getStatus());
        ResultParser older = new ResultParser();
        older.parse(reply(answer));
        assertEquals("4", older.returnResult().getStatus());
    }
}
