package torbetra.android.healthcard.tile.preferences;

import android.view.Menu;

import torbetra.android.healthcard.MainZP211Activity;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.interfaces.IAddable;
import torbetra.android.healthcard.interfaces.ISavable;

public class MainPreferencesActivity extends MainZP211Activity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Subclasses opt into the save or add buttons by implementing the marker interfaces. If
        // they implement both, both menus are inflated.
        if(this instanceof ISavable)
            getMenuInflater().inflate(R.menu.save_button_menu, menu);

        if(this instanceof IAddable )
            getMenuInflater().inflate(R.menu.add_button_menu, menu);

        return true;
    }
}
