/*
 * Robolectric tests cover the settings menu, its four preference screens and GetInfoService,
 * checking each setting where it is stored and where it takes effect. prefs() reads values
 * straight from the preferences file. Dialogs are reached through the latest shown dialog after
 * idling the main looper. login fills a session and asks a screen to schedule reminders, and the
 * auto-export test inspects the calendar intents this produces. runService starts GetInfoService
 * and waits until it stops itself before its notification or stored records are checked.
 */
package torbetra.android.healthcard.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import app.health.store.CatalogStore;
import app.health.store.DatedRecord;
import app.health.store.RecordHolder;
import app.health.store.SessionHolder;
import app.helper.AppUtils;
import app.helper.TextCodec;
import app.medical.FormItem;
import app.ui.styleables.ImportActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.wskartaz.WsKartaZServer;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.desktop.DesktopActivity;
import torbetra.android.healthcard.services.GetInfoService;
import torbetra.android.healthcard.tile.getinfo.GetInfoActivity;
import torbetra.android.healthcard.tile.preferences.AutoExportPreferencesActivity;
import torbetra.android.healthcard.tile.preferences.CustomEventsExportPreferencesActivity;
import torbetra.android.healthcard.tile.preferences.GetInfoPreferencesActivity;
import torbetra.android.healthcard.tile.preferences.LocalUserPreferencesActivity;
import torbetra.android.healthcard.tile.preferences.PreferencesMenuActivity;
import torbetra.android.healthcard.utils.AppConstants;

/** Settings: the menu, the four preference screens read back where the app uses them, and the info service. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * A fresh server for each test, stopped in tearDown.
     */
    private WsKartaZServer server;

    @Before
    public void setUp() throws Exception {
        // Clearing first means no session is left over from another test class.
        SessionHolder.getInstance().clearSession();
        server = WsKartaZServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SharedPreferences prefs() {
        // Opens the named preferences file in private mode, so the assertions read what the
        // screens stored there.
        return RuntimeEnvironment.getApplication().getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);
    }

    private static AlertDialog dialog() {
        // Idling first lets a dialog shown from posted work exist before the latest one is taken.
        // The cast fails if that dialog is not an androidx AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tapRow(ImportActivity screen, int row) {
        ((ListView) screen.findViewById(R.id.listLayoutListView)).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void ok(AlertDialog dialog) {
        // The idle lets the button handler's posted work finish before the caller asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String caption(ImportActivity screen, int row) {
        // The screen's rows must be maps here, or the cast throws.
        return (String) ((Map<?, ?>) ((ListView) screen.findViewById(R.id.listLayoutListView)).getAdapter().getItem(row)).get("list_caption");
    }

    /** Jan Novák (45), tetanus 9 years ago, with the diary plan loaded as LifeCardMenuActivity does. */
    private static FormItem login(ImportActivity screen) {
        SessionHolder.getInstance().startSession(false);
        FormItem user = SessionHolder.getInstance().getSession();
        user.setCode("Jan Novák");
        user.setText("8005124006");
        // The tetanus date is nine years before the current moment, so it moves with the run date.
        Calendar tetanus = Calendar.getInstance();
        tetanus.add(Calendar.YEAR, -9);
        user.setDate(tetanus.getTime());
        // This call makes the screen start the calendar intents that the auto-export test
        // collects.
        screen.scheduleRemindersFor(user);
        return user;
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        PreferencesMenuActivity menu = Robolectric.buildActivity(PreferencesMenuActivity.class).setup().get();
        // Positions match the menu rows. Row 3 is null because it opens a confirmation dialog
        // instead of a screen, which is tested separately.
        Class<?>[] screens = {CustomEventsExportPreferencesActivity.class, AutoExportPreferencesActivity.class,
                LocalUserPreferencesActivity.class, null, GetInfoPreferencesActivity.class};
        for (int row = 0; row < screens.length; row++) {
            if (screens[row] == null) continue;
            tapRow(menu, row);
            // getNextStartedActivity consumes the intent, so each pass sees only its own row's
            // launch.
            assertEquals(screens[row].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void resetClearsTheLocalUserAndReturnsToTheDesktop() {
        // Seeds a stored local user so the reset has something to clear. commit writes
        // synchronously before the menu is built.
        prefs().edit().putBoolean("has_guest", true).putBoolean("show_guest", false).putString("guest_name", "Eva Malá")
                .putString("guest_ident_number", "8005124006").putString("guest_tetanus_date", "1.2.2020").commit();
        PreferencesMenuActivity menu = Robolectric.buildActivity(PreferencesMenuActivity.class).setup().get();
        tapRow(menu, 3);
        // Row 3 starts nothing until the dialog is confirmed.
        assertNull(shadowOf(menu).getNextStartedActivity());
        ok(dialog());

        // After the reset, has_guest is false and show_guest is true. guest_name is an empty
        // string rather than absent, while the tetanus date key is removed entirely.
        assertFalse(prefs().getBoolean("has_guest", true));
        assertTrue(prefs().getBoolean("show_guest", false));
        assertEquals("", prefs().getString("guest_name", null));
        assertFalse(prefs().contains("guest_tetanus_date"));
        assertEquals(menu.getString(R.string.reset_successful), ShadowToast.getTextOfLatestToast());
        Intent desktop = shadowOf(menu).getNextStartedActivity();
        assertEquals(DesktopActivity.class.getName(), desktop.getComponent().getClassName());
        // The desktop intent must carry FLAG_ACTIVITY_CLEAR_TOP, checked by masking the flags.
        assertTrue((desktop.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void customEventsExportCheckboxWritesWhatTheDiaryReads() {
        CustomEventsExportPreferencesActivity screen = Robolectric.buildActivity(CustomEventsExportPreferencesActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.prefCheckBox)).performClick();
        // The default of false makes a key that was never written fail the check.
        assertTrue(prefs().getBoolean("import_pref_3", false));
    }

    @Test
    public void autoExportSendsGeneratedEventsAtTheChosenHour() {
        AutoExportPreferencesActivity screen = Robolectric.buildActivity(AutoExportPreferencesActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.prefCheckBox)).performClick();
        // Clicking the value text opens the hour dialog. Spinner position 14 yields hour 14, as
        // the next assertion shows.
        screen.findViewById(R.id.prefValueText).performClick();
        AlertDialog hour = dialog();
        ((Spinner) hour.findViewById(R.id.spinner)).setSelection(14);
        ok(hour);
        // The value text is R.string.reminder_hour formatted with the chosen hour.
        assertEquals(screen.getString(R.string.reminder_hour, 14), ((TextView) screen.findViewById(R.id.prefValueText)).getText().toString());

        // With auto export on, the login's reminders are started as calendar intents.
        login(screen);
        List<Intent> events = new ArrayList<>();
        // Drains every started intent, stopping at the first null.
        for (Intent i = shadowOf(screen).getNextStartedActivity(); i != null; i = shadowOf(screen).getNextStartedActivity())
            events.add(i);
        assertFalse(events.isEmpty());
        for (Intent event : events) {
            assertEquals(Intent.ACTION_EDIT, event.getAction());
            // The begin-time extra is formatted to its local hour, so every event must start at
            // 14. A missing extra gives 0, which would format to the epoch's hour and fail.
            assertEquals("14", AppUtils.formatTimestamp(Long.toString(event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)), "HH"));
        }
    }

    @Test
    public void localUserIsShownAndEditedWithTheGuestFormChecks() {
        // as the desktop's form and "Nikdy neimportovat" store them for the local user
        prefs().edit().putBoolean("has_guest", true).putString("guest_name", "Eva Malá").putString("guest_ident_number", "8005124006")
                .putString("guest_tel", "602000111").putString("guest_tetanus_date", "1.2.2020").putBoolean("import_pref_auto", false)
                .putString("import_pref_ident", "8005124006").putString("import_pref_tetanus", "20200201").commit();
        LocalUserPreferencesActivity screen = Robolectric.buildActivity(LocalUserPreferencesActivity.class).setup().get();
        // Row 0 shows the stored guest name as its caption.
        assertEquals("Eva Malá", caption(screen, 0));

        tapRow(screen, 0);
        AlertDialog form = dialog();
        assertEquals("Eva Malá", ((EditText) form.findViewById(R.id.textEditName)).getText().toString());
        assertEquals("1.2.2020", ((EditText) form.findViewById(R.id.textEditTetanusVacinationDate)).getText().toString());
        ((EditText) form.findViewById(R.id.textEditIdentNumber)).setText("8005124007");
        ok(form);
        // The form refuses it with guest_ident_number_warning, and the stored number stays as it
        // was.
        assertEquals(screen.getString(R.string.guest_ident_number_warning), ShadowToast.getTextOfLatestToast());
        assertEquals("8005124006", prefs().getString("guest_ident_number", null));

        tapRow(screen, 0);
        form = dialog();
        ((EditText) form.findViewById(R.id.textEditName)).setText("Marie Svobodová");
        ((EditText) form.findViewById(R.id.textEditIdentNumber)).setText("7559232307");
        ((EditText) form.findViewById(R.id.textEditPhone)).setText("602999888");
        ((EditText) form.findViewById(R.id.textEditNearPersonPhone)).setText("603111222");
        ok(form);
        // The phone goes to guest_tel and emerg_ok_guest is set. Row 2 then shows the new phone.
        assertEquals("602999888", prefs().getString("guest_tel", null));
        assertTrue(prefs().getBoolean("emerg_ok_guest", false));
        assertEquals("602999888", caption(screen, 2));
        // the guest session is rebuilt by the desktop, which plans the diary for the edited person (a woman of 51)
        Intent desktop = shadowOf(screen).getNextStartedActivity();
        assertEquals(DesktopActivity.class.getName(), desktop.getComponent().getClassName());
        // Building the desktop with the captured intent rebuilds the guest session.
        Robolectric.buildActivity(DesktopActivity.class, desktop).setup();
        // The gynecological check appears in the CatalogStore questions only if the edited
        // person's data were used.
        assertTrue(CatalogStore.getInstance().getQuestions().stream()
                .anyMatch(event -> event.getName().equals("Preventivní gynekologická prohlídka")));
    }

    private GetInfoService runService(Intent intent) throws InterruptedException {
        // Creates the service and delivers one start command. It then polls up to 1000 times at 10
        // ms, about 10 seconds, until the service calls stopSelf.
        GetInfoService service = Robolectric.buildService(GetInfoService.class, intent).create().startCommand(0, 1).get();
        for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(10);
        assertTrue("service did not finish", shadowOf(service).isStoppedBySelf());
        // Runs anything the service posted to the main looper before the caller checks
        // notifications or records.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void infoAlarmRunsTheServiceWhoseNotificationListsTheMessages() throws Exception {
        // as loginActivity stores them
        prefs().edit().putString("user_number", TextCodec.encode("1000001", "UTF-8")).putString("user_pass", TextCodec.encode("heslo1", "UTF-8")).commit();
        GetInfoPreferencesActivity screen = Robolectric.buildActivity(GetInfoPreferencesActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
        ((CheckBox) screen.findViewById(R.id.prefCheckBox)).performClick();
        // Ticking the check box sets IS_ALARM_UP.
        assertTrue(prefs().getBoolean(AppConstants.IS_ALARM_UP, false));
        screen.findViewById(R.id.prefValueText).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 07:30 in the picker, and the positive button confirms it.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one alarm, repeating daily. Its first trigger is 07:30 within the next 24 hours,
        // so if 07:30 has already passed today, it must fall tomorrow.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals("07:30", AppUtils.formatTimestamp(Long.toString(alarm.getTriggerAtMs()), "HH:mm"));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);

        // Firing the alarm only records a started service. runService is what actually runs it
        // with the captured intent.
        alarms.fireAlarm(alarm);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GetInfoService.class.getName(), started.getComponent().getClassName());
        runService(started);

        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 0; assertNotNull fails when none was posted.
        Notification notification = shadowOf(nm).getNotification(0);
        assertNotNull(notification);
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        // The last intent saved in the content PendingIntent is taken as the screen it opens.
        Intent open = opened[opened.length - 1];
        assertEquals(GetInfoActivity.class.getName(), open.getComponent().getClassName());
        GetInfoActivity list = Robolectric.buildActivity(GetInfoActivity.class, open).setup().get();
        // Two messages from the server give two rows. Row 0's title is checked verbatim.
        assertEquals(2, ((ListView) list.findViewById(R.id.listLayoutListView)).getAdapter().getCount());
        assertEquals("Váš přehled plateb za minulý měsíc je k dispozici.",
                ((Map<?, ?>) ((ListView) list.findViewById(R.id.listLayoutListView)).getAdapter().getItem(0)).get("list_title"));

        // switched off: no alarm left
        ((CheckBox) screen.findViewById(R.id.prefCheckBox)).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void noNotificationWithoutMessages() throws Exception {
        // a record of an earlier run must not count; no stored credentials: the server refuses
        DatedRecord old = new DatedRecord();
        old.setName("stará zpráva");
        RecordHolder.getInstance().addRecord(old);
        // A bare intent with no extras.
        GetInfoService service = runService(new Intent(RuntimeEnvironment.getApplication(), GetInfoService.class));
        // No notification is posted, and the holder ends empty, so the run removed the earlier
        // record instead of counting it.
        assertTrue(shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertTrue(RecordHolder.getInstance().getRecords().isEmpty());
    }
}
