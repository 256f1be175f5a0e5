/*
 * Single-switch preference screen that reuses the check-box layout. It loads the stored flag,
 * which is false when unset, and writes each toggle back immediately with apply(). It hides the
 * value line, which this screen does not use.
 */
package torbetra.android.healthcard.tile.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import torbetra.android.healthcard.R;

/**
 * Whether the user's own diary events go to the calendar when planned (import_pref_3, read by
 * AddEditNoteActivity).
 */
public class CustomEventsExportPreferencesActivity extends MenuButtonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_check_screen);
        getSupportActionBar().setTitle(R.string.custom_export_title);
        // Declared final so the anonymous listener below can capture it.
        final SharedPreferences prefs = getSharedPreferences("torbetra.android.healthcard.2.0", MODE_PRIVATE);

        CheckBox checkBox = (CheckBox)findViewById(R.id.prefCheckBox);
        checkBox.setText(R.string.custom_export_check);
        checkBox.setChecked(prefs.getBoolean("import_pref_3", false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                prefs.edit().putBoolean("import_pref_3", checked).apply();
            }
        });
        // GONE rather than INVISIBLE, so the unused line takes no space in the shared layout.
        findViewById(R.id.prefValueText).setVisibility(View.GONE);
    }
}
