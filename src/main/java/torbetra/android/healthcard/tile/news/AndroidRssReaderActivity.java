/*
 * Loads the news feed as soon as the screen is created, parses it into the shared AttachmentList,
 * and shows each item's name and formatted date. load clears, fills and sorts that shared list.
 * deliver and the click listener both read it by position, so row i is attachment i as long as
 * nothing changes the list in between.
 */
package torbetra.android.healthcard.tile.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.ui.styleables.ImportActivity;
import app.contract.XmlSource;
import app.health.store.AttachmentList;
import app.helper.AppUtils;
import app.insurance.xml.RssParser;
import app.medical.Attachment;
import app.medical.ParseResult;
import app.tasks.LoadTask;
import app.tasks.SoapRequestBuilder;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.utils.AppConstants;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Downloads the insurer's RSS feed, lists its items (title and date, newest first) and opens an
 * item's link on tap.
 */
public class AndroidRssReaderActivity extends ImportActivity implements XmlSource {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);
		setTitle(R.string.news);

		// The listener is set before data arrives, and the position indexes the shared list in the
		// order deliver used.
		listView = (ListView) findViewById(R.id.listLayoutListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Attachment item = AttachmentList.getInstance().getAttachments().get(position);
				// ACTION_VIEW hands the item's link to whichever app handles it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl().toString())));
			}
		});

		showLoading();
		new LoadTask(this).execute(AppConstants.RSS_NEWS_URL);
	}

	@Override
	public ParseResult load(String... input) throws IOException, XmlPullParserException {
		// The feed constant is passed through SoapRequestBuilder.resolve before the connection
		// opens.
		URL url = new URL(SoapRequestBuilder.resolve(input[0]));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			// the parser adds to the shared list, so a reload starts from an empty one
			AttachmentList.getInstance().getAttachments().clear();
			ParseResult result = (ParseResult) new RssParser().parse(connection.getInputStream());
			// Sorts by Attachment's natural order, which sets the order of the rows and of the
			// positions in the click listener.
			Collections.sort(AttachmentList.getInstance().getAttachments());
			return result;
		} finally {
			// Disconnects after a successful parse and also when reading or parsing throws.
			connection.disconnect();
		}
	}

	@Override
	public void deliver(boolean success, ParseResult result) {
		hideProgress();
		// On failure only a toast appears, and the list keeps any adapter it already had.
		if (!success) {
			Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_LONG).show();
			return;
		}
		List<Attachment> items = AttachmentList.getInstance().getAttachments();
		// Parallel arrays: index i of each holds item i's title and date.
		String[] titles = new String[items.size()];
		String[] dates = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			titles[i] = items.get(i).getName();
			dates[i] = items.get(i).getFormattedDate();
		}
		listView.setAdapter(AppUtils.createTwoLineAdapter(this, titles, dates));
	}
}
