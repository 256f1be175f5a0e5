/*
 * Base activity for the facility-guide screens. On creation it sends the user to the desktop with
 * a toast when neither fine nor coarse location permission is held. It shows a map button only for
 * Mappable subclasses and lets subclasses ask a FacilityDao for the nearest facilities.
 */
package torbetra.android.healthcard.tile.healthguide;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.core.common.contract.Mappable;
import app.data.db.FacilityDao;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.desktop.DesktopActivity;

public class HealthGuideBaseActivity extends DesktopActivity
{

    protected void showFacilitiesOnMap(FacilityDao facilityDao,double latitude,double longitude,int count,int category)
    {
        // The square of the cosine of the latitude: 1 at the equator and 0.25 at 60 degrees. It is
        // passed to loadNearest together with the position.
        double scaleFactor = Math.pow(Math.cos((Math.toRadians(latitude))),2);

        facilityDao.loadNearest(latitude,longitude,count,scaleFactor,category);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            launchActivity(DesktopActivity.class);
            Toast.makeText(getApplicationContext(), R.string.location_off_permissions_denied
                    , Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.

        if (this instanceof Mappable)
        {
            getMenuInflater().inflate(R.menu.map_button_menu, menu);
        }
        // Always true, so the menu is shown even when nothing was inflated.
        return true;
    }


}
