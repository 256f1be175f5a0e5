/*
 * Fetches information records for the saved user in the background and notifies the user when any
 * arrive. Each start request runs onHandleIntent on the IntentService worker thread: it checks the
 * network, builds a SOAP request from the stored user number and password, clears RecordHolder,
 * and sends the request with an InfoListParser. If the response is non-null and the holder then
 * has records, showInfoNotification posts a notification whose tap opens GetInfoActivity.
 */
package torbetra.android.healthcard.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.health.store.RecordHolder;
import app.tasks.SoapRequestBuilder;
import app.helper.AppUtils;
import app.helper.TextCodec;
import app.insurance.xml.InfoListParser;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.getinfo.GetInfoActivity;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class GetInfoService extends IntentService {
    public GetInfoService() {
        super("GetInfoService");
    }

    /**
     * Called only on Android O and later, where NotificationChannel exists; the returned id must
     * match the channel just registered.
     */
    private String createInfoChannel()
    {
        NotificationChannel info_channel = new NotificationChannel("info_service", "Info Service",
                NotificationManager.IMPORTANCE_MIN);
        info_channel.setLightColor(getResources().getColor(R.color.blue_text));
        info_channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(info_channel);
        return "info_service";
    }

    public void showInfoNotification()
    {
        // Below Android O the empty channel id is passed on, and NotificationCompat ignores
        // channels there.
        String channel_id = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            channel_id = createInfoChannel();


        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channel_id)
                .setSmallIcon(R.drawable.logo_app)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.ecommunication))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setAutoCancel(true);

        Intent resultIntent = new Intent(getApplicationContext(), GetInfoActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        // Adds GetInfoActivity's declared parent under it, so Back from the opened screen goes to
        // that parent.
        stackBuilder.addParentStack(GetInfoActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        mNotificationManager.notify(0, builder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a network nothing is sent and the holder keeps the records from the previous
        // run.
        if (AppUtils.isNetworkAvailable(GetInfoService.this)) {
            try {
                SharedPreferences preferences = getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);
                // A missing preference gives an empty string, which is still decoded and sent.
                String soapRequestGI = SoapRequestBuilder.buildGetInformace(TextCodec.decode(preferences.getString("user_number", ""), "UTF-8"), TextCodec.decode(preferences.getString("user_pass", ""), "UTF-8"), "1");

                // The parser appends to the holder, so the records of an earlier run are dropped first.
                RecordHolder.getInstance().getRecords().clear();
                Object response = SoapRequestBuilder.getInstance().sendRequest("https://eforms.insurer.example/eServices3/WSKartaZ?wsdl",
                        "http://kartaz/WSKartaZ/GetInformaceRequest", soapRequestGI, new InfoListParser());
                if (response != null) {

                    // A null response skips the check, so no notification is shown even if records
                    // were added.
                    if (RecordHolder.getInstance().getRecords().size() > 0)
                        showInfoNotification();
                }
            } catch (IOException e) {
                // Network and parse failures are only logged, so the service ends without a
                // notification.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

        }
    }
}
