/*
 * Started service that reports the device location to this app through package-restricted
 * broadcasts. Each start registers one LocationUpdateListener on both the network and GPS
 * providers and posts a delayed timeout message. Every update cancels that timeout and sends
 * LOCATION_BROADCAST with latitude, longitude and accuracy. If the timeout fires first,
 * TimeoutHandler sends LOCATION_BROADCAST_NOLOC, with the last known location attached when there
 * is one. onDestroy removes the pending timeout and the listener, so the caller ends updates by
 * stopping the service.
 */
package torbetra.android.healthcard.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import torbetra.android.healthcard.utils.AppConstants;

import java.lang.ref.WeakReference;

public class LocationService extends Service {
    private LocationManager locationManager;
    private LocationListener locationListener;
    private TimeoutHandler timeoutHandler;

    /**
     * Created in onCreate, so it runs on the main thread's looper, and its Toast and broadcasts
     * happen there. The WeakReference lets a destroyed service be collected while a message is
     * still pending.
     */
    private class TimeoutHandler extends Handler {

        private final WeakReference<LocationService> serviceRef;

        public TimeoutHandler(LocationService service) {
            this.serviceRef = new WeakReference<LocationService>(service);
        }

        @Override
        public void handleMessage(Message message) {
            LocationService service = serviceRef.get();
            if (service != null) {
                // nemáme fixní polohu za víc než 60 sekund
                Log.e("LocService", "timeout");
                Intent localIntent = new Intent("torbetra.android.healthcard.services.LOCATION_BROADCAST_NOLOC");

                // setPackage limits delivery to receivers inside this app.
                localIntent.setPackage("torbetra.android.healthcard");

                try {
                    // With true, getBestProvider chooses only among enabled providers. When none
                    // is enabled it returns null, and getLastKnownLocation then throws the
                    // IllegalArgumentException caught below.
                    Location bestLocation = service.locationManager.getLastKnownLocation(service.locationManager.getBestProvider(new Criteria(), true));

                    // Without a cached fix the broadcast carries no extras, so receivers must
                    // check for them.
                    if (bestLocation != null) {
                        localIntent.putExtra("latitude", bestLocation.getLatitude());
                        localIntent.putExtra("longitude", bestLocation.getLongitude());
                        localIntent.putExtra("accuracy", bestLocation.getAccuracy());
                    }

                    service.sendBroadcast(localIntent);
                } catch(IllegalArgumentException ex) {
                    ex.printStackTrace();
                    // The no-location broadcast still goes out, so receivers are not left waiting.
                    service.sendBroadcast(localIntent);
                } catch (SecurityException ex) {
                    // On a permission failure the no-location broadcast still goes out.
                    Toast.makeText(getApplicationContext(), "Práva odepřena", Toast.LENGTH_LONG).show();
                    service.sendBroadcast(localIntent);
                }
            }
        }
    };

    public LocationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        timeoutHandler = new TimeoutHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without these steps, a pending timeout could still broadcast after the service is
        // destroyed, and the listener would keep getting updates.
        timeoutHandler.removeMessages(AppConstants.TIME_OUT_MESSAGE);
        if (locationListener != null)
            locationManager.removeUpdates(locationListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // A second start replaces the listener, so the earlier one stops its updates first.
        if (locationListener != null)
            locationManager.removeUpdates(locationListener);
        locationListener = new LocationUpdateListener();

        try {
            // Zero minimum time and distance ask for every update. Both providers feed the same
            // listener, so whichever answers first is reported. If the network request throws, the
            // GPS request is skipped too, and only the timeout path will report.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        } catch (SecurityException ex) {
            Toast.makeText(getApplicationContext(), "Práva odepřena", Toast.LENGTH_LONG).show();
        }

        Message msg = new Message();
        // This what value must match the removeMessages(TIME_OUT_MESSAGE) call in the listener, or
        // the timeout fires even after a fix.
        msg.what = AppConstants.TIME_OUT_MESSAGE;
        // The timeout is GPS_TIMEOUT = 60000 ms. If no fix arrives by then, the last known location
        // is sent instead.
        timeoutHandler.sendMessageDelayed(msg, AppConstants.GPS_TIMEOUT);

        // If the system kills the service, it is not restarted; a new start is needed to get a
        // location.
        return START_NOT_STICKY;
    }

    private class LocationUpdateListener implements LocationListener {

        /**
         * Updates keep arriving after the first, and each one sends another broadcast until the
         * service is destroyed.
         */
        @Override
        public void onLocationChanged(Location location) {
            // zrušit timeout handler
            timeoutHandler.removeMessages(AppConstants.TIME_OUT_MESSAGE);

            Intent localIntent;

            if (location == null)
                localIntent = new Intent("torbetra.android.healthcard.services.LOCATION_BROADCAST_NOLOC");
            else {
                localIntent = new Intent("torbetra.android.healthcard.services.LOCATION_BROADCAST");
                localIntent.putExtra("latitude", location.getLatitude());
                localIntent.putExtra("longitude", location.getLongitude());
                localIntent.putExtra("accuracy", location.getAccuracy());
            }

            localIntent.setPackage("torbetra.android.healthcard");
            sendBroadcast(localIntent);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }
}
