/*
 * Shows a fixed list of five settings entries and routes each tap. Positions 0, 1, 2 and 4 open
 * their own preferences screens. Position 3 asks for confirmation and then resets the stored
 * local-user fields. The preferences file opened here has the same name that SelfServiceActivity
 * opens, so both screens read and write one store.
 */
package torbetra.android.healthcard.tile.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.health.store.SessionHolder;
import app.helper.DialogHelper;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.desktop.DesktopActivity;

public class PreferencesMenuActivity extends MenuButtonActivity {

    private SharedPreferences prefs;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        getSupportActionBar().setTitle(R.string.settings);
        // The file name must match the one used by the other screens, or these reads and writes
        // would go to a separate file.
        prefs = getSharedPreferences("torbetra.android.healthcard.2.0", MODE_PRIVATE);
        listView = (ListView)findViewById(R.id.listLayoutListView);

        // The order of these strings sets the positions the click listener switches on, so
        // inserting or reordering an entry shifts every branch.
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.settings_list_item, new String[] {"Nastavení exportu vlastních událostí zdravotního deníku",
                "Nastavení exportu generovaných událostí zdravotního deníku",
                "Nastavení lokálního uživatele",
                "Resetování dat lokálního uživatele",
                "Nastavení zasílání informací"}));

        setItemClickListener();
    }

    private void resetLocalUser() {

        // Puts the local-user keys back to an empty state: no guest, guest shown, text fields
        // blanked, and the tetanus date removed rather than blanked. apply() writes
        // asynchronously, so the toast does not wait for the disk.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("has_guest", false);
        editor.putBoolean("show_guest", true);
        editor.putString("guest_name", "");
        editor.putString("guest_ident_number", "");
        editor.putString("guest_tel", "");
        editor.putString("guest_near_person_tel", "");
        editor.remove("guest_tetanus_date");
        editor.apply();
        Toast.makeText(this, getResources().getString(R.string.reset_successful), Toast.LENGTH_LONG).show();

        // Only when the holder reports no session, it is cleared and DesktopActivity is brought
        // up. FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing DesktopActivity in
        // the task.
        if (!SessionHolder.getInstance().hasSession()) {
            SessionHolder.getInstance().clearSession();
            Intent intent = new Intent(this, DesktopActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void setItemClickListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent;
                // Positions match the array built in onCreate; for example, tapping the third
                // entry (position 2) opens LocalUserPreferencesActivity.
                if (position == 0) {
                    intent = new Intent(PreferencesMenuActivity.this, CustomEventsExportPreferencesActivity.class);
                } else if (position == 1) {
                    intent = new Intent(PreferencesMenuActivity.this, AutoExportPreferencesActivity.class);
                } else if (position == 2){
                    intent = new Intent(PreferencesMenuActivity.this, LocalUserPreferencesActivity.class);
                } else if (position == 3){

                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            resetLocalUser();
                        }
                    };

                    // The reset runs only from the dialog's positive button. The return skips the
                    // shared startActivity below, because no intent is built on this branch.
                    Dialog d = DialogHelper.showYesNo(PreferencesMenuActivity.this, "Varování", "Opravdu chcete vymazat data lokálního uživatele?", android.R.drawable.ic_dialog_alert, true, clickListener);
                    d.show();
                    return;

                } else if (position == 4){
                    intent = new Intent(PreferencesMenuActivity.this, GetInfoPreferencesActivity.class);
                } else {
                    // Any other position ends here; without this return, intent would not be
                    // definitely assigned and the code would not compile.
                    return;
                }
                startActivity(intent);
            }
        });
    }

}
