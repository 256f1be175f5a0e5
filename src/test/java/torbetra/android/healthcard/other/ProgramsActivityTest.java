/*
 * Checks that the prevention screen fetches its page from the stub server and shows only the
 * programme list. The test polls the main looper until the WebView receives HTML, then looks for a
 * programme name and for the absence of the page's top heading.
 */
package torbetra.android.healthcard.other;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubs.wskartaz.WsKartaZServer;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.programs.ProgramsActivity;

/** The prevention page: fetched from the replacement server, only the programme list is shown. */
@RunWith(RobolectricTestRunner.class)
public class ProgramsActivityTest {

    private WsKartaZServer server;

    @Before
    public void setUp() throws Exception {
        server = WsKartaZServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheProgrammesOfThePreventionPage() throws Exception {
        ProgramsActivity activity = Robolectric.buildActivity(ProgramsActivity.class).setup().get();
        // The shadow records what the activity passed to loadDataWithBaseURL, so the check needs
        // no rendering.
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webviewPrograms));
        long end = System.currentTimeMillis() + 10000;
        // The HTML arrives after a background fetch, so the loop idles and sleeps until it does or
        // 10 seconds pass.
        while (web.getLastLoadDataWithBaseURL() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Screening rakoviny tlustého střeva"));
        // With no h1 left, the test sees that only the programme section of the fetched page was
        // kept.
        assertFalse(html, html.contains("<h1>"));
    }
}
