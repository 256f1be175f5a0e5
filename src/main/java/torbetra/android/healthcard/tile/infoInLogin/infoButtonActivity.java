/*
 * Shows the infokartazivota raw HTML resource in the shared help_screen WebView, read through
 * AppUtils.readRawText and loaded as UTF-8 text/html with a null base URL; the action bar title is
 * left unchanged.
 */
package torbetra.android.healthcard.tile.infoInLogin;

import android.os.Bundle;
import android.webkit.WebView;

import app.ui.styleables.ImportActivity;
import app.helper.AppUtils;

import torbetra.android.healthcard.R;

import java.io.UnsupportedEncodingException;

public class infoButtonActivity extends ImportActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_screen);

        WebView webview = findViewById(R.id.webviewHelp);
        webview.setBackgroundResource(R.drawable.background_gradient);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webview.getSettings().setDefaultTextEncodingName("utf-8");
        // If reading fails, this empty default is loaded, giving a blank page rather than a crash.
        String data = "";
        try {
            data = AppUtils.readRawText(R.raw.infokartazivota,this,"");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }
}
