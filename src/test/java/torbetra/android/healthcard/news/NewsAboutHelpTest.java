/*
 * Checks three screens: the news list fed from the local stub server, and the About and Help
 * pages. The news test builds the activity, polls the main looper until the list adapter appears,
 * and then checks the rows and the link that a tap opens. The About and Help test needs no server
 * and reads the HTML that each activity passed to its WebView.
 */
package torbetra.android.healthcard.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.wskartaz.WsKartaZServer;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.about.AboutAppActivity;
import torbetra.android.healthcard.tile.help.HelpScreenActivity;
import torbetra.android.healthcard.tile.news.AndroidRssReaderActivity;
import torbetra.android.healthcard.utils.AppConstants;

/** News (the RSS feed of the replacement server), About and Help screens. */
@RunWith(RobolectricTestRunner.class)
public class NewsAboutHelpTest {

    private WsKartaZServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh stub server, and tearDown stops it, so no server outlives its
        // test.
        server = WsKartaZServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheFeedNewestFirstAndOpensTheTappedLink() throws Exception {
        AndroidRssReaderActivity activity = Robolectric.buildActivity(AndroidRssReaderActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listLayoutListView);
        // The adapter is only set once the feed has been fetched off the main thread. The loop
        // therefore idles the main looper to run posted callbacks and sleeps 10 ms between checks,
        // giving up after 10 seconds so that the assertions below fail rather than hang.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        ListAdapter adapter = list.getAdapter();
        // The stub feed yields three items, and the titles must come back in this order for the
        // newest-first ordering to hold.
        assertEquals(3, adapter.getCount());
        String[] expected = {"Příspěvky na prevenci pro letošní rok", "Nové ordinační hodiny poboček", "Elektronický průkaz pojištěnce"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((Map<?, ?>) adapter.getItem(i)).get("list_title"));
        }

        // A click at position 1 targets the second title, so the started intent must carry that
        // item's link as an ACTION_VIEW URI.
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.insurer.example/novinky/ordinacni-hodiny", intent.getDataString());
    }

    @Test
    public void aboutAndHelpShowTheirPages() {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        // The page is read from the last loadDataWithBaseURL call recorded by the WebView shadow,
        // not from a rendered view.
        String page = shadowOf((WebView) about.findViewById(R.id.webviewHelp)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains(RuntimeEnvironment.getApplication().getString(R.string.app_name)));
        // The page text is also the failure message, so a failed check prints the whole page.
        assertTrue(page, page.contains(AppConstants.ZP_URL) && page.contains(AppConstants.TORBETRA_URL));

        HelpScreenActivity help = Robolectric.buildActivity(HelpScreenActivity.class).setup().get();
        page = shadowOf((WebView) help.findViewById(R.id.webviewHelp)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h2>Nápověda</h2>"));
    }
}
