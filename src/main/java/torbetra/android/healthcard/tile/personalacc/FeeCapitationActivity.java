/*
 * Lists either fees or capitation payments from AppState, chosen by the boolean "feeCapitation"
 * extra, and opens DetailActivity for a tapped row. The row position is passed as the id, so
 * DetailActivity reads the same list by index; both screens depend on that list keeping its order
 * between them.
 */
package torbetra.android.healthcard.tile.personalacc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.util.adapter.NameValueAdapter;
import app.health.store.AppState;

import torbetra.android.healthcard.R;

import java.util.List;

public class FeeCapitationActivity extends BaseActivity {
	private ListView listView;
	/**
	 * True for fees, false (also the default when the extra is missing) for capitations.
	 */
	private boolean feeMode;

	private void loadItems() {
		List source;
		if (feeMode) {
			source = AppState.getInstance().getFees();
		} else {
			source = AppState.getInstance().getCapitations();
		}

		// NameValueAdapter fills the title and caption views of the dualline layout from each item
		// of the chosen list.
		NameValueAdapter adapter = new NameValueAdapter(this,
				R.layout.dualline, R.id.list_title, R.id.list_caption, source);

		listView.setAdapter(adapter);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.list_layout);
		feeMode = getIntent().getBooleanExtra("feeCapitation", false);
		getSupportActionBar().setTitle((feeMode) ? R.string.pa_fees : R.string.pa_capit);

		listView = (ListView) findViewById(R.id.listLayoutListView);

		loadItems();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(
					@SuppressWarnings("rawtypes") AdapterView parent, View view,
					int position, long id) {
				Intent intent;
				// Type 0 tells DetailActivity to read a fee, type 1 a capitation.
				if (feeMode) {
					intent = new Intent(FeeCapitationActivity.this,
							DetailActivity.class);
					// Pass Id
					intent.putExtra("id", position);
					intent.putExtra("type", 0);
				} else {
					intent = new Intent(FeeCapitationActivity.this,
							DetailActivity.class);
					// Pass Id
					intent.putExtra("id", position);
					intent.putExtra("type", 1);
				}

				startActivity(intent);
			}
		});

	}
}
