/*
 * Display-only counterpart page. It lists CodedText entries from AppState for the category chosen
 * by the "type" argument: 0 to 3 select facility, spa, pharmacy and transport. No click listener
 * is set, so tapping a row does nothing.
 */
package torbetra.android.healthcard.tile.personalacc.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.health.store.AppState;
import app.medical.CodedText;
import app.ui.styleables.DesktopFragment;
import app.util.adapter.NameValueAdapter;

import torbetra.android.healthcard.R;

import java.util.ArrayList;
import java.util.List;

public class SecondListFragment  extends DesktopFragment {

    public static final String TYPE = "type";

    private ListView listView;

    private int type;

    /**
     * Kept public and empty so the system can re-create the fragment. The type arrives through
     * setArguments.
     */
    public SecondListFragment() {

    }

    @SuppressWarnings({"ConstantConditions"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.list_layout, container, false);

        // The value is -1 when the argument is absent. That matches no case and leaves the list
        // empty.
        type = getArguments().getInt(TYPE, -1);

        // This empty default keeps the adapter's list non-null when no category is selected.
        List<CodedText> list = new ArrayList<>();

        switch (type) {
            case 0:
                list = AppState.getInstance().getCodedTexts(CodedText.Category.FACILITY);
                break;

            case 1:
                list = AppState.getInstance().getCodedTexts(CodedText.Category.SPA);
                break;

            case 2:
                list = AppState.getInstance().getCodedTexts(CodedText.Category.PHARMACY);
                break;

            case 3:
                list = AppState.getInstance().getCodedTexts(CodedText.Category.TRANSPORT);
                break;
        }

        listView = (ListView)view.findViewById(R.id.listLayoutListView);

        listView.setAdapter(new NameValueAdapter(getActivity(), R.layout.dualline, R.id.list_title, R.id.list_caption, list));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



}
