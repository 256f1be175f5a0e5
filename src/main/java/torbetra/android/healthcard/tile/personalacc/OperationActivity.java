/*
 * Summarises the operation and spa totals plus a prescribing-doctors row, titled with the selected
 * period. Tapping a row checks AppState for data first: rows 0 and 1 open
 * PersonalAccountFragmentActivity with type 0 or 1, and row 2 opens PrescribingDoctorsActivity.
 * When the tapped row's data is missing, a warning dialog shows instead.
 */
package torbetra.android.healthcard.tile.personalacc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.medical.CodedText.Category;
import app.medical.MedicalEntry.EntryType;
import app.health.store.AppState;

import torbetra.android.healthcard.R;

public class OperationActivity extends BaseActivity {
	private ListView listView;

	private void populateList() {

		AppState appState = AppState.getInstance();

		String crowns = " " + getString(R.string.crowns);
		// Row order here is the position order the click handler switches on.
		String[] names = new String[] {
				getString(R.string.medical_facilities),
				getString(R.string.spa_facilities),
				getString(R.string.prescribing_doctors) };
		// A blank total is replaced by MainPersonalAccActivity.ZERO before the currency label is
		// appended.
		String operations = (appState.getTotals().getOperations().equals("") ? MainPersonalAccActivity.ZERO : appState
				.getTotals().getOperations())
				+ crowns;
		String spa = (appState.getTotals().getSpa().equals("") ? MainPersonalAccActivity.ZERO : appState
				.getTotals().getSpa())
				+ crowns;
		// The doctors row carries no amount, so its value is empty.
		String doctors = "";
		String[] values = new String[] { operations, spa, doctors };
		SimpleAdapter adapter = AppUtils.createTwoLineAdapter(this, names,
				values);

		listView.setAdapter(adapter);
	}

	private void updateTitle() {
		// A blank status text, as before any period is picked, falls back to the yearly label;
		// otherwise it holds the year chosen in PersonalAccountActivity's period dialog.
		String yearText = (AppState.getInstance().getStatusText().equals("")) ? getResources()
				.getString(R.string.yearly) : AppState.getInstance()
				.getStatusText();
		getSupportActionBar().setTitle(getString(R.string.pa_operations)
				+ " - " + yearText);
	}

	/**
	 * Index 2 is the doctors row and gets its own message; rows 0 and 1 share the generic one.
	 */
	private void showWarning(int index) {
		int messageResId = R.string.no_details_warning;
		if (index == 2) {
			messageResId = R.string.doctors_warning;
		}
		DialogHelper.showMessage(this,
				getString(R.string.warning), getString(messageResId),
				-1, false).show();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.list_layout);
		// View title
		updateTitle();
		listView = (ListView) findViewById(R.id.listLayoutListView);

		populateList();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(
					@SuppressWarnings("rawtypes") AdapterView parent, View view,
					int position, long id) {
				Intent intent;
				AppState appState = AppState.getInstance();

				switch (position) {
				case 0:
					// Operations
					if (appState.getEntries(
							EntryType.MEDICAL_TREATMENT).isEmpty()
							&& appState.getCodedTexts(
									Category.FACILITY).isEmpty()) {
						showWarning(position);
						break;
					}
					intent = new Intent(OperationActivity.this,
							PersonalAccountFragmentActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);
					break;
				case 1:
					// Spa
					if (appState.getEntries(EntryType.SPA)
							.isEmpty()
							&& appState.getCodedTexts(Category.SPA).isEmpty()) {
						showWarning(position);
						break;
					}
					intent = new Intent(OperationActivity.this,
							PersonalAccountFragmentActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
					break;
				case 2:
					// Doctors
					if (AppState.getInstance().getCodedTexts(Category.DOCTOR)
							.isEmpty()) {
						showWarning(position);
						break;
					}
					// Doctors need only the DOCTOR coded texts, which PrescribingDoctorsActivity
					// lists.
					intent = new Intent(OperationActivity.this,
							PrescribingDoctorsActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}
}
