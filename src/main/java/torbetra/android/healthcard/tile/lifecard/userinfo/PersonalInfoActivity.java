/*
 * Shows nine rows of personal details and lets the user edit the first seven. Rows 0-3 come from
 * the Report's contacts 1 and 2, each a name and phone pair. Row 4 is the session FormItem's unit,
 * rows 5 and 6 are the signed and archived flags, and rows 7 and 8 are display-only dates. Each
 * edit writes to the contact array, the session or a flag, then marks unsaved changes and rebuilds
 * the list through refreshList.
 */
package torbetra.android.healthcard.tile.lifecard.userinfo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import app.contract.SaveMarker;
import app.medical.FormItem;
import app.medical.Report;
import app.health.store.SessionHolder;
import app.health.store.SnapshotHolder;
import app.helper.AppUtils;
import app.helper.DialogHelper;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.lifecard.LifeCardBaseActivity;

/**
 * Personal part of the health card: close persons 1 and 2 with their phones (the emergency
 * numbers of SOS), the patient's phone and the card's flags.
 */
public class PersonalInfoActivity extends LifeCardBaseActivity implements SaveMarker {

    /**
     * Assigned in onCreate before the first refreshList.
     */
    private ListView listView;
    /**
     * Holds the yes/no dialog so its listener can dismiss it.
     */
    private androidx.appcompat.app.AlertDialog dialog = null;

    /**
     * Both null and empty text show the not-set label.
     */
    private String valueOf(String text) {
        return (text == null || text.equals("")) ? getString(R.string.not_set) : text;
    }

    private String yesNo(boolean value) {
        return getString(value ? R.string.yes : R.string.no);
    }

    private void refreshList() {
        final Report report = SnapshotHolder.getInstance().getCurrent();
        String[] names = {
                getString(R.string.close_person_1),
                getString(R.string.close_person_1_phone),
                getString(R.string.close_person_2),
                getString(R.string.close_person_2_phone),
                getString(R.string.patient_phone),
                getString(R.string.child),
                getString(R.string.filled),
                getString(R.string.agreement_date),
                getString(R.string.verified_date)
        };
        // Must stay in the order of names. The patient's phone comes from the session, not the
        // report.
        String[] values = {
                valueOf(report.getContact(1)[0]),
                valueOf(report.getContact(1)[1]),
                valueOf(report.getContact(2)[0]),
                valueOf(report.getContact(2)[1]),
                valueOf(SessionHolder.getInstance().getSession().getUnit()),
                yesNo(report.isSigned()),
                yesNo(report.isArchived()),
                valueOf(AppUtils.formatDate(report.getCreatedDate(), "dd. MM. yyyy")),
                valueOf(AppUtils.formatDate(report.getStartDate(), "dd. MM. yyyy"))
        };
        listView.setAdapter(AppUtils.createTwoLineAdapter(this, names, values));
    }

    /**
     * Rows 0-3 are the close persons (contact 1 or 2, part 0 name or 1 phone), row 4 the
     * patient's phone kept in the session.
     */
    private void showEditDialog(final int row) {
        final Report report = SnapshotHolder.getInstance().getCurrent();
        final FormItem session = SessionHolder.getInstance().getSession();
        // Row r maps to contact r/2+1, element r%2. For example, row 3 is contact 2, element 1
        // (its phone), and row 4 is the session unit.
        String value = row < 4 ? report.getContact(row / 2 + 1)[row % 2] : session.getUnit();
        // Odd rows and row 4 are phone numbers and get a phone keypad; rows 0 and 2 are names with
        // word capitalization.
        int inputType = (row % 2 == 1 || row == 4) ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_TEXT_FLAG_CAP_WORDS;
        DialogHelper.showLineInputFull(this, inputType, getString(R.string.detail), -1, true, true, value == null ? "" : value,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface which, int whichButton) {
                        String text = ((EditText) ((androidx.appcompat.app.AlertDialog) which).findViewById(R.id.editText1)).getText().toString();
                        if (row < 4) {
                            // Stores the text at the same contact and element the value was read
                            // from above.
                            report.getContact(row / 2 + 1)[row % 2] = text;
                        } else {
                            session.setUnit(text);
                        }
                        setUnsavedChanges(true);
                        refreshList();
                    }
                }).show();
    }

    /**
     * Row 5 is the child flag, row 6 the filled flag.
     */
    private void showFlagDialog(final int row) {
        final Report report = SnapshotHolder.getInstance().getCurrent();
        // Yes is index 0 and no is index 1, so a true flag pre-checks yes.
        boolean value = row == 5 ? report.isSigned() : report.isArchived();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_view,
                new String[]{getString(R.string.yes), getString(R.string.no)});
        dialog = DialogHelper.showSingleChoice(this, getString(R.string.choice), adapter, 1, value ? 0 : 1,
                new DialogHelper.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int selectedIndex) {
                        if (row == 5) {
                            report.setSigned(selectedIndex == 0);
                        } else {
                            report.setArchived(selectedIndex == 0);
                        }
                        setUnsavedChanges(true);
                        // Dismissed only after the flag has been changed and marked unsaved.
                        DialogHelper.dismissIfShowing(dialog);
                        refreshList();
                    }
                });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        getSupportActionBar().setTitle(R.string.user_info);

        listView = findViewById(R.id.listLayoutListView);
        refreshList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The consent and verification dates come from the insurer and are only shown.
                if (position < 5) {
                    showEditDialog(position);
                } else if (position < 7) {
                    // Positions 5 and 6 are the flags; positions 7 and 8 match no branch and do
                    // nothing.
                    showFlagDialog(position);
                }
            }
        });
    }
}
