/*
 * Preference screen with a check box and a tappable value line, both backed by the app's private
 * SharedPreferences file. The check box writes its flag on every change. Tapping the value line
 * opens a spinner dialog with 24 entries, and confirming stores the chosen hour and refreshes the
 * line's text. Only the prefs handle is kept, and every read goes back to it.
 */
package torbetra.android.healthcard.tile.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.helper.DialogHelper;

import torbetra.android.healthcard.R;

/**
 * Automatic calendar export of the generated diary events (import_pref_auto, read by
 * addEventsIfAutoImport) and the hour the generated events get (import_pref_default_hour, default
 * 9, passed to ReminderScheduler.scheduleReminders).
 */
public class AutoExportPreferencesActivity extends MenuButtonActivity {

    /**
     * These are fields because the listeners and the dialog callback use them after onCreate
     * returns.
     */
    private SharedPreferences prefs;
    private TextView hourText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_check_screen);
        getSupportActionBar().setTitle(R.string.auto_export_title);
        prefs = getSharedPreferences("torbetra.android.healthcard.2.0", MODE_PRIVATE);

        CheckBox checkBox = (CheckBox)findViewById(R.id.prefCheckBox);
        checkBox.setText(R.string.auto_export_check);
        checkBox.setChecked(prefs.getBoolean("import_pref_auto", false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                prefs.edit().putBoolean("import_pref_auto", checked).apply();
            }
        });

        hourText = (TextView)findViewById(R.id.prefValueText);
        // The stored hour is formatted into the reminder_hour string. When nothing is stored, 9 is
        // shown.
        hourText.setText(getString(R.string.reminder_hour, prefs.getInt("import_pref_default_hour", 9)));
        hourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHourPicker();
            }
        });
    }

    private void showHourPicker() {
        String[] hours = new String[24];
        // The item index equals the hour, so position 14 is "14:00". This is why the selected
        // position can be stored directly as the hour.
        for (int i = 0; i < hours.length; i++) {
            hours[i] = i + ":00";
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_selected_item, hours);

        Dialog d = DialogHelper.showSpinner(this, getString(R.string.reminder_hour_title), adapter,
                prefs.getInt("import_pref_default_hour", 9), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the spinner position is the hour
                        int hour = ((Spinner)((Dialog)dialog).findViewById(R.id.spinner)).getSelectedItemPosition();
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background.
                        prefs.edit().putInt("import_pref_default_hour", hour).apply();
                        hourText.setText(getString(R.string.reminder_hour, hour));
                    }
                });
        d.show();
    }
}
