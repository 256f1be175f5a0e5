/*
 * Shows the disease-history catalogue as a multi-select checkbox list and mirrors the checked rows
 * into the current Report's value-label list. refreshList sets the adapter and re-checks rows
 * whose labels are stored. Every click rewrites the stored list from the check states, with
 * position 0 acting as the "none" row.
 */
package torbetra.android.healthcard.tile.lifecard.healthstate;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.contract.SaveMarker;
import app.medical.ValueLabelPair;
import app.health.store.DiseaseHistoryCatalog;
import app.health.store.SnapshotHolder;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.lifecard.LifeCardBaseActivity;

import java.util.List;

public class AnamnesisInfoActivity extends LifeCardBaseActivity implements SaveMarker {
    private ListView listView;
    /**
     * The adapter holds this catalogue's item list directly, so catalogue item i is list position
     * i.
     */
    private final DiseaseHistoryCatalog anamnesisData = new DiseaseHistoryCatalog();
    private ArrayAdapter<ValueLabelPair> anamnesisAdapter;

    /**
     * With nothing stored, position 0 is checked so an empty history shows as "none"; otherwise
     * rows are checked by label equality.
     */
    private void refreshList() {
        listView.setAdapter(anamnesisAdapter);
        // Rehydrate checked items based on stored ValueLabelPairs
        if (SnapshotHolder.getInstance().getCurrent().getValueLabelPairs().isEmpty()) {
            listView.setItemChecked(0, true);
        } else {
            for (int i = 0; i < anamnesisData.getItems().size(); i++) {
                for (ValueLabelPair s : SnapshotHolder.getInstance().getCurrent().getValueLabelPairs()) {
                    if (anamnesisData.getItems().get(i).getLabel().equals(s.getLabel())) {
                        listView.setItemChecked(i, true);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        getSupportActionBar().setTitle(R.string.anam_info);
        // Checkbox list with disease history catalog
        listView = findViewById(R.id.listLayoutListView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        anamnesisAdapter = new ArrayAdapter<ValueLabelPair>(this, R.layout.list_item_view, anamnesisData.getItems());
        refreshList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "None" row manages the first position just like the allergy screen
                setUnsavedChanges(true);
                // Clicking position 0 unchecks the other rows and keeps 0 checked; clicking any
                // other row unchecks position 0.
                if (position == 0) {
                    for (int i = 0; i < listView.getCount(); i++) {
                        listView.setItemChecked(i + 1, false);
                    }
                    listView.setItemChecked(0, true);
                } else if (position > 0 && position <= listView.getCount()) {
                    listView.setItemChecked(0, false);
                }
                List<ValueLabelPair> selectedItems = SnapshotHolder.getInstance().getCurrent().getValueLabelPairs();
                // Position 0 is itself a catalogue item, so when checked it is stored like any
                // other row. Unlike the allergy screen, no refresh follows, since the check states
                // already match what was stored.
                selectedItems.clear();
                for (int i = 0; i < listView.getCount(); i++) {
                    if (listView.isItemChecked(i)) {
                        selectedItems.add((ValueLabelPair) listView.getItemAtPosition(i));
                    }
                }
            }
        });
    }
}
