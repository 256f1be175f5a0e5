package torbetra.android.healthcard.tile.healthdiary;

import android.os.Bundle;
import android.view.Menu;

import app.ui.styleables.ImportActivity;
import app.core.base.contract.AddMarker;
import app.contract.SaveMarker;

import torbetra.android.healthcard.R;

public class HealthDiaryBaseActivity extends ImportActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menus depend on the interfaces a subclass implements: SaveMarker adds the save button
		// and AddMarker the add button, and a class may have both.
		if (this instanceof SaveMarker)
			getMenuInflater().inflate(R.menu.save_button_menu, menu);

		if (this instanceof AddMarker)
			getMenuInflater().inflate(R.menu.add_button_menu, menu);

		return true;
	}
}
