/*
 * Robolectric tests of the SOS flow: setUp seeds the app's shared preferences and a SessionHolder
 * session, and each test opens SosActivity directly, through DesktopActivity's SOS menu item or
 * through its SOS tile. LocationService is built by hand and fed through the shadow
 * LocationManager, and the position reaches the activity in one of three ways: a simulated
 * location, last known locations after the main looper passes 60 seconds, or the scheduled alarm
 * fired directly. The tests then check what the activity started, mainly ACTION_VIEW sms: intents
 * with an sms_body extra and one ACTION_DIAL intent. tearDown clears the session so that one
 * test's user does not reach the next.
 */
package torbetra.android.healthcard.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import app.health.store.SessionHolder;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.desktop.DesktopActivity;
import torbetra.android.healthcard.services.LocationService;
import torbetra.android.healthcard.tile.sos.SosActivity;
import torbetra.android.healthcard.tile.sos.SosDialog;
import torbetra.android.healthcard.utils.DiacriticsRemover;

/**
 * SOS: the SMS with the position (from LocationService's broadcasts), the call, the temporary number.
 */
@RunWith(RobolectricTestRunner.class)
public class SosActivityTest {

    /**
     * Robolectric's application; its shadow grants the location permission, and its preferences
     * file is the one the activities read.
     */
    private Application app;
    /**
     * Set by open() or built from a desktop intent; nextSms() reads the activities this instance
     * started.
     */
    private SosActivity activity;

    /**
     * With emerg_phone empty, the first SMS test expects the second number, 604444555, as
     * recipient; a later test sets emerg_phone and expects that number instead.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // commit() writes synchronously, so the values are stored before any activity is built in
        // the test.
        app.getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE).edit()
                .putInt("show_new_dialog", 13).putBoolean("show_guest", false)
                .putBoolean("emerg_ok", true).putString("emerg_phone", "").putString("emerg_phone_2", "604444555")
                .putString("emerg_name", "Jan Novák").commit();
        // A logged-in session; the tile test clears it to reach the case with neither a session
        // nor a local user.
        SessionHolder.getInstance().startSession(false);
        SessionHolder.getInstance().getSession().setKind("1000001");
        SessionHolder.getInstance().getSession().setCode("Jan Novák");
        SessionHolder.getInstance().getSession().setText("8005124006");
    }

    @After
    public void tearDown() {
        // SessionHolder.getInstance() keeps state outside Robolectric's per-test reset, so the
        // session is cleared here explicitly.
        SessionHolder.getInstance().clearSession();
    }

    /**
     * setup() runs create, start and resume. The idle runs anything posted to the main thread. The
     * assertion requires that the first service the activity starts is LocationService.
     */
    private void open() {
        activity = Robolectric.buildActivity(SosActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    /** The service as the activity started it; the location manager answers through Robolectric's shadow. */
    private LocationManager startService() {
        // Robolectric only records services that an activity starts and does not run them, so the
        // service is created and started here (flags 0, startId 1). The returned manager is the
        // same system service it registered with, so the shadow's simulated locations reach its
        // listeners.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Both the wall-clock time and the elapsed-realtime stamp are set to now, so the location
     * carries a current timestamp on either clock.
     */
    private static Location location(String provider, double lat, double lon, float accuracy) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /**
     * Started activities are consumed one by one, and any that is not ACTION_VIEW is skipped and
     * dropped. The method gives null once none are left, which lets a test assert that no further
     * SMS intent exists.
     */
    private Intent nextSms() {
        Intent sms = shadowOf(activity).getNextStartedActivity();
        while (sms != null && !Intent.ACTION_VIEW.equals(sms.getAction())) sms = shadowOf(activity).getNextStartedActivity();
        return sms;
    }

    /**
     * The worked conversion: 50.0866 gives 50 degrees, 0.0866×60 = 5.196 gives 5 minutes, and
     * 0.196×60 = 11.76 seconds; 14.4125 gives 14, 0.4125×60 = 24.75 gives 24, and 0.75×60 = 45.
     */
    @Test
    public void smsCarriesTheNameWithoutDiacriticsAndThePositionInDegreesMinutesSeconds() {
        open();
        LocationManager lm = startService();
        activity.findViewById(R.id.smsButton).performClick();
        // The location arrives only after the click, so the SMS must wait for the service's
        // position broadcast instead of being sent at the click.
        shadowOf(lm).simulateLocation(location(LocationManager.GPS_PROVIDER, 50.0866, 14.4125, 12.5f));
        // Delivers the broadcast and whatever the activity posts in reply.
        shadowOf(Looper.getMainLooper()).idle();

        Intent sms = nextSms();
        assertEquals("sms:604444555", sms.getDataString());
        assertEquals("Potřebuji pomoc. JAN NOVAK Moje poloha: 50:5:11.76, 14:24:45 (přesnost 12.5 m).", sms.getStringExtra("sms_body"));
        // Exactly one SMS intent: a later position or alarm must not produce a second one.
        assertNull(nextSms());
        // a fix cancels the 60 s fallback alarm
        assertNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    /**
     * Every accented Czech letter in the sentence is folded, while spaces and the question mark
     * pass through unchanged.
     */
    @Test
    public void theOlderDiacriticsRemoverFoldsTheCzechLettersAndKeepsTheRest() {
        assertEquals("prilis zlutoucky kun upel dabelske ody?",
                DiacriticsRemover.removeDiacritics("příliš žluťoučký kůň úpěl ďábelské ódy?"));
    }

    /**
     * Here emerg_phone is filled in, so it is expected instead of emerg_phone_2. A patient phone
     * and identifier are also present, which leads to the extra service SMS "KZ " plus the
     * identifier.
     */
    @Test
    public void afterTheTimeoutTheLastKnownPositionIsSentAndAPatientPhoneFirstOpensTheServiceSms() {
        app.getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE).edit()
                .putString("emerg_phone", "603222333").putString("emerg_pacient_phone", "603111222").putString("emerg_ident", "8005124006").commit();
        open();
        LocationManager lm = startService();
        // Only last known locations are stored and no update is simulated, so the 60 s timeout
        // path has to supply the position. Worked values: 49.195 gives 49:11:42 (0.195×60 = 11.7,
        // then 0.7×60 = 42), and 16.6068 gives 16:36:24.48.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 49.195, 16.6068, 30f));
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, 49.195, 16.6068, 30f));
        activity.findViewById(R.id.smsButton).performClick();
        // idleFor advances the looper clock by 61 s and runs every delayed message that falls due,
        // one second past the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        // the most recent first: the main SMS, then the service SMS opened before it
        Intent sms = nextSms();
        assertEquals("sms:603222333", sms.getDataString());
        assertEquals("Potřebuji pomoc. JAN NOVAK Mé zdravotní údaje najdete v aplikaci Karta zdraví. Moje poloha: 49:11:42, 16:36:24.48 (přesnost 30.0 m).",
                sms.getStringExtra("sms_body"));
        Intent service = nextSms();
        // The service SMS goes to a fixed number, apart from the user's emergency contacts.
        assertEquals("sms:+420000000000", service.getDataString());
        assertEquals("KZ 8005124006", service.getStringExtra("sms_body"));
    }

    /**
     * No service is built and no location is supplied, so only the alarm can trigger the sending.
     */
    @Test
    public void theFallbackAlarmWithoutAPositionSendsTheSmsWithoutIt() throws Exception {
        open();
        activity.findViewById(R.id.smsButton).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The check uses "more than 55 s" so the milliseconds spent between scheduling and this
        // line don't break it against the 60 s delay.
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 55000);
        // Firing the PendingIntent directly replaces waiting for the alarm. The body below then
        // holds only the greeting and the name, with no position.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Potřebuji pomoc. JAN NOVAK", nextSms().getStringExtra("sms_body"));
    }

    @Test
    public void callDialsTheTemporaryNumberAndCloseStopsTheServiceAndAlarm() {
        // With emerg_ok false the SOS menu item does not open the SOS screen straight away, as the
        // comment below describes.
        app.getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE).edit().putBoolean("emerg_ok", false).commit();
        // nav_sos asks for a temporary number first and keeps it on the session
        DesktopActivity desktop = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView nav = desktop.findViewById(R.id.nav_view);
        desktop.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_sos));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.emergNumberEditText)).setText("777888999");
        // The positive button is expected to store the number and start SosActivity; the idle runs
        // anything the click posts.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sos = shadowOf(desktop).getNextStartedActivity();
        assertEquals(SosActivity.class.getName(), sos.getComponent().getClassName());

        // The activity is built from the desktop's own intent, so any extras it carries reach
        // SosActivity exactly as in the app.
        activity = Robolectric.buildActivity(SosActivity.class, sos).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.callButton).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:777888999", dial.getDataString());

        // Robolectric reports no running services by itself, so LocationService is listed as
        // running here. The back press is then expected to stop it, leave no alarm scheduled and
        // return to DesktopActivity.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, LocationService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        activity.onBackPressed();
        assertEquals(LocationService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertEquals(DesktopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sosTileOpensSosForALocalUserAndRefusesWithoutAnyUser() throws Exception {
        // With no session and no has_guest preference, the tile must show the login-or-local-user
        // message and start nothing.
        SessionHolder.getInstance().clearSession();
        SharedPreferences prefs = app.getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);
        DesktopActivity desktop = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        desktop.findViewById(R.id.sosTile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(desktop.getString(R.string.check_login_or_local_user),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(desktop).getNextStartedActivity());

        // the local user as the desktop's form stores it
        prefs.edit().putBoolean("emerg_ok", false).putBoolean("has_guest", true).putString("guest_name", "Eva Malá")
                .putString("guest_ident_number", "8005124006").putString("guest_near_person_tel", "602123456")
                .putBoolean("emerg_ok_guest", true).commit();
        // A new DesktopActivity is built so that it reads the guest preferences written just
        // above.
        desktop = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        desktop.findViewById(R.id.sosTile).performClick();
        Intent sos = shadowOf(desktop).getNextStartedActivity();
        assertEquals(SosActivity.class.getName(), sos.getComponent().getClassName());
        activity = Robolectric.buildActivity(SosActivity.class, sos).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.smsButton).performClick();
        // No position is supplied, so the fired alarm sends the SMS without one.
        shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent sms = nextSms();
        // For the local user, guest_near_person_tel is the recipient and guest_name appears folded
        // and upper-cased as EVA MALA.
        assertEquals("sms:602123456", sms.getDataString());
        assertEquals("Potřebuji pomoc. EVA MALA", sms.getStringExtra("sms_body"));
    }

    @Test
    public void closedSosLeavesNoLocationListenerNorReceiverBehind() {
        // the service started twice and then stopped
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).startCommand(0, 2);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        service.destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // the older SOS dialog closed after SMS, before any position came
        DesktopActivity desktop = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        SosDialog dialog = new SosDialog(desktop);
        dialog.show();
        dialog.findViewById(R.id.smsButton).performClick();
        dialog.dismiss();
        // The no-location broadcast arrives after the dialog is dismissed. The loop below fails
        // with the offending intent if the dismissed dialog still opened an SMS.
        desktop.sendBroadcast(new Intent("torbetra.android.healthcard.services.LOCATION_BROADCAST_NOLOC"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(desktop).getNextStartedActivity()) != null)
            assertTrue(started.toString(), !Intent.ACTION_VIEW.equals(started.getAction()));
    }
}
