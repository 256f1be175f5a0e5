package torbetra.android.healthcard.tile.overviews;

import android.annotation.SuppressLint;
import android.os.Bundle;

import torbetra.android.healthcard.MainZP211Activity;

@SuppressLint("Registered")
public class MainOverviewActivity extends MainZP211Activity {

    /**
     * Evaluates to 4. The four fee lists plus the summary page are indexed 0 to 3 by the
     * fragments' "type" argument.
     */
    protected static final int FRAGMENT_COUNT = 5 - 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
