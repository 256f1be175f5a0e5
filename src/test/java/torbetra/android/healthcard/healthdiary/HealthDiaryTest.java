/*
 * Robolectric tests of the health diary, covering the checkups planned from the session person's
 * birth number, sex and tetanus date, and own events added through the edit screen. They also
 * check how events move between tabs as they are completed, refused or planned again. login()
 * fills the session and runs the planning the way the life-card menu does. Every tab read pauses
 * and resumes the diary first, so its lists are reloaded from storage. As the assertions show, tab
 * 0 holds planned events, tab 1 completed ones and tab 2 refused ones. The last tests check the
 * adapters' row recycling and that planning closes its database cursors.
 */
package torbetra.android.healthcard.healthdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.data.db.ScheduleDao;
import app.health.store.CatalogStore;
import app.health.store.SessionHolder;
import app.helper.AppUtils;
import app.helper.ReminderScheduler;
import app.medical.FormItem;
import app.medical.form.Condition;
import app.medical.form.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.healthdiary.AddEditNoteActivity;
import torbetra.android.healthcard.tile.healthdiary.HealthDiaryFragmentActivity;
import torbetra.android.healthcard.utils.adapters.DualLineImageEventAdapter;

/** Health diary: the generated plan, own events and their states. */
@RunWith(RobolectricTestRunner.class)
public class HealthDiaryTest {
    /**
     * Event names that rows are compared against by exact string equality, so they must match the
     * stored names character for character.
     */
    static final String GP = "Preventivní prohlídka u praktického lékaře";
    static final String DENTIST = "Preventivní prohlídka u zubního lékaře";
    static final String GYN = "Preventivní gynekologická prohlídka";
    static final String MAMMO = "Mamografický screening";

    /**
     * Controller of the diary opened by the latest login(). Tests use it to pause and resume the
     * diary and to read the intents it starts.
     */
    private ActivityController<HealthDiaryFragmentActivity> diary;

    /** Logs in a person aged 46 years 6 months, tetanus 9 years 6 months ago; returns the birth date. */
    private Calendar login(boolean woman) {
        // Both dates count back from now, so on any test date the person is 46 years 6 months old
        // and the tetanus shot is 9 years 6 months old.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -46);
        birth.add(Calendar.MONTH, -6);
        Calendar tetanus = Calendar.getInstance();
        tetanus.add(Calendar.YEAR, -9);
        tetanus.add(Calendar.MONTH, -6);
        SessionHolder.getInstance().startSession(false);
        FormItem user = SessionHolder.getInstance().getSession();
        user.setCode(woman ? "Marie Svobodová" : "Jan Novák");
        // The birth number is built from the year mod 100, the month and the day, then a
        // four-digit suffix; a woman's month gets 50 added. A woman born 5 March 1978 gives 785305
        // followed by 0002, and a man born that day gives 780305 followed by 0001.
        user.setText(String.format(Locale.ROOT, "%02d%02d%02d%s", birth.get(Calendar.YEAR) % 100,
                birth.get(Calendar.MONTH) + 1 + (woman ? 50 : 0), birth.get(Calendar.DAY_OF_MONTH), woman ? "0002" : "0001"));
        // The session's date field holds the tetanus date that planning reads.
        user.setDate(tetanus.getTime());
        // as LifeCardMenuActivity does before it opens the diary
        diary = Robolectric.buildActivity(HealthDiaryFragmentActivity.class).setup();
        // Planning runs first. Pause and resume then make the diary reload its lists so that the
        // new events appear.
        diary.get().scheduleRemindersFor(user);
        diary.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return birth;
    }

    private ListView list(int type) {
        // Pause and resume rebuild the lists from storage, so a tab read after an edit shows that
        // edit's effect.
        diary.pause().resume();
        ((ViewPager) diary.get().findViewById(R.id.pager)).setCurrentItem(type, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Fragments are matched by their "type" argument, not by pager position, and each one's
        // root view is its list.
        for (Fragment f : diary.get().getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("type") == type)
                return (ListView) f.getView();
        // Reached only when no fragment was created for that type.
        throw new AssertionError("no tab " + type);
    }

    private List<Question> tab(int type) {
        ListView list = list(type);
        List<Question> rows = new ArrayList<>();
        // A tab whose list never got an adapter counts as empty instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            rows.add((Question) list.getAdapter().getItem(i));
        return rows;
    }

    /**
     * The rows become a set of names, so duplicates collapse; where counts matter, the tests check
     * the size separately.
     */
    private static HashSet<String> names(List<Question> rows) {
        HashSet<String> names = new HashSet<>();
        for (Question q : rows)
            names.add(q.getName());
        return names;
    }

    /**
     * Returns the first row with that name and fails the test rather than returning null.
     */
    private Question find(int type, String name) {
        for (Question q : tab(type))
            if (q.getName().equals(name))
                return q;
        throw new AssertionError(name + " not in tab " + type);
    }

    /** Taps the event in the tab, as the user opens it. */
    private AddEditNoteActivity open(int type, Question event) {
        ListView list = list(type);
        int row = 0;
        // The row position is found by comparing adapter item ids with the event id. The click
        // then passes that id, as a real tap on the list would.
        while (list.getAdapter().getItemId(row) != event.getId())
            row++;
        list.performItemClick(null, row, event.getId());
        // The tap starts the edit screen, which is built from that very intent so it gets exactly
        // the extras the diary passed.
        Intent intent = shadowOf(diary.get()).getNextStartedActivity();
        return Robolectric.buildActivity(AddEditNoteActivity.class, intent).setup().get();
    }

    private AddEditNoteActivity openNew() {
        // Takes the same path as the toolbar's add action and opens the edit screen for a new
        // event.
        diary.get().onOptionsItemSelected(new RoboMenuItem(R.id.add));
        Intent intent = shadowOf(diary.get()).getNextStartedActivity();
        return Robolectric.buildActivity(AddEditNoteActivity.class, intent).setup().get();
    }

    private static AlertDialog dialog() {
        // Idles first, so that a dialog shown by a posted task is already the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Position and item id are passed as the same number.
     */
    private static void tapRow(AddEditNoteActivity screen, int row) {
        ((ListView) screen.findViewById(R.id.listLayoutListView)).performItemClick(null, row, row);
    }

    private static void button(AddEditNoteActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void planFollowsAgeAndSex() {
        Calendar birth = login(true);
        List<Question> woman = tab(0);
        // The set comparison ignores order, and the size check proves that no name is listed
        // twice.
        assertEquals(new HashSet<>(Arrays.asList("Tetanus", GP, DENTIST, GYN, MAMMO)), names(woman));
        assertEquals(5, woman.size());
        // Having an adapter is not enough; child views must also have been laid out.
        assertTrue("the rows are on screen under the tab titles", list(0).getChildCount() > 0);
        // mammography from 45 every 2 years: at 47, the day after, at the default hour 9
        Question mammo = find(0, MAMMO);
        // For this person, aged 46 years 6 months, the birth date plus 47 years falls six months
        // from now. One day is then added to that date.
        birth.add(Calendar.YEAR, 47);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(AppUtils.formatDate(birth.getTime(), "dd.MM.yyyy") + ", 09:00",
                AppUtils.formatTimestamp(mammo.getStartTime(), "dd.MM.yyyy, HH:mm"));
        // Generated events carry state id 1, the same id the adapter test below gives the NOVA
        // condition.
        assertEquals(1L, mammo.getState().getId());

        // A man of the same age gets no gynecological or mammography rows. The only input that
        // differs is the sex encoded in the birth number's month digits.
        login(false);
        assertEquals(new HashSet<>(Arrays.asList("Tetanus", GP, DENTIST)), names(tab(0)));
    }

    @Test
    public void ownEventSavedPlannedAndCompleted() {
        login(true);
        // import_pref_3 is stored before the edit screen opens, so the save below also starts a
        // calendar intent.
        RuntimeEnvironment.getApplication().getSharedPreferences("torbetra.android.healthcard.2.0",
                Context.MODE_PRIVATE).edit().putBoolean("import_pref_3", true).commit();
        AddEditNoteActivity screen = openNew();
        // Saving without a name is refused with a message dialog, and the screen stays open.
        button(screen, R.id.listButton1);
        assertEquals(screen.getString(R.string.must_be_event_name),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        // Row 0 edits the name through a text dialog.
        tapRow(screen, 0);
        AlertDialog name = dialog();
        ((EditText) name.findViewById(R.id.editText1)).setText("Ortopedie");
        ok(name);
        button(screen, R.id.listButton1);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.plan_success), ShadowToast.getTextOfLatestToast());
        Intent calendar = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        // The calendar intent's title starts with a fixed prefix, the event name and the session
        // person's code.
        assertTrue(calendar.getStringExtra(CalendarContract.Events.TITLE).startsWith("ZP211 Ortopedie, Marie Svobodová"));

        Question own = find(0, "Ortopedie");
        // Own events are stored with state 2 and event type 4, unlike generated events, which are
        // in state 1.
        assertEquals(2L, own.getState().getId());
        assertEquals(4L, own.getEventType().getId());
        AddEditNoteActivity edit = open(0, own);
        // For a saved planned event the first button reads complete. Pressing it moves the event
        // from tab 0 to tab 1.
        assertEquals(edit.getString(R.string.complete), ((TextView) edit.findViewById(R.id.listButton1)).getText().toString());
        button(edit, R.id.listButton1);
        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("Ortopedie"), new ArrayList<>(names(tab(1))));
        assertFalse(names(tab(0)).contains("Ortopedie"));
    }

    /** A new own event "Kontrola" whose date on the given row (1 the start, 2 the end) is yesterday. */
    private AddEditNoteActivity newEventWithYesterdayOnRow(int dateRow) {
        login(false);
        AddEditNoteActivity screen = openNew();
        tapRow(screen, 0);
        AlertDialog name = dialog();
        ((EditText) name.findViewById(R.id.editText1)).setText("Kontrola");
        ok(name);
        tapRow(screen, dateRow);
        AlertDialog date = dialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        ok(date);
        return screen;
    }

    @Test
    public void endBeforeStartIsRefused() {
        // Only the end is moved to yesterday, so the start stays later than the end.
        AddEditNoteActivity screen = newEventWithYesterdayOnRow(2);
        button(screen, R.id.listButton1);
        assertEquals(screen.getString(R.string.wrong_date),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // The refused save leaves the screen open and stores nothing.
        assertFalse(screen.isFinishing());
        assertFalse(names(tab(0)).contains("Kontrola"));
    }

    @Test
    public void rejectedEventIsPlannedAgain() {
        login(true);
        Question mammo = find(0, MAMMO);
        AddEditNoteActivity screen = open(0, mammo);
        // For a generated event the second button reads no_remind. Pressing it refuses the event
        // and moves it to tab 2.
        assertEquals(screen.getString(R.string.no_remind), ((TextView) screen.findViewById(R.id.listButton2)).getText().toString());
        button(screen, R.id.listButton2);
        assertTrue(screen.isFinishing());
        assertFalse(names(tab(0)).contains(MAMMO));
        Question rejected = find(2, MAMMO);
        // Exactly one refused event exists, the mammography.
        assertEquals(1, tab(2).size());

        AddEditNoteActivity again = open(2, rejected);
        // a refused event shows only its name and note rows; the second one edits the note
        tapRow(again, 1);
        AlertDialog note = dialog();
        assertEquals(again.getString(R.string.diary_note), ((TextView) note.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        note.cancel();
        // Confirming a refused event plans it again, with a toast built as event1_1 + name +
        // event1_2.
        button(again, R.id.listButton1);
        assertEquals(again.getString(R.string.event1_1) + MAMMO + again.getString(R.string.event1_2),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, tab(2).size());
        Question planned = find(0, MAMMO);
        assertEquals(1L, planned.getState().getId());
        // The planned-again event keeps its original start time.
        assertEquals(mammo.getStartTime(), planned.getStartTime());
    }

    @Test
    public void aNewEventsYellowRowReusedForACompletedEventLosesItsYellow() {
        long now = System.currentTimeMillis();
        // The first event has the NOVA condition, with timestamps from now to an hour ahead. The
        // second has the ABSOLVOVANA condition, with timestamps one and two hours in the past.
        Question fresh = new Question(1, null, 1, null, new Condition(1, "NOVA", "Nová"), null, null,
                String.valueOf(now + 3600000), String.valueOf(now), "", "", GP, "");
        Question completed = new Question(2, null, 1, null, new Condition(3, "ABSOLVOVANA", "Absolvovaná"), null, null,
                String.valueOf(now - 3600000), String.valueOf(now - 7200000), "", "", DENTIST, "");
        DualLineImageEventAdapter events = new DualLineImageEventAdapter(RuntimeEnvironment.getApplication(),
                R.layout.dual_line_image, R.id.titleTextView, R.id.descTextView, R.id.imageView1,
                new int[]{R.drawable.ic__prohlidka, R.drawable.ic__ockovani, R.drawable.ic__screening, R.drawable.ic__vlastni},
                Arrays.asList(fresh, completed));
        // The completed event's row, built from scratch, gives the reference title colour.
        int plain = ((TextView) events.getView(1, null, null).findViewById(R.id.titleTextView)).getCurrentTextColor();
        // Row 0's view, coloured for the new event, is passed back as convertView for row 1. The
        // adapter must reset the colour when binding, not only set it when highlighting.
        View recycled = events.getView(1, events.getView(0, null, null), null);
        assertEquals(plain, ((TextView) recycled.findViewById(R.id.titleTextView)).getCurrentTextColor());
    }

    @Test
    public void overdueOwnEventIsRedAndItsReusedRowViewIsNot() {
        // the start (and with it the end) yesterday
        AddEditNoteActivity screen = newEventWithYesterdayOnRow(1);
        // The save is accepted because the end follows the start.
        button(screen, R.id.listButton1);
        assertTrue(screen.isFinishing());

        ListView list = list(0);
        int overdue = 0;
        // The new event's position among the generated rows depends on the list's order, so it is
        // searched for.
        while (!((Question) list.getAdapter().getItem(overdue)).getName().equals("Kontrola"))
            overdue++;
        // The view is first built fresh for the overdue event and then rebound to any other row.
        // title still points into that same view, so its colour must no longer be red.
        View row = list.getAdapter().getView(overdue, null, list);
        TextView title = row.findViewById(R.id.titleTextView);
        assertEquals(Color.RED, title.getCurrentTextColor());
        list.getAdapter().getView(overdue == 0 ? 1 : 0, row, list);
        assertNotEquals(Color.RED, title.getCurrentTextColor());
    }

    @Test
    public void planningClosesTheCursorsItReads() {
        login(true);
        FormItem user = SessionHolder.getInstance().getSession();
        List<Cursor> cursors = new ArrayList<>();
        // The subclass records every cursor that the two queries hand to the planner, while still
        // running the real queries.
        ScheduleDao dao = new ScheduleDao(diary.get()) {
            @Override
            public Cursor findEventsExcludingState(String[] values) {
                cursors.add(super.findEventsExcludingState(values));
                return cursors.get(cursors.size() - 1);
            }

            @Override
            public Cursor findVacationEvents(String[] values) {
                cursors.add(super.findVacationEvents(values));
                return cursors.get(cursors.size() - 1);
            }
        };
        // The DAO must be opened before the planner queries it, and it is closed at the end.
        dao.open();
        // as the diary plans each time it opens
        String ident = user.getTrimmedText();
        // The planner gets the birth data parsed from the trimmed birth number, the sex derived
        // from it, the number itself and the tetanus date.
        ReminderScheduler.scheduleReminders(9, dao, AppUtils.parseBirthNumber(ident),
                CatalogStore.getInstance().findSexByBirthNumber(ident), ident, user.getDate());
        // Guards against a vacuous pass in which no query ran at all.
        assertFalse(cursors.isEmpty());
        for (Cursor cursor : cursors)
            assertTrue(cursor.isClosed());
        dao.close();
    }
}
