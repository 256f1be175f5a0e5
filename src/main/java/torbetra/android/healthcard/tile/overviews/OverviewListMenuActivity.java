/*
 * Shows one of two stored lists as two-line rows. A single boolean extra chooses both the title
 * and the data source, and payments are shown when the extra is absent.
 */
package torbetra.android.healthcard.tile.overviews;

import android.os.Bundle;
import android.widget.ListView;

import app.health.store.EventLog;
import app.health.store.FlagList;
import app.util.adapter.NameValueAdapter;

import torbetra.android.healthcard.R;

/**
 * Lists the payments (FlagList) or, with the "paymentInsurance" extra set, the insurance periods
 * (EventLog).
 */
public class OverviewListMenuActivity extends OverviewBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        boolean insurance = getIntent().getBooleanExtra("paymentInsurance", false);
        getSupportActionBar().setTitle(insurance ? R.string.insurance : R.string.payment);
        ListView listView = (ListView) findViewById(R.id.listLayoutListView);
        // NameValueAdapter binds each item into the title and caption views of a dualline row.
        // Both sources are singletons read once, when the activity is created.
        listView.setAdapter(new NameValueAdapter(this, R.layout.dualline, R.id.list_title, R.id.list_caption,
                insurance ? EventLog.getInstance().getEvents() : FlagList.getInstance().getEntries()));
    }
}
