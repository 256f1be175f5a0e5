/*
 * Manages the guest profile, which is stored as guest_* strings in the shared preferences file.
 * showGuest renders the five stored values as label and value rows, and a tap on any row opens the
 * setup dialog, which showGuestForm pre-fills. On confirm, saveGuest validates the input, stores
 * all fields through one editor, redraws the list and may return to DesktopActivity. A failed
 * check only shows a toast and stores nothing.
 */
package torbetra.android.healthcard.tile.preferences;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.health.store.SessionHolder;
import app.helper.AppUtils;
import app.helper.DialogHelper;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.desktop.DesktopActivity;

/**
 * The local user (guest): lists the stored guest_* values; a tap opens the desktop's guest form
 * filled with them, saved with the same checks as DesktopActivity.saveGuest.
 */
public class LocalUserPreferencesActivity extends MenuButtonActivity {

    private SharedPreferences prefs;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        getSupportActionBar().setTitle(R.string.guest_dialog_title);
        prefs = getSharedPreferences("torbetra.android.healthcard.2.0", MODE_PRIVATE);
        listView = (ListView)findViewById(R.id.listLayoutListView);
        showGuest();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is ignored: every row opens the same form, which holds all the
                // fields.
                showGuestForm();
            }
        });
    }

    private void showGuest() {
        // Labels and values are paired by index. Keys that are not set show as empty strings.
        listView.setAdapter(AppUtils.createTwoLineAdapter(this,
                new String[] {getString(R.string.full_name), getString(R.string.ident), getString(R.string.phone),
                        getString(R.string.near_person_phone), getString(R.string.tetanus_vacination_date)},
                new String[] {prefs.getString("guest_name", ""), prefs.getString("guest_ident_number", ""),
                        prefs.getString("guest_tel", ""), prefs.getString("guest_near_person_tel", ""),
                        prefs.getString("guest_tetanus_date", "")}));
    }

    private void showGuestForm() {
        AlertDialog dialog = DialogHelper.showUserInfoSetup(this, getString(R.string.guest_dialog_title),
                prefs.getString("guest_tetanus_date", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        saveGuest((AlertDialog)d);
                    }
                });
        // The other fields can be filled only after show(). An AlertDialog builds its content
        // views when first shown, so findViewById before that would find nothing.
        dialog.show();
        // the helper presets only the date
        ((EditText)dialog.findViewById(R.id.textEditName)).setText(prefs.getString("guest_name", ""));
        ((EditText)dialog.findViewById(R.id.textEditIdentNumber)).setText(prefs.getString("guest_ident_number", ""));
        ((EditText)dialog.findViewById(R.id.textEditPhone)).setText(prefs.getString("guest_tel", ""));
        ((EditText)dialog.findViewById(R.id.textEditNearPersonPhone)).setText(prefs.getString("guest_near_person_tel", ""));
    }

    private void saveGuest(AlertDialog dialog) {
        String name = ((EditText)dialog.findViewById(R.id.textEditName)).getText().toString();
        String identNumber = ((EditText)dialog.findViewById(R.id.textEditIdentNumber)).getText().toString();
        String phone = ((EditText)dialog.findViewById(R.id.textEditPhone)).getText().toString();
        String nearPersonPhone = ((EditText)dialog.findViewById(R.id.textEditNearPersonPhone)).getText().toString();
        String tetVaccDate = ((EditText)dialog.findViewById(R.id.textEditTetanusVacinationDate)).getText().toString();

        // An empty date is accepted. The check fails only for text that is present and does not
        // match DesktopActivity.DATE_PATTERN.
        if (!DesktopActivity.DATE_PATTERN.matcher(tetVaccDate).matches() && !tetVaccDate.equals("")) {
            Toast.makeText(this, getString(R.string.guest_tetanus_warning), Toast.LENGTH_LONG).show();
            return;
        }
        // The date is checked first, so a bad date gets its toast before this one. The ident
        // number goes to isValidBirthNumber even when empty, so that helper alone decides whether
        // a blank value passes.
        if (!AppUtils.isValidBirthNumber(identNumber)) {
            Toast.makeText(this, getString(R.string.guest_ident_number_warning), Toast.LENGTH_LONG).show();
            return;
        }

        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("guest_name", name);
        ed.putString("guest_ident_number", identNumber);
        ed.putString("guest_tel", phone);
        ed.putString("guest_near_person_tel", nearPersonPhone);
        ed.putString("guest_tetanus_date", tetVaccDate);
        // The emergency flag is set only when a near-person phone is given. An empty phone does
        // not reset a value set earlier.
        if (!nearPersonPhone.equals(""))
            ed.putBoolean("emerg_ok_guest", true);
        // has_guest is set on every save that passes both checks, whatever the fields contain.
        ed.putBoolean("has_guest", true);
        ed.apply();
        showGuest();

        // Without a logged-in user the desktop holds the guest session; it is rebuilt from the new
        // values, as the reset in PreferencesMenuActivity does.
        if (!SessionHolder.getInstance().hasSession()) {
            Intent intent = new Intent(this, DesktopActivity.class);
            // If DesktopActivity is already in the task, the activities above it are closed. In
            // standard launch mode it is also re-created with this intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
