/*
 * Shows nine rows of the current Report's other details as a two-line list, with one kind of
 * dialog per kind of row. The rows live in Report fields whose names differ from their labels.
 * Height is the doctor name and weight the institution name. BMI is the id plus the identifier
 * parts. Height rating and body type are element 1 of the doctor and institution name arrays.
 * Nicotine and vaccination are the printed and approved flags, and the note is the diagnosis text.
 * Each dialog writes to the SnapshotHolder report, marks unsaved changes and calls refreshList;
 * changing height or weight also recomputes BMI. Row numbers follow the names array and are
 * matched by number in the listener and the dialogs.
 */
package torbetra.android.healthcard.tile.lifecard.healthstate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import app.contract.SaveMarker;
import app.medical.Report;
import app.health.store.BmiTable;
import app.health.store.BodyTypeCatalog;
import app.health.store.PainLevels;
import app.health.store.SnapshotHolder;
import app.helper.AppUtils;
import app.helper.DialogHelper;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.lifecard.LifeCardBaseActivity;

import java.util.GregorianCalendar;
import java.util.List;

/**
 * Other details of the health card: height, weight, date measured, BMI with its rating, height
 * rating, body type, nicotine, compulsory vaccination and a note.
 */
public class OtherInformationActivity extends LifeCardBaseActivity implements SaveMarker {

    /**
     * Assigned in onCreate before the first refreshList.
     */
    private ListView listView;
    /**
     * Holds the choice dialog so its listener can dismiss it after storing the pick.
     */
    private androidx.appcompat.app.AlertDialog dialog = null;

    /**
     * Both null and empty text show the not-set label.
     */
    private String valueOf(String text) {
        return (text == null || text.equals("")) ? getString(R.string.not_set) : text;
    }

    private void refreshList() {
        final Report report = SnapshotHolder.getInstance().getCurrent();
        String[] bmi = report.getIdentifiers();
        String[] names = {
                getString(R.string.height),
                getString(R.string.weight),
                getString(R.string.measurement_date),
                getString(R.string.bmi),
                getString(R.string.height_rating),
                getString(R.string.body_type),
                getString(R.string.nicotine),
                getString(R.string.compulsory_vaccination),
                getString(R.string.note)
        };
        // Must stay in the same order as names. The BMI row shows the id, and adds " - " with
        // identifier part 0 and part 2 in parentheses only when part 0 is non-empty; with part 0
        // empty, only the id (or not-set) is shown.
        String[] values = {
                valueOf(report.getDoctorName()),
                valueOf(report.getInstitutionName()),
                valueOf(AppUtils.formatDate(report.getEndDate(), "dd. MM. yyyy")),
                valueOf(report.getId()) + ((bmi[0] == null || bmi[0].equals("")) ? "" : " - " + bmi[0] + " (" + bmi[2] + ")"),
                valueOf(report.getDoctorNames()[1]),
                valueOf(report.getInstitutionNames()[1]),
                getString(report.isPrinted() ? R.string.yes : R.string.no),
                getString(report.isApproved() ? R.string.yes : R.string.no),
                valueOf(report.getDiagnosisText())
        };
        // Row i pairs names[i] with values[i].
        listView.setAdapter(AppUtils.createTwoLineAdapter(this, names, values));
    }

    /**
     * BMI follows height and weight: the value, then the table's category and risk with its range
     * as the description slot of the card.
     */
    private void updateBmi(Report report) {
        // Height and weight go in as the stored strings. If the result cannot be parsed with
        // Double.valueOf, the catch leaves id and identifiers untouched.
        try {
            String index = AppUtils.calculateBmi(report.getDoctorName(), report.getInstitutionName());
            String[] rating = new BmiTable().classifyBmi(Double.valueOf(index));
            // The id is written only after classifyBmi has returned, so the value and its rating
            // change together.
            report.setId(index);
            report.setIdentifierParts(rating[2], rating[0] + " - " + rating[1], rating[3]);
        } catch (NumberFormatException | NullPointerException e) {
            // missing or zero height or weight: the BMI stays as it was
        }
    }

    /**
     * Row 0 height, 1 weight, 8 note.
     */
    private void showEditDialog(final int row) {
        final Report report = SnapshotHolder.getInstance().getCurrent();
        // Row 0 reads height and row 1 weight; any other row reaching here (only 8) reads the
        // note.
        String value = row == 0 ? report.getDoctorName() : row == 1 ? report.getInstitutionName() : report.getDiagnosisText();
        // Height and weight get a numeric keyboard and the note a text keyboard. A null value
        // opens as an empty field.
        DialogHelper.showLineInputFull(this, row == 8 ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER,
                getString(R.string.detail), -1, row != 8, true, value == null ? "" : value,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface which, int whichButton) {
                        // editText1 is the single input field of the line-input dialog.
                        String text = ((EditText) ((androidx.appcompat.app.AlertDialog) which).findViewById(R.id.editText1)).getText().toString();
                        if (row == 0) {
                            report.setDoctorName(text);
                        } else if (row == 1) {
                            report.setInstitutionName(text);
                        } else {
                            report.setDiagnosisText(text);
                        }
                        // Only height and weight feed the BMI, so editing the note leaves it
                        // unchanged.
                        if (row < 2) {
                            updateBmi(report);
                        }
                        setUnsavedChanges(true);
                        refreshList();
                    }
                }).show();
    }

    private void showDateDialog() {
        final Report report = SnapshotHolder.getInstance().getCurrent();
        // The stored date goes in as ddMMyyyy text to start the picker.
        DialogHelper.showDatePicker(this, getString(R.string.edit_date), AppUtils.formatDate(report.getEndDate(), "ddMMyyyy"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface which, int whichButton) {
                        DatePicker dp = ((androidx.appcompat.app.AlertDialog) which).findViewById(R.id.datePicker);
                        // DatePicker months are zero-based like GregorianCalendar's, so getMonth
                        // passes through unchanged. The time is midnight in the default time zone.
                        report.setEndDate(new GregorianCalendar(dp.getYear(), dp.getMonth(), dp.getDayOfMonth()).getTime());
                        setUnsavedChanges(true);
                        refreshList();
                    }
                }).show();
    }

    /**
     * Rows 4 and 5 pick a rating whose list index is its id; rows 6 and 7 are yes/no flags.
     */
    private void showChoiceDialog(final int row) {
        final Report report = SnapshotHolder.getInstance().getCurrent();
        final List<String> items;
        int checked;
        if (row == 4) {
            // indexOf gives -1 when the stored text is missing or not in the level list.
            items = new PainLevels().getLevels();
            checked = items.indexOf(report.getDoctorNames()[1]);
        } else if (row == 5) {
            items = new BodyTypeCatalog().getBodyTypes();
            checked = items.indexOf(report.getInstitutionNames()[1]);
        } else {
            // Yes is index 0 and no is index 1, so a true flag pre-checks yes.
            items = java.util.Arrays.asList(getString(R.string.yes), getString(R.string.no));
            checked = (row == 6 ? report.isPrinted() : report.isApproved()) ? 0 : 1;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_view, items);
        dialog = DialogHelper.showSingleChoice(this, getString(R.string.choice), adapter, 1, checked,
                new DialogHelper.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int selectedIndex) {
                        // Rows 4 and 5 store the picked index as the id text along with its label;
                        // for example, picking the third entry stores "2" and that entry's text.
                        // Rows 6 and 7 are true only for index 0 (yes).
                        switch (row) {
                            case 4:
                                report.setDoctorNameParts(String.valueOf(selectedIndex), items.get(selectedIndex));
                                break;
                            case 5:
                                report.setInstitutionNameParts(String.valueOf(selectedIndex), items.get(selectedIndex));
                                break;
                            case 6:
                                report.setPrinted(selectedIndex == 0);
                                break;
                            case 7:
                                report.setApproved(selectedIndex == 0);
                                break;
                        }
                        setUnsavedChanges(true);
                        // Dismissed only after the report has been changed and marked unsaved.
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
        getSupportActionBar().setTitle(R.string.other_details);

        listView = findViewById(R.id.listLayoutListView);
        refreshList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The BMI row (3) is computed from height and weight.
                if (position < 2 || position == 8) {
                    showEditDialog(position);
                } else if (position == 2) {
                    showDateDialog();
                } else if (position > 3) {
                    // Positions 4 to 7 are the rating and yes/no rows.
                    showChoiceDialog(position);
                }
            }
        });
    }
}
