/*
 * Builds a short HTML page with the app name, the installed version and two link paragraphs, then
 * shows it in the help layout's WebView. The version comes from the package manager; if that
 * lookup fails, the AppConstants value is shown instead.
 */
package torbetra.android.healthcard.tile.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import app.ui.styleables.ImportActivity;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.utils.AppConstants;

/**
 * Shows the app's name, version and links as an HTML page in the help layout's WebView.
 */
public class AboutAppActivity extends ImportActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_screen);
        setTitle(R.string.about);

        WebView webview = findViewById(R.id.webviewHelp);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setDefaultTextEncodingName("utf-8");

        // This fallback is kept when getPackageInfo throws NameNotFoundException; the stack trace
        // is printed and the page still loads.
        String version = AppConstants.VERSION;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version goes in as the format argument of about_version. Each URL constant is used
        // both as the href and as the visible link text.
        String data = "<h2>" + getString(R.string.app_name) + "</h2>"
                + "<p>" + getString(R.string.about_version, version) + "</p>"
                + "<p>" + getString(R.string.about_insurer) + ": <a href=\"" + AppConstants.ZP_URL + "\">" + AppConstants.ZP_URL + "</a></p>"
                + "<p>" + getString(R.string.about_developer) + ": <a href=\"" + AppConstants.TORBETRA_URL + "\">" + AppConstants.TORBETRA_URL + "</a></p>";
        // Uses a null base and history URL, with the page encoding given as UTF-8 to match the
        // default set on the settings above.
        webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }
}
