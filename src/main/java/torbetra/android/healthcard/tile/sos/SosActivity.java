/*
 * Shows the SOS screen and either opens an emergency SMS composer or dials the number that
 * onCreate picks from preferences and the login session. onCreate starts LocationService; pressing
 * SMS or call registers locationReceiver and arms a one-shot fallback alarm, and the first
 * location broadcast that arrives builds the SMS body and opens a composer with it. The receiver,
 * alarm and progress dialog are state shared between the click handlers and the broadcast path,
 * and close, back and home all tear them down before returning to DesktopActivity.
 */
package torbetra.android.healthcard.tile.sos;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.health.store.SessionHolder;
import app.helper.AppUtils;
import app.helper.CharMapper;
import app.helper.DialogHelper;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.desktop.DesktopActivity;
import torbetra.android.healthcard.services.LocationService;
import torbetra.android.healthcard.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Stránka aktiace SOS funkce
 */

public class SosActivity extends DesktopActivity {

        private Button smsButton;
        private Button callButton;
        private Button closeButton;
        private SharedPreferences preferences;
        /**
         * Checked by both broadcast branches to decide on the success dialog, and reset to false
         * after it, on each SMS click and on any error.
         */
        private boolean smsResult = false;
        /**
         * Always null; inside locationReceiver the onReceive parameter of the same name shadows
         * it, so that code uses the broadcast's context.
         */
        public final Context context = null;
        /**
         * Created by the SMS click and dismissed by the receiver on every outcome, error paths
         * included.
         */
        private ProgressDialog progressDialog = null;
        private AlarmManager alarmManager = null;
        /**
         * Null when no fallback alarm is scheduled, which makes cancelLocationFallbackAlarm do
         * nothing.
         */
        private PendingIntent pendingIntent = null;
        /**
         * Set in onCreate; when the chosen preference is missing it stays empty and the intents
         * get a bare "sms:" or "tel:" URI.
         */
        private String emergencyNumber = "";

        public DesktopActivity desktopActivity = new DesktopActivity();

        /**
         * Method for registering location receiver
         */
        private void registerLocationReceiver() {
                // Both actions reach one receiver: a position fix, or the no-location action that
                // the fallback alarm also sends.
                IntentFilter filter = new IntentFilter();
                filter.addAction("torbetra.android.healthcard.services.LOCATION_BROADCAST");
                filter.addAction("torbetra.android.healthcard.services.LOCATION_BROADCAST_NOLOC");
                registerReceiver(locationReceiver, filter);
        }

        /**
         * Method for unregistering location receiver, if a click left it registered
         */
        private void unregisterLocationReceiver() {
                try {
                        unregisterReceiver(locationReceiver);
                } catch (IllegalArgumentException e) {
                        // not registered, or a broadcast already unregistered it
                }
        }

        /**
         * Method called if there is no location
         */
        private void sendSmsWithoutLocation() {
                // MIN_VALUE in all three arguments is the sentinel that makes sendEmergencySms
                // leave out the position.
                sendEmergencySms(Double.MIN_VALUE, Double.MIN_VALUE, Float.MIN_VALUE);
        }

        /**
         * Receives location information broadcasts
         */
        private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                        try {
                                // Each branch unregisters the receiver itself, so only the first
                                // broadcast after a click is handled.
                                if (intent.getAction().equals("torbetra.android.healthcard.services.LOCATION_BROADCAST")) {

                                        onLocationReceived(intent);

                                        DialogHelper.dismissIfShowing(progressDialog);

                                        if (smsResult) {
                                                DialogHelper.showMessage(context,
                                                                context.getResources().getString(R.string.sms_success),
                                                                context.getResources().getString(R.string.sms_sent),
                                                                android.R.drawable.ic_dialog_info, true).show();
                                                smsResult = false;
                                        }
                                        // Cancelled here so the pending no-location alarm does not
                                        // fire after the SMS composer has been opened.
                                        cancelLocationFallbackAlarm();

                                        context.unregisterReceiver(locationReceiver);

                                } else if (intent.getAction().equals("torbetra.android.healthcard.services.LOCATION_BROADCAST_NOLOC")) {

                                        onNoLocation(intent);

                                        DialogHelper.dismissIfShowing(progressDialog);

                                        if (smsResult) {
                                                DialogHelper.showMessage(context,
                                                                context.getResources().getString(R.string.sms_success),
                                                                context.getResources().getString(R.string.sms_sent),
                                                                android.R.drawable.ic_dialog_info, true).show();
                                                smsResult = false;
                                        }

                                        context.unregisterReceiver(locationReceiver);

                                }
                        } catch (SecurityException e) {
                                // A permission failure during handling resets the flag and shows
                                // the permissions_denied text.
                                e.printStackTrace();
                                smsResult = false;
                                DialogHelper.dismissIfShowing(progressDialog);
                                DialogHelper.showMessage(context,
                                                context.getResources().getString(R.string.error),
                                                context.getResources().getString(R.string.permissions_denied),
                                                -1, true).show();
                        } catch (Exception e) {
                                // Any other failure, such as ActivityNotFoundException when
                                // nothing handles the sms: intent, is shown with the invalid_phone
                                // text.
                                e.printStackTrace();
                                smsResult = false;
                                // Wrapped so an IllegalArgumentException from a receiver no longer
                                // registered cannot escape onReceive before the error dialog.
                                try {
                                        context.unregisterReceiver(locationReceiver);
                                } catch (IllegalArgumentException unregisterError) {
                                        unregisterError.printStackTrace();
                                }
                                DialogHelper.dismissIfShowing(progressDialog);
                                DialogHelper.showMessage(context,
                                                context.getResources().getString(R.string.error),
                                                context.getResources().getString(R.string.invalid_phone),
                                                -1, true).show();

                        }

                }

        };

        private void onNoLocation(final Intent intent) {
                // LocationService's timeout sends the last known position with the broadcast;
                // the fallback alarm's broadcast carries none.
                if (intent.hasExtra("latitude"))
                        onLocationReceived(intent);
                else
                        sendSmsWithoutLocation();
        }

        /**
         * Bundle returns 0 for a missing key, so an absent accuracy becomes 0, not the sentinel,
         * and the position is still included.
         */
        private void onLocationReceived(final Intent intent) {
                sendEmergencySms(intent.getExtras().getDouble("latitude"), intent.getExtras().getDouble("longitude"), intent.getExtras().getFloat("accuracy"));
        }

        /**
         * Method to compose and send emergency SMS, MIN_VALUE coordinates mean no location
         */
        @SuppressLint({"DefaultLocale", "StringFormatMatches"})
        private void sendEmergencySms(double lat, double lon, float accuracy) {

                // Parts are joined with single spaces: the name line, then the identification line
                // when a patient phone is stored, then the position when known.
                List<String> smsBodyBuf = new ArrayList<>();

                // Without a session the guest name is used as stored; with a session the emergency
                // name is lowercased before CharMapper.substitute, and the result is uppercased
                // either way.
                String emergencyName = CharMapper.substitute(!SessionHolder.getInstance().hasSession() ? preferences.getString("guest_name", "") : preferences.getString("emerg_name", "").toLowerCase()).toUpperCase();
                smsBodyBuf.add(String.format(getResources().getString(R.string.emerg_with_kz_1), emergencyName));

                String patientPhone = !SessionHolder.getInstance().hasSession() ? preferences.getString("guest_tel", "") : preferences.getString("emerg_pacient_phone", "");

                // A stored patient phone also opens a separate composer to the fixed number in the
                // URI with "KZ " and the stored identifier, started before the emergency message.
                if (!patientPhone.equals("")) {
                        smsBodyBuf.add(getResources().getString(R.string.emerg_with_kz_2));
                        Intent identSmsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:+420000000000"));
                        identSmsIntent.putExtra("sms_body", "KZ " + preferences.getString("emerg_ident", ""));
                        startActivity(identSmsIntent);
                }

                // All three must differ from their sentinels; Double.MIN_VALUE is the smallest
                // positive double, not a negative bound, and FORMAT_SECONDS yields
                // degrees:minutes:seconds text.
                if (lat != Double.MIN_VALUE && lon != Double.MIN_VALUE && accuracy != Float.MIN_VALUE) {
                        String gpsLat = Location.convert(lat, Location.FORMAT_SECONDS);
                        String gpsLon = Location.convert(lon, Location.FORMAT_SECONDS);
                        smsBodyBuf.add(String.format(getResources().getString(R.string.emerg_with_kz_3), gpsLat, gpsLon, accuracy));
                }

                String smsBody = TextUtils.join(" ", smsBodyBuf);

                // Only opens a composer with the body filled in; an exception from startActivity
                // propagates to the receiver's catch blocks.
                Intent emergencySmsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + emergencyNumber));
                emergencySmsIntent.putExtra("sms_body", smsBody);
                startActivity(emergencySmsIntent);
        }

        /**
         * Method to start location service in background
         */
        private void startLocationService() {
                // Skipped when the service already runs, so returning to the screen does not
                // request a second start.
                if (!AppUtils.isServiceRunning(SosActivity.this, LocationService.class))
                        startService(new Intent(SosActivity.this, LocationService.class));
        }

        /**
         * Method to stop location service in background
         */
        private void stopLocationService() {
                if (AppUtils.isServiceRunning(SosActivity.this, LocationService.class))
                        stopService(new Intent(SosActivity.this, LocationService.class));
        }

        /**
         * Method to bind buttons
         */
        private void bindButtons() {
                smsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // Receiver first, then alarm, so neither a fix nor the timeout
                                // broadcast can arrive unobserved.
                                registerLocationReceiver();
                                scheduleLocationFallbackAlarm();
                                smsResult = false;
                                progressDialog = ProgressDialog.show(SosActivity.this, getResources().getString(R.string.sending), getResources().getString(R.string.sending_message));
                        }
                });

                callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Dialling also arms the receiver and alarm, so an SMS composer
                                // still opens once a fix or the timeout arrives, without this
                                // click showing a progress dialog.
                                registerLocationReceiver();
                                scheduleLocationFallbackAlarm();
                                // ACTION_DIAL only puts the number into a dialer; the catch turns
                                // a denied start into a toast.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + emergencyNumber));
                                try {
                                        startActivity(intent);
                                } catch (SecurityException e) {
                                        Toast.makeText(SosActivity.this, R.string.permissions_denied, Toast.LENGTH_LONG).show();
                                }
                        }
                });

                closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Leaving stops the background location lookup, the pending
                                // fallback and the receiver so no SMS is sent after the screen closes.
                                stopLocationService();
                                cancelLocationFallbackAlarm();
                                unregisterLocationReceiver();
                                Intent intent = new Intent(SosActivity.this, DesktopActivity.class);
                                startActivity(intent);
                        }
                });
        }

        /**
         * Method to schedule fallback alarm
         */
        private void scheduleLocationFallbackAlarm() {
                // The broadcast carries no extras, so onNoLocation sends without a position. An
                // equal intent and request code 0 match the earlier PendingIntent, and
                // AlarmManager.set replaces an alarm already set for it rather than adding a
                // second.
                Intent alarmIntent = new Intent();
                alarmIntent.setAction("torbetra.android.healthcard.services.LOCATION_BROADCAST_NOLOC");
                pendingIntent = PendingIntent.getBroadcast(SosActivity.this, 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
                // RTC_WAKEUP uses wall-clock time and wakes the device; AppConstants.GPS_TIMEOUT
                // is added as milliseconds.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AppConstants.GPS_TIMEOUT, pendingIntent);
        }

        /**
         * Method to cancel fallback alarm
         */
        private void cancelLocationFallbackAlarm() {
                if (pendingIntent != null) {
                        alarmManager.cancel(pendingIntent);
                        pendingIntent = null;
                }
        }

        @Override
        public void onBackPressed() {
                // Same teardown as the close button, then navigation through launchActivity.
                stopLocationService();
                cancelLocationFallbackAlarm();
                unregisterLocationReceiver();
                launchActivity(DesktopActivity.class);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.sos_layout);

                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setTitle(getResources().getString(R.string.sos_function));

                // Every preference read in this class comes from this private file, so onCreate
                // must run before any click or broadcast reaches sendEmergencySms.
                preferences = getSharedPreferences("torbetra.android.healthcard.2.0", MODE_PRIVATE);

                smsButton = findViewById(R.id.smsButton);
                callButton = findViewById(R.id.callButton);
                closeButton = findViewById(R.id.closeButton);

                alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

                bindButtons();
                startLocationService();

                // With a session, emerg_ok false uses the session summary as the number, otherwise
                // emerg_phone, or emerg_phone_2 when it is empty; without a session the guest's
                // near-person number is used.
                if (SessionHolder.getInstance().hasSession()) {
                        if (!preferences.getBoolean("emerg_ok", false)) {
                                emergencyNumber = SessionHolder.getInstance().getSession().getSummary();
                        } else {
                                emergencyNumber = preferences.getString("emerg_phone", "").equals("") ? preferences.getString("emerg_phone_2", "") : preferences.getString("emerg_phone", "");
                        }
                } else {
                        emergencyNumber = preferences.getString("guest_near_person_tel", "");
                }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

                // The home item takes the back path so the same teardown runs.
                switch (item.getItemId()) {
                        case android.R.id.home:
                                onBackPressed();
                                return true;
                        default:
                                return super.onOptionsItemSelected(item);
                }

        }

}
