/*
 * Adds toolbar buttons according to the marker interfaces a subclass implements: SaveMarker
 * inflates the save menu, AddMarker the add menu, and implementing both shows both. Returning true
 * always displays the menu.
 */
package torbetra.android.healthcard.tile.preferences;

import android.view.Menu;

import app.ui.styleables.ImportActivity;
import app.core.base.contract.AddMarker;
import app.contract.SaveMarker;

import torbetra.android.healthcard.R;

public class MenuButtonActivity extends ImportActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu){

        if (this instanceof SaveMarker) getMenuInflater().inflate(R.menu.save_button_menu, menu);
        if (this instanceof AddMarker) getMenuInflater().inflate(R.menu.add_button_menu, menu);
        return true;
    }
}
