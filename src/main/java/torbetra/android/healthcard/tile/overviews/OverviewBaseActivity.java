/*
 * Android activity base for the overview screens; it adds nothing to ImportActivity's creation
 * step.
 */
package torbetra.android.healthcard.tile.overviews;

import android.os.Bundle;

import app.ui.styleables.ImportActivity;

public class OverviewBaseActivity extends ImportActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
