/*
 * Shows three two-line rows for the current Report: main chronic illness, operations text and a
 * date, each opening its own dialog. The illness picker stores a catalogue entry, a code and label
 * array, through setPatientName; code "99" then opens a text dialog whose text goes to
 * setPatientFirstName. Operations text goes to setPatientLastName and the picked date to
 * setReviewDate. Each save path ends in refreshList, which rebuilds all three rows from the
 * Report.
 */
package torbetra.android.healthcard.tile.lifecard.healthstate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.contract.SaveMarker;
import app.medical.Report;
import app.health.store.ChronicDiseaseCatalog;
import app.health.store.SnapshotHolder;
import app.helper.AppUtils;
import app.helper.DialogHelper;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.lifecard.LifeCardBaseActivity;

/**
 * Health events activity which can lead you to edit some detailed information
 */
public class HealthEventsInfoActivity extends LifeCardBaseActivity implements SaveMarker {

    private ListView listView;
    /**
     * Kept as a field so the picker's item listener can dismiss it; it is assigned before show, so
     * the listener sees the shown dialog.
     */
    private androidx.appcompat.app.AlertDialog dialog = null;

    // Updates the screen after any of the data is edited
    private void refreshList() {
        final Report report = SnapshotHolder.getInstance().getCurrent();
        // Display summary values based on snapshot report
        String[] names = {
                getString(R.string.main_chronical_illneses),
                getString(R.string.operations),
                getString(R.string.tetanus_vacination_date)
        };
        String[] values = {"", "", ""};
        // Report code "99" means the user entered a free-text illness
        if (report.getPatientName()[0].equals("99")) {
            values[0] = report.getPatientFirstName();
        } else {
            // Code "00" shows a fixed text; any other code shows the label held in slot 1 of the
            // stored array.
            values[0] = (report.getPatientName()[0].equals("00")) ? "nejsem chronicky nemocný/á" : report.getPatientName()[1];
        }
        // An empty operations text is displayed as not_set.
        values[1] = (report.getPatientLastName().equals("")) ? getResources().getString(R.string.not_set) : report.getPatientLastName();
        values[2] = AppUtils.formatDate(report.getReviewDate(), "dd. MM. yyyy");
        SimpleAdapter adapter = AppUtils.createTwoLineAdapter(this, names, values);
        listView.setAdapter(adapter);
    }

    /**
     * When editIllness is true, the dialog edits the free-text illness (stored via slot 0). When
     * false, it edits the operations text (stored via slot 1).
     */
    private void showEditDialog(boolean editIllness) {
        // Both texts are read up front; only the one chosen by editIllness pre-fills the dialog.
        final String operationsText = SnapshotHolder.getInstance().getCurrent().getPatientLastName();
        final String illnessText = SnapshotHolder.getInstance().getCurrent().getPatientFirstName();

        if (editIllness) {
            // Both branches save through saveDialogValue, which reads editText1, so the dialogs
            // from both helpers must contain that id.
            final androidx.appcompat.app.AlertDialog myDialog = DialogHelper.showCustomDialogNoCheck(this, getResources().getString(R.string.detail),
                    -1, true, R.layout.line_dialog,
                    new String[]{illnessText},
                    new int[]{R.id.editText1},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface which, int whichButton) {
                            saveDialogValue(which, 0);
                            setUnsavedChanges(true);
                        }
                    });
            myDialog.show();
        } else {
            final androidx.appcompat.app.AlertDialog myDialog = DialogHelper.showLineInputFull(this, 1,
                    getResources().getString(R.string.detail), -1, false, true, operationsText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface which, int whichButton) {
                            saveDialogValue(which, 1);
                            setUnsavedChanges(true);
                        }
                    });
            myDialog.show();
        }
    }

    // Shows the chronic illness catalogue; if the user selects the "free-text" item,
    // a dialog with only a text input is shown and the entered text is then displayed on the screen.
    private void showIllnessDialog() {
        // The preselected index is found by comparing the stored code with slot 0 of each
        // catalogue entry.
        final ChronicDiseaseCatalog illnessInfoData = new ChronicDiseaseCatalog();
        // index of the stored illness, or the item count when it is not in the catalogue
        int checked = illnessInfoData.getItems().size();
        final String illnessCode = SnapshotHolder.getInstance().getCurrent().getPatientName()[0];
        for (int i = 0; i < illnessInfoData.getItems().size(); i++) {
            if (illnessInfoData.getItems().get(i)[0].equals(illnessCode)) {
                checked = i;
                break;
            }
        }
        ArrayAdapter<String> illnessAdapter = new ArrayAdapter<String>(this, R.layout.list_item_view,
                illnessInfoData.getItemLabels());
        // When no code matches, the item count is passed as the checked index, one past the last
        // item.
        dialog = DialogHelper.showSingleChoice(
                this,
                getResources().getString(R.string.main_chronical_illneses),
                illnessAdapter,
                1,
                checked,
                new DialogHelper.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int selectedIndex) {
                        onIllnessSelected(selectedIndex);
                        setUnsavedChanges(true);
                        DialogHelper.dismissIfShowing(dialog);
                    }
                }
        );
        dialog.show();
    }

    private void onIllnessSelected(int position) {
        // Builds a fresh catalogue and takes the entry at position, so its order must match the
        // one the picker showed.
        String[] items = new ChronicDiseaseCatalog().getItems().get(position);
        // Code "99" stores the entry and asks for free text. Other codes clear the free text, so a
        // later switch to "99" opens an empty dialog.
        if (items[0].equals("99")) {
            SnapshotHolder.getInstance().getCurrent().setPatientName(items);
            showEditDialog(true);
        } else {
            SnapshotHolder.getInstance().getCurrent().setPatientName(items);
            SnapshotHolder.getInstance().getCurrent().setPatientFirstName("");
        }
        // Refreshes at once so the row shows the chosen entry before any free-text dialog is
        // confirmed.
        refreshList();
    }
    /**
     * Slot 0 saves the illness text, slot 1 the operations text and slot 2 the picker date.
     */
    private void saveDialogValue(DialogInterface which, int position) {
        final Report report = SnapshotHolder.getInstance().getCurrent();
        switch (position) {
            case 0:
                report.setPatientFirstName(((EditText) ((androidx.appcompat.app.AlertDialog) which).findViewById(R.id.editText1)).getText().toString());
                break;
            case 1:
                report.setPatientLastName(((EditText) ((androidx.appcompat.app.AlertDialog) which).findViewById(R.id.editText1)).getText().toString());
                break;
            case 2:
                final androidx.appcompat.app.AppCompatDialog datePickerDialog = (androidx.appcompat.app.AlertDialog) which;
                final DatePicker dp = datePickerDialog.findViewById(R.id.datePicker);
                // Day and month are zero-padded to two digits. DatePicker months start at 0, so
                // month index 2 becomes "03" and day 7 becomes "07", giving the year followed by
                // "0307" for yyyyMMdd.
                String day = (Integer.toString(dp.getDayOfMonth()).length() == 1) ? "0" + dp.getDayOfMonth() : Integer.toString(dp.getDayOfMonth());
                String month = (Integer.toString(dp.getMonth() + 1).length() == 1) ? "0" + (dp.getMonth() + 1) : Integer.toString(dp.getMonth() + 1);
                final String year = Integer.toString(dp.getYear());
                final String dateText = year + month + day;
                // saveTetanusDate runs only after the Report holds the new date.
                report.setReviewDate(AppUtils.parseDateOrNow(dateText, "yyyyMMdd"));
                saveTetanusDate();
                break;
        }
        refreshList();
    }

    private void showDateDialog() {
        // The picker receives the current date as ddMMyyyy text, a different pattern from the
        // yyyyMMdd used when saving.
        final String date = AppUtils.formatDate(SnapshotHolder.getInstance().getCurrent().getReviewDate(), "ddMMyyyy");
        final Dialog myDateDialog = DialogHelper.showDatePicker(
                this,
                getString(R.string.edit_date),
                date,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface which, int whichButton) {
                        saveDialogValue(which, 2);
                        setUnsavedChanges(true);
                    }
                }
        );
        myDateDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        getSupportActionBar().setTitle(R.string.health_events);

        // Simple list with three editable rows
        listView = findViewById(R.id.listLayoutListView);
        // No choice mode is set, so rows act only as buttons, routed by position below.
        refreshList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Route clicks to the appropriate dialog by row index
                switch (position) {
                    case 0:
                        showIllnessDialog();
                        break;
                    case 1:
                        showEditDialog(false);
                        break;
                    case 2:
                        showDateDialog();
                        break;
                }
            }
        });
    }
}
