/*
 * Shows the help text in a full-screen WebView: onCreate inflates the help_screen layout, reads
 * the raw help resource into a string and loads it as UTF-8 HTML with no base URL.
 */
package torbetra.android.healthcard.tile.help;

import android.os.Bundle;
import android.webkit.WebView;

import app.ui.styleables.ImportActivity;
import app.helper.AppUtils;

import torbetra.android.healthcard.R;

import java.io.UnsupportedEncodingException;

public class HelpScreenActivity extends ImportActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_screen);
        getSupportActionBar().setTitle(R.string.help);    // assigns screen title

        WebView webview = findViewById(R.id.webviewHelp);
        webview.setBackgroundResource(R.drawable.background_gradient);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        //ensure correct language encoding of the text
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        // Starts empty so that, if reading the resource throws UnsupportedEncodingException, the
        // WebView still loads a blank page instead of failing.
        String data = "";
        try {
            // read html source code text
            data = AppUtils.readRawText(R.raw.help,this,"");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // set text into webview in "utf" format
        webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }
}
