/*
 * Shows one fee, capitation payment or medical entry as rows of labels and values. onCreate reads
 * the "type" and "id" extras, fetches the matching object from the AppState singleton into one of
 * three fields and sets the action bar title. populateList then builds a two-line adapter from
 * parallel label and value arrays for that type. Only the field chosen by type is set, so
 * populateList must run after the lookup.
 */
package torbetra.android.healthcard.tile.personalacc;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.helper.AppUtils;
import app.medical.Document;
import app.medical.MedicalEntry;
import app.medical.MedicalEntry.EntryType;
import app.medical.Payment;
import app.health.store.AppState;

import torbetra.android.healthcard.R;

public class DetailActivity extends BaseActivity {
	private Document fee;
	private Payment capitation;
	private MedicalEntry operation;
	private ListView listView;
	/**
	 * Selects the record kind: 0 fee, 1 capitation, 2 to 5 medical entries; -1 when the extra is
	 * absent.
	 */
	private int type;

	/**
	 * The two-line adapter pairs names and values by index, so each case must keep both arrays the
	 * same length and order. A type no case matches, such as -1, leaves both arrays empty and the
	 * list shows no rows.
	 */
	private void populateList() {
		String[] names = new String[0];
		String[] values = new String[0];
		// Amounts get a space and the currency label appended, so a value of "120" shows as "120"
		// followed by that label.
		String crowns = " " + getString(R.string.crowns);

		switch (type) {
		case 0:
			// Fee
			names = new String[] { getString(R.string.name_medicaments),
					getString(R.string.fee_date),
					getString(R.string.medical_facility),
					getString(R.string.amount), getString(R.string.fee_type),
					getString(R.string.counted_additional_payment),
					getString(R.string.regulatory_fee),
					getString(R.string.counted_fee) };
			values = new String[] {
					fee.getDescription(),
					AppUtils.formatDate(fee.getDate(),
							"dd.MM.yyyy"),
					fee.getDoctor(), fee.getReference(), fee.getCategory(),
					fee.getTitle() + crowns, fee.getAmount() + crowns,
					fee.getNote() + crowns };
			break;
		case 1:
			// Capitation
			names = new String[] { getString(R.string.facility),
					getString(R.string.date), getString(R.string.expertise),
					getString(R.string.win), getString(R.string.cost) };
			values = new String[] {
					capitation.getNote(),
					AppUtils.formatDate(capitation.getDate(),
							"dd.MM.yyyy"),
					capitation.getDescription(), capitation.getReference(),
					capitation.getAmount() + crowns };
			break;
		case 2:
		// Types 2 to 5 share one layout because they all read the same MedicalEntry fields.
		case 3:
		case 4:
		case 5:
			// Medical treatment, medicines, spa, transport
			names = new String[] { getString(R.string.name_medicaments),
					getString(R.string.provision_date),
					getString(R.string.reported), getString(R.string.amount),
					getString(R.string.code), getString(R.string.cost_summary) };
			values = new String[] { operation.getDescription(),
					AppUtils.formatDate(operation.getDate(),
							"dd.MM.yyyy"),
					operation.getDoctor(), operation.getNote(),
					operation.getTitle(), operation.getAmount() + crowns };
			break;
		}
		SimpleAdapter adapter = AppUtils.createTwoLineAdapter(this, names,
				values);

		listView.setAdapter(adapter);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.list_layout);
		// type decides which lookup runs below; "id" defaults to 0 when absent.
		type = getIntent().getIntExtra("type", -1);
		switch (type) {
		case 0:
			// For fees and capitations the id is a list position, as sent by
			// FeeCapitationActivity, so it indexes the same AppState list that screen displayed.
			fee = AppState.getInstance().getFees()
					.get(getIntent().getIntExtra("id", 0));
			getSupportActionBar().setTitle(R.string.fee_detail);
			break;
		case 1:
			capitation = AppState.getInstance().getCapitations()
					.get(getIntent().getIntExtra("id", 0));
			getSupportActionBar().setTitle(R.string.capitation_detail);
			break;
		case 2:
			// Entries are looked up by id together with their EntryType; types 2 and 4 get the
			// operation title, 3 and 5 the document title.
			operation = AppState.getInstance().getEntry(
					getIntent().getIntExtra("id", 0),
					EntryType.MEDICAL_TREATMENT);
			getSupportActionBar().setTitle(R.string.operation_detail);
			break;
		case 3:
			operation = AppState.getInstance().getEntry(
					getIntent().getIntExtra("id", 0), EntryType.MEDICINES);
			getSupportActionBar().setTitle(R.string.document_detail);
			break;
		case 4:
			operation = AppState.getInstance().getEntry(
					getIntent().getIntExtra("id", 0), EntryType.SPA);
			getSupportActionBar().setTitle(R.string.operation_detail);
			break;
		case 5:
			operation = AppState.getInstance().getEntry(
					getIntent().getIntExtra("id", 0), EntryType.TRANSPORT);
			getSupportActionBar().setTitle(R.string.document_detail);
			break;
		}
		// The list view must be bound before populateList, which sets its adapter.
		listView = (ListView) findViewById(R.id.listLayoutListView);

		populateList();
	}
}
