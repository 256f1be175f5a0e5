/*
 * Lists the DOCTOR coded texts held in AppState, one two-line row each, under the prescribing
 * doctors title. OperationActivity opens this screen only when that list is non-empty.
 */
package torbetra.android.healthcard.tile.personalacc;

import android.os.Bundle;
import android.widget.ListView;

import app.util.adapter.NameValueAdapter;
import app.medical.CodedText.Category;
import app.health.store.AppState;

import torbetra.android.healthcard.R;

public class PrescribingDoctorsActivity extends BaseActivity {

	private ListView listView;

	private void populateDoctors() {

		// NameValueAdapter fills the title and caption views of each dualline row from one coded
		// text.
		NameValueAdapter adapter = new NameValueAdapter(this,
				R.layout.dualline, R.id.list_title, R.id.list_caption,
				AppState.getInstance().getCodedTexts(
						Category.DOCTOR));

		listView.setAdapter(adapter);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.list_layout);
		getSupportActionBar().setTitle(R.string.prescribing_doctors);

		listView = (ListView) findViewById(R.id.listLayoutListView);

		populateDoctors();

	}
}
