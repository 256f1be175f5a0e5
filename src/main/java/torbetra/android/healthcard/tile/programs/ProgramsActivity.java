/*
 * Downloads a page of prevention programs, keeps one element selected by its id, and shows it in a
 * WebView after a small table-border stylesheet. onCreate checks for a network first; without one,
 * it shows a dialog whose button finishes the activity. The inner AsyncTask fetches and parses the
 * page off the main thread with Jsoup. On the main thread it then loads the assembled HTML and
 * reports a failed download with a dialog.
 */
package torbetra.android.healthcard.tile.programs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;

import app.ui.styleables.ImportActivity;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.tasks.SoapRequestBuilder;

import torbetra.android.healthcard.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import java.io.IOException;

public class ProgramsActivity extends ImportActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programs);
        getSupportActionBar().setTitle(R.string.programs);

        webView = (WebView) findViewById(R.id.webviewPrograms);
        webView.setBackgroundColor(Color.WHITE);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        if (!AppUtils.isNetworkAvailable(this)) {

            Dialog d = DialogHelper.showMessageWithListener(this, getResources().getString(R.string.connection_error), getResources().getString(R.string.check_connection), android.R.drawable.ic_dialog_alert, false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            d.show();
            return;
        }

        // The task is started only after the network check has passed, because the branch above
        // returns early.
        FetchProgramsTask fetchProgramsTask = new FetchProgramsTask();
        fetchProgramsTask.execute();
    }

    private class FetchProgramsTask extends AsyncTask<Void, Void, Void> {

        /**
         * The HTML starts as the style block alone, so a failed fetch still produces a loadable
         * page; any selected fragment is appended after it.
         */
        private String html = "<style type='text/css'>td { border-bottom: 1px solid #c8c8c8; }</style>";
        private Document document = null;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The URL goes through SoapRequestBuilder.resolve before connecting. An
                // IOException leaves document null, and both the selection below and onPostExecute
                // check for that.
                document = Jsoup.connect(SoapRequestBuilder.resolve("https://www.healthinsurer.example/prevence/")).get();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (document != null) {
                // Jsoup returns an empty Elements when no element has this id, so html gains
                // nothing and the page shows only the style.
                Elements div = document.select("#treelisting-71-1711080510");
                html += div.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The base URL lets relative links and images inside the extracted fragment resolve
            // against the source site.
            webView.loadDataWithBaseURL("https://www.healthinsurer.example/prevence/", html, "text/html", "utf-8", null);
            // A failed download says so instead of leaving the page silently empty.
            if (document == null) {
                DialogHelper.showMessage(ProgramsActivity.this, getResources().getString(R.string.connection_error), getResources().getString(R.string.general_error), android.R.drawable.ic_dialog_alert, true).show();
            }
        }
    }
}
