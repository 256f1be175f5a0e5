/*
 * Shows every record held by the RecordHolder singleton as a two-line list. onCreate inflates the
 * list layout, sets the title, turns the records into two parallel string arrays and passes them
 * to a two-line adapter.
 */
package torbetra.android.healthcard.tile.getinfo;

import android.os.Bundle;
import android.widget.ListView;

import app.ui.styleables.ImportActivity;
import app.helper.AppUtils;
import app.health.store.DatedRecord;
import app.health.store.RecordHolder;

import torbetra.android.healthcard.R;

import java.util.List;

public class GetInfoActivity extends ImportActivity{

	private String [][] buildTableData(List<DatedRecord> records){
	
	// Row 0 holds the names and row 1 the dates as day. month. year, with index i in both being
	// record i. An empty list gives two empty arrays and so an empty list view.
	String [][] result = new String[2][records.size()];
	
	for(int i = 0; i < records.size(); i++) {

		result[0][i] = records.get(i).getName();
		result[1][i] = AppUtils.formatDate(records.get(i).getDate(), "dd. MM. yyyy");
	}

	return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.list_layout);
		this.setTitle(this.getResources().getString(R.string.notification));
		
		ListView listView = (ListView)findViewById(R.id.listLayoutListView);
		
		String[][] table = buildTableData(RecordHolder.getInstance().getRecords());
		
		listView.setAdapter(AppUtils.createTwoLineAdapter(this, table[0], table[1]));
	}
}
