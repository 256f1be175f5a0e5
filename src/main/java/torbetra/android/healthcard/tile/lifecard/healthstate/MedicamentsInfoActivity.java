/*
 * Lists the current report's two medication lists, each under a section header, and edits them
 * through dialogs. Tapping a medication row opens the edit dialog on that object. The add menu
 * item first asks which list to add to, then opens the same dialog with no medication. Every
 * confirmed edit changes the Report held by SnapshotHolder in place, flags unsaved changes and
 * rebuilds the adapter through refreshList, so the screen follows the shared snapshot.
 */
package torbetra.android.healthcard.tile.lifecard.healthstate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import app.contract.SaveMarker;
import app.core.base.contract.AddMarker;
import app.medical.Medication;
import app.medical.Report;
import app.health.store.SnapshotHolder;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.util.adapter.NameValueAdapter;
import app.util.adapter.SectionedAdapter;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.lifecard.LifeCardBaseActivity;

import java.util.List;

/**
 * Current and continuous medicines of the health card in two sections; a row opens its editor,
 * the add button adds a medicine to either list.
 */
public class MedicamentsInfoActivity extends LifeCardBaseActivity implements SaveMarker, AddMarker {

    /**
     * Assigned in onCreate before the first refreshList, which needs it.
     */
    private ListView listView;
    /**
     * Holds the list chooser from showAddDialog so that its own listener can dismiss it.
     */
    private androidx.appcompat.app.AlertDialog dialog = null;

    /**
     * Builds a new SectionedAdapter on every call instead of updating the old one, so it is called
     * after each change. The section adapters get the report's lists, so the rows are the
     * Medication objects that the click listener checks for.
     */
    private void refreshList() {
        final Report report = SnapshotHolder.getInstance().getCurrent();
        SectionedAdapter adapter = new SectionedAdapter(this, R.layout.list_header);
        adapter.addSection(getString(R.string.current_medicines),
                new NameValueAdapter(this, R.layout.dualline, R.id.list_title, R.id.list_caption, report.getMedications()));
        adapter.addSection(getString(R.string.continuous_medicines),
                new NameValueAdapter(this, R.layout.dualline, R.id.list_title, R.id.list_caption, report.getSecondaryMedications()));
        listView.setAdapter(adapter);
    }

    /**
     * Edits the given medicine, or adds a new one to the list when medication is null. Dates are
     * typed as dd.MM.yyyy; an empty or unreadable date is stored as none.
     */
    private void showEditDialog(final List<Medication> list, final Medication medication, final boolean active) {
        // The four field values follow the order of the id array below: name, dosage, valid from,
        // valid to. A new medication starts with all four empty.
        String[] data = medication == null ? new String[]{"", "", "", ""} : new String[]{medication.getName(), medication.getDosage(),
                AppUtils.formatDate(medication.getValidFrom(), "dd.MM.yyyy"), AppUtils.formatDate(medication.getValidTo(), "dd.MM.yyyy")};
        DialogHelper.showCustomDialogNoCheck(this, getString(R.string.medicine), -1, true, R.layout.medicament_dialog, data,
                new int[]{R.id.medNameEditText, R.id.medDosageEditText, R.id.medFromEditText, R.id.medToEditText},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface which, int whichButton) {
                        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) which;
                        // An existing medication is edited in place, so it stays in whichever list
                        // holds it. Only a new one is appended, at the end of the list the caller
                        // chose.
                        Medication item = medication == null ? new Medication() : medication;
                        item.setName(((EditText) d.findViewById(R.id.medNameEditText)).getText().toString());
                        item.setDosage(((EditText) d.findViewById(R.id.medDosageEditText)).getText().toString());
                        // Text that does not match dd.MM.yyyy, including an empty field, is stored
                        // as null for both dates.
                        item.setValidFrom(AppUtils.parseDateOrNull(((EditText) d.findViewById(R.id.medFromEditText)).getText().toString(), "dd.MM.yyyy"));
                        item.setValidTo(AppUtils.parseDateOrNull(((EditText) d.findViewById(R.id.medToEditText)).getText().toString(), "dd.MM.yyyy"));
                        // The active flag follows the list the caller picked, so it is set again
                        // on every confirmed edit.
                        item.setActive(active);
                        if (medication == null) {
                            list.add(item);
                        }
                        // The change is only marked here, not saved. The redraw then shows the
                        // edited or appended row.
                        setUnsavedChanges(true);
                        refreshList();
                    }
                }).show();
    }

    private void showAddDialog() {
        final Report report = SnapshotHolder.getInstance().getCurrent();
        // Index 0 is the current list and index 1 the continuous list; the listener maps the
        // chosen index the same way.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_view,
                new String[]{getString(R.string.current_medicines), getString(R.string.continuous_medicines)});
        // Stored in the field before show, because the listener runs later and dismisses this
        // dialog.
        dialog = DialogHelper.showSingleChoice(this, getString(R.string.which_medicine_to_add), adapter, 1, -1,
                new DialogHelper.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int selectedIndex) {
                        // Closes the chooser before opening the edit dialog, so the two dialogs
                        // are not stacked.
                        DialogHelper.dismissIfShowing(dialog);
                        // Current medicines are the active ones, as the card parser marks them.
                        showEditDialog(selectedIndex == 0 ? report.getMedications() : report.getSecondaryMedications(), null, selectedIndex == 0);
                    }
                });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        getSupportActionBar().setTitle(R.string.medicine);

        listView = findViewById(R.id.listLayoutListView);
        refreshList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are the section titles (Strings), not medicines.
                Object item = listView.getItemAtPosition(position);
                if (item instanceof Medication) {
                    Report report = SnapshotHolder.getInstance().getCurrent();
                    // Membership in the current list decides both the target list and the active
                    // flag. A medication found in neither list is treated as continuous and
                    // inactive.
                    boolean current = report.getMedications().contains(item);
                    showEditDialog(current ? report.getMedications() : report.getSecondaryMedications(), (Medication) item, current);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the add action; every other menu item goes to the base class.
        if (item.getItemId() == R.id.add) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
