/*
 * Common base for the personal-account screens; its onCreate only defers to ImportActivity.
 */
package torbetra.android.healthcard.tile.personalacc;

import android.os.Bundle;

import app.ui.styleables.ImportActivity;

public class BaseActivity extends ImportActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
