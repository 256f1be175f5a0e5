/*
 * Emergency dialog that lets the user message or dial a contact number. On creation it starts
 * LocationService unless it is already running, and picks the number from preferences or the
 * session. Both the SMS and the call button register a receiver for two location broadcasts and
 * set a one-shot alarm that sends the no-location broadcast after AppConstants.GPS_TIMEOUT. The
 * SMS composer therefore opens with coordinates if a fix arrives first, or without them otherwise.
 * Dismissing the dialog stops the service, cancels the alarm and unregisters the receiver.
 */
package torbetra.android.healthcard.tile.sos;

import android.app.AlarmManager;
import android.app.Dialog;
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
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import torbetra.android.healthcard.R;
import app.health.store.SessionHolder;
import torbetra.android.healthcard.services.LocationService;
import torbetra.android.healthcard.utils.AppConstants;
import app.helper.CharMapper;
import app.helper.DialogHelper;
import torbetra.android.healthcard.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SosDialog   extends Dialog {

    /**
     * Used for resources, preferences, system services, starting activities and registering the
     * receiver.
     */
    private Context context;

    private Button smsButton;

    private Button callButton;

    private Button cancelButton;

    private boolean showAlert = false;

    private SharedPreferences settings;

    /**
     * Shown only by the SMS button. It is dismissed when either broadcast is handled or the dialog
     * closes.
     */
    private ProgressDialog loadingDialog = null;

    private AlarmManager alarmManager = null;

    /**
     * Kept so cancelFallbackAlarm can cancel the alarm. Null means no alarm is pending.
     */
    private PendingIntent pendingIntent = null;

    /**
     * Stays empty when the chosen preference is unset, which yields a "tel:" or "sms:" URI with no
     * number.
     */
    private String emergPhone = "";

    public SosDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Method called when creating dialog.
     * @param savedInstanceState instance state bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTitle(context.getResources().getString(R.string.sos_function));
        setContentView(R.layout.sos_layout);

        // Every preference key read below comes from this private preferences file.
        settings = context.getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);

        smsButton = findViewById(R.id.smsButton);
        callButton = findViewById(R.id.callButton);
        cancelButton = findViewById(R.id.closeButton);

        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        setListeners();

        startGpsService();


        // With a session, the number comes from the stored emergency phones when "emerg_ok" is
        // true, or from the session summary otherwise. Guests use their stored contact number.
        if(SessionHolder.getInstance().hasSession()) {
                if (settings.getBoolean("emerg_ok", false)) {
                    // The first emergency phone wins unless it is empty. For example, an empty
                    // "emerg_phone" with "emerg_phone_2" set uses the second.
                    emergPhone = (settings.getString("emerg_phone", "").equals("") ? settings.getString("emerg_phone_2", "") : settings.getString("emerg_phone", ""));
                } else {
                    emergPhone = SessionHolder.getInstance().getSession().getSummary();
                }
        }
        else {
            emergPhone = settings.getString("guest_near_person_tel", "");
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Dialog teardown also stops the location service, cancels the pending fallback alarm and
        // unregisters the receiver that an SMS or call click left waiting, so nothing fires after
        // the dialog is closed.
        DialogHelper.dismissIfShowing(loadingDialog);
        stopGpsService();
        cancelFallbackAlarm();
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ie) {
            // no click registered it, or a broadcast already unregistered it
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    private void setListeners() {

        smsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The receiver is registered before the alarm is scheduled, so the fallback
                // broadcast always finds a listener.
                registerLocationReceiver();

                scheduleFallbackAlarm();

                showAlert = false;

                loadingDialog = ProgressDialog.show(context, context.getResources().getString(R.string.sending), context.getResources().getString(R.string.sending_message));
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                registerLocationReceiver();

                scheduleFallbackAlarm();

                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // The alarm and receiver set above still send an SMS afterwards.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse("tel:" + emergPhone));

                try {
                    context.startActivity(phoneIntent);
                }
                catch (SecurityException e) {
                    Toast.makeText(context, R.string.permissions_denied, Toast.LENGTH_LONG).show();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }

        });
    }

    private void scheduleFallbackAlarm() {
        Intent intent = new Intent();
        intent.setAction("torbetra.android.healthcard.services.LOCATION_BROADCAST_NOLOC");
        // FLAG_ONE_SHOT lets the pending intent fire once. RTC_WAKEUP wakes the device when the
        // wall clock reaches now plus GPS_TIMEOUT milliseconds.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AppConstants.GPS_TIMEOUT, pendingIntent);
    }

    private void cancelFallbackAlarm() {
        // Clearing the field makes later calls do nothing, both from dismiss and from the
        // receiver.
        if(pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            pendingIntent = null;
        }
    }

    private void registerLocationReceiver() {
        // Both actions share one filter, so the same receiver handles either outcome.
        IntentFilter filter = new IntentFilter();
        filter.addAction("torbetra.android.healthcard.services.LOCATION_BROADCAST");
        filter.addAction("torbetra.android.healthcard.services.LOCATION_BROADCAST_NOLOC");
        context.registerReceiver(receiver, filter);
    }

    private void sendSmsWithoutLocation() {
        sendSMS();
    }

    private void sendSmsWithLocation(Intent i) {
        // getExtras() must be non-null. A missing key reads as 0.0.
        double lat = i.getExtras().getDouble("latitude");
        double lng = i.getExtras().getDouble("longitude");
        float accuracy = i.getExtras().getFloat("accuracy");

        sendSMS(lat, lng, accuracy);
    }

    private void sendSMS() {
        // These sentinels make sendSMS leave out the location part, because that part is added
        // only when all three values differ from them.
        sendSMS(Double.MIN_VALUE, Double.MIN_VALUE, Float.MIN_VALUE);
    }

    private void sendSMS(double latitude, double longitude, float accuracy) {
        List<String> messageParts = new ArrayList<>();

        // Guests use "guest_name". Session users use "emerg_name", lowercased before
        // CharMapper.substitute. The result is then uppercased.
        String name = CharMapper.substitute(!SessionHolder.getInstance().hasSession() ? settings.getString("guest_name", "") : settings.getString("emerg_name", "").toLowerCase()).toUpperCase();

        messageParts.add(String.format(context.getResources().getString(R.string.emerg_with_kz_1), name));

        // When the phone preference for the current mode is non-empty, an extra part is added and
        // a separate SMS composer opens to a fixed number. So two composers may be launched in one
        // send.
        if(!settings.getString((!SessionHolder.getInstance().hasSession() ? "guest_tel" : "emerg_pacient_phone" ), "").equals("")) {
            messageParts.add(context.getResources().getString(R.string.emerg_with_kz_2));

            Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:+420000000000"));
            smsIntent.putExtra("sms_body", "KZ " + settings.getString("emerg_ident", ""));

            context.startActivity(smsIntent);
        }


        // Location.convert with FORMAT_SECONDS writes degrees, minutes and seconds separated by
        // colons. For example, 50.5 becomes 50 degrees 30 minutes 0 seconds.
        if(latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE && accuracy != Float.MIN_VALUE)
            messageParts.add(String.format(context.getResources().getString(R.string.emerg_with_kz_3), Location.convert(latitude, Location.FORMAT_SECONDS), Location.convert(longitude, Location.FORMAT_SECONDS), Float.toString(accuracy)));

        // Parts are joined with single spaces in the order they were added: name, optional extra
        // part, optional location.
        String message = TextUtils.join(" ", messageParts);

        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + emergPhone));
        smsIntent.putExtra("sms_body", message);

        context.startActivity(smsIntent);
    }

    /**
     * Start gps. Start service if need.
     */
    private void startGpsService() {

        // Only starts the service when it isn't running. stopGpsService stops it on dismiss even
        // if it was already running before this dialog opened.
        if ( !Utils.isServiceRunning( context, LocationService.class ) ) { // Invoke Location Service
            Intent i = new Intent(context, LocationService.class);
            context.startService(i);
        }
    }

    /**
     * Stop gps. Stop service if need.
     */
    private void stopGpsService() {

        if ( Utils.isServiceRunning( context, LocationService.class )) { // Stop Location Service
            Intent i = new Intent(context, LocationService.class);
            context.stopService(i);
        }
    }

    /**
     * Each handled broadcast unregisters this receiver, so the later unregister in dismiss throws
     * IllegalArgumentException and is caught there. The SecurityException path leaves the receiver
     * registered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            try {
                // A real fix also cancels the fallback alarm, so the no-location broadcast can't
                // send a second message.
                if (intent.getAction().equals("torbetra.android.healthcard.services.LOCATION_BROADCAST")) { // true location

                    sendSmsWithLocation(intent);

                    DialogHelper.dismissIfShowing(loadingDialog);

                    if (showAlert) {
                        DialogHelper.showMessage(context, context.getResources().getString(R.string.sms_success), context.getResources().getString(R.string.sms_sent), android.R.drawable.ic_dialog_info, true).show();
                        showAlert = false;
                    }
                    cancelFallbackAlarm();

                    context.unregisterReceiver(receiver);
                }
                else if (intent.getAction().equals("torbetra.android.healthcard.services.LOCATION_BROADCAST_NOLOC")) { // no location

                    // No alarm cancel is needed here because this broadcast is the one-shot alarm
                    // itself, or a broadcast from the service.
                    sendSmsWithoutLocation();

                    DialogHelper.dismissIfShowing(loadingDialog);

                    if (showAlert) {
                        DialogHelper.showMessage(context, context.getResources().getString(R.string.sms_success), context.getResources().getString(R.string.sms_sent), android.R.drawable.ic_dialog_info, true).show();
                        showAlert = false;
                    }

                    context.unregisterReceiver(receiver);
                }

            } catch (SecurityException e) {
                e.printStackTrace();
                showAlert = false;
                DialogHelper.dismissIfShowing(loadingDialog);
                DialogHelper.showMessage(context, context.getResources().getString(R.string.error), context.getResources().getString(R.string.permissions_denied), -1, true).show();
            } catch (Exception e) {
                e.printStackTrace();
                showAlert = false;
                try {
                    context.unregisterReceiver(receiver);
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                }
                DialogHelper.dismissIfShowing(loadingDialog);
                DialogHelper.showMessage(context, context.getResources().getString(R.string.error), context.getResources().getString(R.string.invalid_phone), -1, true).show();
            }

        }
    };
}
