/*
 * Lets the user tick allergies from a catalogue in a checkbox list and type a free-text allergy
 * detail, writing both into the current Report held by SnapshotHolder. The list is a
 * SectionedAdapter with two sections: the catalogue entries and one two-line row showing the
 * detail text. Each click sets check states, rebuilds the Report's label list from the checked
 * rows except the last, and calls refreshList. refreshList replaces the adapter and re-applies
 * checks from that stored list.
 */
package torbetra.android.healthcard.tile.lifecard.healthstate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import app.contract.SaveMarker;
import app.medical.LabelValuePair;
import app.health.store.AllergyCatalog;
import app.health.store.SnapshotHolder;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.util.adapter.SectionedAdapter;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.lifecard.LifeCardBaseActivity;

import java.util.List;

/**
 * Activity for user seeing alergy information in menu.
 */
public class AlergyInfoActivity extends LifeCardBaseActivity implements SaveMarker {
    private ListView listView;
    /**
     * Catalogue whose item order fixes list positions: item i is shown at list position i + 1, as
     * refreshList assumes.
     */
    private final AllergyCatalog allergyData = new AllergyCatalog();
    private ArrayAdapter<LabelValuePair> allergyAdapter;

    /**
     * Replaces the whole adapter so the detail row shows the current summary, then checks the rows
     * whose labels are stored. With no stored labels it checks position 1, the first catalogue
     * entry, which the click handler treats as the exclusive "none" row. Labels match by equals,
     * so a stored label absent from the catalogue leaves no row checked.
     */
    private void refreshList() {
        // Readable allergy description from the current snapshot
        String allergyDetail = SnapshotHolder.getInstance().getCurrent().getSummary();
        // An empty summary is only displayed as not_set; the stored summary stays empty.
        if (allergyDetail.equals("")) {
            allergyDetail = getResources().getString(R.string.not_set);
        } else {
            allergyDetail = SnapshotHolder.getInstance().getCurrent().getSummary();
        }
        app.util.adapter.SectionedAdapter adapter = new app.util.adapter.SectionedAdapter(this, R.layout.list_header);
        adapter.addSection(getResources().getString(R.string.alergy), allergyAdapter);
        adapter.addSection(getResources().getString(R.string.alergy_specific),
                AppUtils.createTwoLineAdapter(this, new String[]{getResources().getString(R.string.detail)}, new String[]{allergyDetail}));
        listView.setAdapter(adapter);
        // Restore checkbox states based on stored allergy labels
        if (SnapshotHolder.getInstance().getCurrent().getLabelValuePairs().size() == 0) {
            listView.setItemChecked(1, true);
        } else {
            for (int i = 0; i < allergyData.getItems().size(); i++) {
                for (LabelValuePair s : SnapshotHolder.getInstance().getCurrent().getLabelValuePairs()) {
                    if (allergyData.getItems().get(i).getLabel().equals(s.getLabel())) {
                        listView.setItemChecked(i + 1, true);
                    }
                }
            }
        }
    }

    /**
     * Reads editText1 from the dialog that fired the click, so the dialog must be built from a
     * layout holding that id.
     */
    private void saveAllergyDetail(DialogInterface which) {
        SnapshotHolder.getInstance().getCurrent().setSummary(((EditText) ((androidx.appcompat.app.AlertDialog) which).findViewById(R.id.editText1)).getText().toString());
        refreshList();
    }

    /**
     * The dialog is pre-filled with the current summary, and the unsaved flag is set only after
     * the new summary is written.
     */
    private void showAllergyDialog() {
        String allergyDetail = SnapshotHolder.getInstance().getCurrent().getSummary();
        DialogHelper.showCustomDialogNoCheck(this, getResources().getString(R.string.detail), -1, true, R.layout.line_dialog,
                new String[]{allergyDetail},
                new int[]{R.id.editText1},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface which, int whichButton) {
                        saveAllergyDetail(which);
                        setUnsavedChanges(true);
                    }
                }).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        getSupportActionBar().setTitle(R.string.allergy_list);

        // Configure checkbox list with catalogue entries + "no allergy" + "specified" rows
        listView = findViewById(R.id.listLayoutListView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        allergyAdapter = new ArrayAdapter<LabelValuePair>(this, R.layout.list_item_view, allergyData.getItems());
        allergyAdapter.setDropDownViewResource(R.layout.list_item_view);
        refreshList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // React to special checkbox positions: "none" and "specified" rows
                boolean hadUnsavedChanges = hasUnsavedChanges;
                setUnsavedChanges(true);
                // Position 1 becomes exclusive: the other rows are unchecked and the summary is
                // cleared, so choosing "none" also discards any typed detail.
                if (position == 1) {
                    for (int i = 1; i < listView.getCount(); i++) {
                        listView.setItemChecked(i + 1, false);
                    }
                    listView.setItemChecked(1, true);
                    SnapshotHolder.getInstance().getCurrent().setSummary("");
                } else if (position > 1 && position <= 5) {
                    listView.setItemChecked(1, false);
                } else if (position == listView.getCount() - 1 && !listView.getCheckedItemPositions().get(1)) {
                    // Opening the detail dialog is no edit itself; earlier edits stay unsaved.
                    setUnsavedChanges(hadUnsavedChanges);
                    // The label list below is rebuilt before the user answers, and the dialog's
                    // save runs its own refresh later.
                    showAllergyDialog();
                }
                // Persist checked catalogue entries back to snapshot
                List<LabelValuePair> selectedItems = SnapshotHolder.getInstance().getCurrent().getLabelValuePairs();
                // The stored list is cleared and refilled from the check states on every click;
                // the last position is the detail row and is left out.
                selectedItems.clear();
                for (int i = 0; i < listView.getCount(); i++) {
                    if (listView.isItemChecked(i) && i != listView.getCount() - 1) {
                        selectedItems.add((LabelValuePair) listView.getItemAtPosition(i));
                    }
                }
                // Re-applies checks from the list just written, keeping the view and the Report in
                // step.
                refreshList();
            }
        });
    }

}
