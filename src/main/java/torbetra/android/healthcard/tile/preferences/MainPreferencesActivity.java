/*
 * Base activity for preference screens that adds menu buttons based on the marker interfaces the
 * concrete subclass implements. The instanceof checks test the runtime class, so implementing
 * SaveMarker, AddMarker or both adds the save button, the add button or both.
 */
package torbetra.android.healthcard.tile.preferences;

import android.view.Menu;

import app.ui.styleables.ImportActivity;
import torbetra.android.healthcard.R;
import app.core.base.contract.AddMarker;
import app.contract.SaveMarker;

public class MainPreferencesActivity extends ImportActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if(this instanceof SaveMarker)
            getMenuInflater().inflate(R.menu.save_button_menu, menu);

        if(this instanceof AddMarker )
            getMenuInflater().inflate(R.menu.add_button_menu, menu);

        return true;
    }
}
