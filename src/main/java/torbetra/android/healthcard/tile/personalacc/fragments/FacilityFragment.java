package torbetra.android.healthcard.tile.personalacc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import torbetra.android.healthcard.MainZP211Fragment;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.model.Partner;
import torbetra.android.healthcard.model.lists.PersonalAccountSingleton;
import torbetra.android.healthcard.utils.adapters.TwoLineAdapter;

import java.util.ArrayList;
import java.util.List;

public class FacilityFragment  extends MainZP211Fragment {

    public static final String TYPE = "type";

    private ListView listView;

    private int type;

    public FacilityFragment() {

    }

    @SuppressWarnings({"ConstantConditions"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.list_layout, container, false);

        // If the argument is absent, the type is -1. No case matches, so an empty list is shown.
        type = getArguments().getInt(TYPE, -1);

        List<Partner> list = new ArrayList<>();

        // Page index to partner type: 0 facility, 1 spa, 2 pharmacy, 3 transport. This order must
        // match the page order used where the fragments are created.
        switch (type) {
            case 0:
                list = PersonalAccountSingleton.getInstance().getPartnersByType(Partner.PartnerType.FACILITY);
                break;

            case 1:
                list = PersonalAccountSingleton.getInstance().getPartnersByType(Partner.PartnerType.SPA);
                break;

            case 2:
                list = PersonalAccountSingleton.getInstance().getPartnersByType(Partner.PartnerType.PHARMACY);
                break;

            case 3:
                list = PersonalAccountSingleton.getInstance().getPartnersByType(Partner.PartnerType.TRANSPORT);
                break;
        }

        listView = (ListView)view.findViewById(R.id.listLayoutListView);

        // Unlike the document list, this list has no click listener, so partner rows open nothing.
        listView.setAdapter(new TwoLineAdapter(getActivity(), R.layout.dualline, R.id.list_title, R.id.list_caption, list));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



}
