package torbetra.android.healthcard.tile.healthdiary;

import android.os.Bundle;
import android.view.Menu;

import app.ui.styleables.ImportActivity;
import torbetra.android.healthcard.R;
import app.core.base.contract.AddMarker;
import app.contract.SaveMarker;

public class MainHealthDiaryActivity extends ImportActivity {


    protected static final int FRAGMENT_COUNT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Menu buttons depend on which interfaces the concrete subclass implements, so one base serves
     * several screens.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // create save button only in that activities which implemets ISavable interface
        if(this instanceof SaveMarker){
            getMenuInflater().inflate(R.menu.save_button_menu, menu);
        }
        // create add button only in that activities which implemets IAddable interface
        if(this instanceof AddMarker){
            getMenuInflater().inflate(R.menu.add_button_menu, menu);
        }

        // Returning true always shows the menu, even when no button was inflated.
        return true;
    }
}
