/*
 * Base for card editing screens: it tracks unsaved edits, sends the current SnapshotHolder data to
 * the card web service, and writes emergency contact and tetanus preferences as part of each save.
 * A save that succeeds clears the flag and calls saveSnapshot, while backing out with unsaved
 * edits asks first and calls restoreSnapshot to drop them. Subclasses implement SaveMarker or
 * AddMarker to get save or add buttons, and the save button runs saveData only when a network is
 * available.
 */
package torbetra.android.healthcard.tile.lifecard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import app.ui.styleables.ImportActivity;
import app.core.base.contract.AddMarker;
import app.contract.SaveMarker;
import app.contract.XmlSource;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.insurance.xml.ResultStatusParser;
import app.medical.ParseResult;
import app.health.store.SessionHolder;
import app.health.store.SnapshotHolder;
import app.tasks.LoadTask;
import app.tasks.SoapRequestBuilder;

import torbetra.android.healthcard.R;

import java.io.IOException;

public class LifeCardBaseActivity extends ImportActivity {

    /**
     * Set by subclasses through setUnsavedChanges and cleared only when a save comes back with
     * status "4" or "5"; a failed save leaves it true, so leaving still asks for confirmation.
     */
    protected boolean hasUnsavedChanges= false;
    protected void saveData() {
        showProgress(getResources().getString(R.string.saving));
        final SessionHolder usr = SessionHolder.getInstance();
        // load writes the emergency and tetanus preferences before sending the request, so those
        // local values are stored even when the request then fails.
        LoadTask task = new LoadTask(new XmlSource() {
            @Override
            public ParseResult load(String... args) throws IOException {
                saveEmergencyContacts();
                saveTetanusDate();
                // The args are the three values given to execute below: kind, group, and the
                // trimmed text for a flagged session or an empty string otherwise; the current
                // snapshot is passed to the builder as well.
                String xml = SoapRequestBuilder.buildSetKartaZObec(args[0],"", args[1], "", args[2], SnapshotHolder.getInstance().getCurrent());
                return SoapRequestBuilder.getInstance().sendRequest(
                        "https://eforms.zpmvcr.cz/eServices2/WSKartaZ?wsdl",
                        "http://kartaz/WSKartaZ/SetKartaZObecRequest",
                        xml, new ResultStatusParser());
            }

            @Override
            public void deliver(boolean status, ParseResult result) {
                hideProgress();
                // Defaults to the failure message; only a non-null result with status true and
                // status "4" or "5" changes it, e.g. "5" still marks the data saved and keeps the
                // snapshot but shows request_delay.
                int messageId = R.string.save_failed;
                if (result != null) {
                    if (status && result.getStatus().equals("4")) {
                        hasUnsavedChanges = false;
                        SnapshotHolder.getInstance().saveSnapshot();
                        messageId = R.string.save_successful;
                    } else if (status && result.getStatus().equals("5")) {
                        hasUnsavedChanges = false;
                        SnapshotHolder.getInstance().saveSnapshot();
                        messageId = R.string.request_delay;
                    }
                }
                Toast.makeText(LifeCardBaseActivity.this, getResources().getString(messageId), Toast.LENGTH_LONG).show();
            }
        });
        task.execute(usr.getSession().getKind(), usr.getSession().getGroup(), usr.getSession().isFlagged() ? usr.getSession().getTrimmedText() : "");
    }

    protected void saveEmergencyContacts() {
        SessionHolder session = SessionHolder.getInstance();
        if (!session.getSession().isFlagged()) { //emergency contacts are saved only for a session without identifier
            SharedPreferences prefs = getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);
            SharedPreferences.Editor editPrefs = prefs.edit();
            // Index 1 of each contact holds the phone number; if both are empty, emerg_ok becomes
            // false and the earlier name, phones and identifier stay in preferences untouched,
            // while emerg_pacient_phone is written in either case.
            String number1 = SnapshotHolder.getInstance().getCurrent().getContact(1)[1],
                    number2 = SnapshotHolder.getInstance().getCurrent().getContact(2)[1];
            if (number1.equals("") && number2.equals("")) {
                editPrefs.putBoolean("emerg_ok", false);
            } else {
                editPrefs.putBoolean("emerg_ok", true);
                editPrefs.putString("emerg_name", SessionHolder.getInstance().getSession().getCode());
                editPrefs.putString("emerg_phone", number1);
                editPrefs.putString("emerg_phone_2", number2);
                editPrefs.putString("emerg_ident", SessionHolder.getInstance().getSession().getTrimmedText());
            }
            editPrefs.putString("emerg_pacient_phone", SessionHolder.getInstance().getSession().getUnit());
            // apply updates the in-memory preferences at once, so later reads of the same file,
            // such as the SOS check in the menu screen, see these values right away.
            editPrefs.apply();
        }
    }

    protected void saveTetanusDate() {
        final SessionHolder usr = SessionHolder.getInstance();
        SharedPreferences prefs = getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = prefs.edit();
        // Writes the snapshot's tetanus date under the per-identifier key and as yyyyMMdd in the
        // shared key, and gives it to the session that the diary plans from, matching the dialog in
        // the menu screen.
        usr.getSession().setDate(SnapshotHolder.getInstance().getCurrent().getReviewDate());
        // E.g. a review date of 5 March 2015 is stored as "05.03.2015" under the per-identifier
        // key and as "20150305" in import_pref_tetanus.
        editPrefs.putString("tetanus_date_" + usr.getSession().getTrimmedText(), AppUtils.formatDate(SnapshotHolder.getInstance().getCurrent().getReviewDate(), "dd.MM.yyyy"));
        editPrefs.putString("import_pref_tetanus", AppUtils.formatDate(SnapshotHolder.getInstance().getCurrent().getReviewDate(), "yyyyMMdd"));
        editPrefs.apply();
    }

    protected void setUnsavedChanges(boolean change) {
        hasUnsavedChanges = change;
    }

    @Override
    public void onBackPressed() {
        // Only the confirm listener is supplied: it restores the last saved snapshot so the
        // discarded edits don't remain in SnapshotHolder, then finishes.
        if (hasUnsavedChanges) {
            DialogHelper.showYesNo(LifeCardBaseActivity.this, getResources().getString(R.string.warning), getResources().getString(R.string.you_sure),
                    android.R.drawable.ic_dialog_alert, true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SnapshotHolder.getInstance().restoreSnapshot();
                            LifeCardBaseActivity.this.finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }
        @Override

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // A subclass implementing both markers gets both menus inflated, save first; one
            // implementing neither gets no items, yet true is still returned.
            if (this instanceof SaveMarker) {
                getMenuInflater().inflate(R.menu.save_button_menu, menu);
            }
            if(this instanceof AddMarker){
                getMenuInflater().inflate(R.menu.add_button_menu, menu);
            }
            return true;
        }


        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.save) {
                // Without a network the save isn't attempted and the edits stay unsaved; any item
                // other than save goes to the parent handler.
                if (AppUtils.isNetworkAvailable(this)) {
                    saveData();
                } else {
                    DialogHelper.showMessage(LifeCardBaseActivity.this, getResources().getString(R.string.connection_error),
                            getResources().getString(R.string.check_connection), android.R.drawable.ic_dialog_alert, true).show();
                }
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }
