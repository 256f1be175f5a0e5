/*
 * Shows one of four fee views in a ListView, chosen by the integer "type" argument. Types 0, 1 and
 * 2 load counted, uncounted or overpaid fees from FeesOverviewSingleton into a two-line adapter,
 * and a tap on a row opens OverviewDetailActivity. Type 3 shows a summary instead. The summary
 * holds a yearly limit picked from the session holder's age and the sums of the three fee lists.
 * Both views read the same singleton lists, so the summary totals match what the three list views
 * show.
 */
package torbetra.android.healthcard.tile.overviews.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.model.FeeOverview;
import torbetra.android.healthcard.model.lists.FeesOverviewSingleton;
import app.health.store.SessionHolder;
import app.ui.styleables.DesktopFragment;
import torbetra.android.healthcard.tile.overviews.OverviewDetailActivity;
import torbetra.android.healthcard.utils.Utils;
import torbetra.android.healthcard.utils.adapters.TwoLineAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeesOverviewFragment extends DesktopFragment {

    /**
     * Bundle key under which the creator of this fragment must store the view type.
     */
    public static final String TYPE = "type";

    private ListView listView;

    /**
     * Kept in a field because the click listener reads it later to build the detail type.
     */
    private int type;

    public FeesOverviewFragment() {

    }

    @SuppressWarnings({"ConstantConditions"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.list_layout, container, false);

        // getArguments() must not be null here. A missing key gives -1, which loads no list and
        // shows an empty two-line list with a click listener.
        type = getArguments().getInt(TYPE, -1);

        List<FeeOverview> list = new ArrayList<>();

        // Type 3 and any unknown value match no case, so the list stays empty.
        switch (type)
        {
            case 0:
                list = FeesOverviewSingleton.getInstance().getCountedFees();
                break;

            case 1:
                list = FeesOverviewSingleton.getInstance().getUncountedFees();
                break;

            case 2:
                list = FeesOverviewSingleton.getInstance().getOverpaydFees();
                break;
        }

        listView = (ListView)view.findViewById(R.id.listLayoutListView);

        // Type 3 is the summary view. Its rows come from getSumsData rather than a fee list, and
        // they get no click listener.
        if(type != 3) {
            listView.setAdapter(new TwoLineAdapter(getActivity(), R.layout.dualline, R.id.list_title, R.id.list_caption, list));
            setListener();
        }
        else {
            // SimpleAdapter copies the "FirstLine" and "SecondLine" values of each map into the
            // title and caption views of the dualline layout.
            SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), getSumsData(), R.layout.dualline, new String[]{"FirstLine", "SecondLine"}, new int[]{R.id.list_title, R.id.list_caption});
            listView.setAdapter(simpleAdapter);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent i = new Intent(getActivity(), OverviewDetailActivity.class);

                // Detail types are the fee type shifted by 3, so counted fees (0) open as 3 and
                // overpaid fees (2) open as 5. The position is the row index in the chosen list.
                i.putExtra("type", 3 + type);
                i.putExtra("id", position);
                startActivity(i);
            }
        });
    }

    /**
     * Builds five rows in fixed order: limit, counted sum, uncounted sum, overpaid sum and the
     * grand total. An empty payment string counts as 0, and any other value that isn't a decimal
     * number makes Double.parseDouble throw.
     */
    private List<Map<String, String>> getSumsData() {

        List<Map<String, String>> data = new ArrayList<>();

        double count = 0;
        double uncount = 0;
        double overpay = 0;

        // The age is computed from a date that Utils extracts from the session's trimmed text, so
        // a session must exist here.
        int age = Utils.calculateAge(Utils.getDateFromIdent(SessionHolder.getInstance().getSession().getTrimmedText()));

        // Ages 18 up to 64 get the full limit, younger and older the lower one. For example, age
        // 18 gives 5000 and age 65 gives 2500.
        String limit = ((age >= 18 && age < 65) ? "5000 Kč" : "2500 Kč");

        Map<String, String> limitItem = new HashMap<>(2);

        limitItem.put( "FirstLine", "Rovný limit regularních poplatků");
        limitItem.put( "SecondLine", limit);

        data.add(limitItem);

        List<FeeOverview> countedFees = FeesOverviewSingleton.getInstance().getCountedFees();

        for (FeeOverview f : countedFees) {
            // Example: payments "30", "" and "90.5" add up to 120.5.
            count += !"".equals(f.getAdditionalPayment()) ? Double.parseDouble(f.getAdditionalPayment()) : 0;
        }

        Map<String, String> countItem = new HashMap<>(2);

        countItem.put( "FirstLine", "Započitatelné poplatky (rok)");
        // String.format uses the default locale, so 120.5 shows as "120.50 Kč" or "120,50 Kč"
        // depending on the device.
        countItem.put( "SecondLine", String.format("%.2f Kč", count));

        data.add(countItem);

        List<FeeOverview> uncountedFees = FeesOverviewSingleton.getInstance().getUncountedFees();

        for (FeeOverview f: uncountedFees) {
            uncount += !"".equals(f.getAdditionalPayment()) ? Double.parseDouble(f.getAdditionalPayment()) : 0;
        }

        Map<String, String> uncountItem = new HashMap<>(2);

        uncountItem.put( "FirstLine", "Nezapočitatelné poplatky (rok)");
        uncountItem.put( "SecondLine", String.format("%.2f Kč", uncount));

        data.add(uncountItem);

        List<FeeOverview> overpaidFees = FeesOverviewSingleton.getInstance().getOverpaydFees();

        for (FeeOverview f: overpaidFees) {
            overpay += !"".equals(f.getAdditionalPayment()) ? Double.parseDouble(f.getAdditionalPayment()) : 0;
        }

        Map<String, String> overpayItem = new HashMap<>(2);

        overpayItem.put( "FirstLine", "Přeplatky (rok)");
        overpayItem.put( "SecondLine", String.format("%.2f Kč", overpay));

        data.add(overpayItem);

        Map<String, String> sumItem = new HashMap<>(2);

        sumItem.put( "FirstLine", "Celkem (rok)");
        // The total adds the unrounded doubles and leaves out the limit row. For example, 120.5 +
        // 0 + 10 gives "130.50 Kč".
        sumItem.put( "SecondLine", String.format("%.2f Kč", count + uncount + overpay));

        data.add(sumItem);

        return data;
    }
}
