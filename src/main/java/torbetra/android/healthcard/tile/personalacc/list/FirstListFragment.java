/*
 * One page of a personal account pager. The "type" argument selects a category of MedicalEntry
 * from AppState, which is listed as two-line rows, and a tap opens DetailActivity for that row.
 * onCreateView stores the type in a field that the click listener reads later, and the listener is
 * attached only after the type has been read.
 */
package torbetra.android.healthcard.tile.personalacc.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.health.store.AppState;
import app.medical.MedicalEntry;
import app.ui.styleables.DesktopFragment;
import app.util.adapter.NameValueAdapter;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.personalacc.DetailActivity;

import java.util.ArrayList;
import java.util.List;

public class FirstListFragment  extends DesktopFragment {

    public static final String TYPE = "type";

    private ListView listView;

    private int type;

    /**
     * Fragments need a public no-argument constructor because the system re-creates them by
     * reflection. All input therefore comes through the arguments bundle.
     */
    public FirstListFragment() {

    }

    @SuppressWarnings({"ConstantConditions"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.list_layout, container, false);

        // The value is -1 when the argument is absent. In that case no case matches, the list
        // stays empty and taps start nothing.
        type = getArguments().getInt(TYPE, -1);

        // This empty default keeps the adapter's list non-null for any type outside 0 to 3.
        List<MedicalEntry> list = new ArrayList<>();

        switch (type) {
            case 0:
                list = AppState.getInstance().getEntries(MedicalEntry.EntryType.MEDICAL_TREATMENT);
                break;

            case 1:
                list = AppState.getInstance().getEntries(MedicalEntry.EntryType.SPA);
                break;

            case 2:
                list = AppState.getInstance().getEntries(MedicalEntry.EntryType.MEDICINES);
                break;

            case 3:
                list = AppState.getInstance().getEntries(MedicalEntry.EntryType.TRANSPORT);
                break;
        }

        listView = (ListView)view.findViewById(R.id.listLayoutListView);

        listView.setAdapter(new NameValueAdapter(getActivity(), R.layout.dualline, R.id.list_title, R.id.list_caption, list));

        setListeners();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent i = new Intent(getActivity(), DetailActivity.class);

                // Only the row position is sent as the id. The entry itself is not passed to the
                // detail screen.
                i.putExtra("id", position);

                // The detail screen's type codes follow a different order from this page: medical
                // 2, medicines 3, spa 4, transport 5. They must stay paired with the EntryType
                // used in onCreateView.
                switch (type)
                {
                    case 0:
                        i.putExtra("type", 2);
                        break;

                    case 1:
                        i.putExtra("type", 4);
                        break;

                    case 2:
                        i.putExtra("type", 3);
                        break;

                    case 3:
                        i.putExtra("type", 5);
                        break;
                }

                // This is the same range as the switch above, so a type with no mapped detail code
                // never starts DetailActivity.
                if((type >= 0) && (type <= 3)) {
                    startActivity(i);
                }
            }
        });
    }
}
