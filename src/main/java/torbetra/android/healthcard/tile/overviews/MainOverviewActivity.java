/*
 * Activity shell for the overview tile that adds nothing to its ImportActivity base and gives the
 * package and subclasses a fragment count of 4.
 */
package torbetra.android.healthcard.tile.overviews;

import android.annotation.SuppressLint;
import android.os.Bundle;

import app.ui.styleables.ImportActivity;

@SuppressLint("Registered")
public class MainOverviewActivity extends ImportActivity {

    protected static final int FRAGMENT_COUNT = 5 - 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
