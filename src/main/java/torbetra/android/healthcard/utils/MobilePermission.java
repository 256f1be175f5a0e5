/*
 * Static helper that checks whether every named runtime permission is currently granted to the app
 * for the given context.
 */
package torbetra.android.healthcard.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;

/**
 * Helper statická třída pro zkontrolování práv uživatele
 */
public final class MobilePermission {

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null array means nothing is requested, so the method falls through to true; an empty
        // array gives true as well.
        if (permissions != null) {
            for (String permission : permissions) {
                // Stops at the first permission not granted, so one granted and one denied
                // permission returns false.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
