/*
 * Builds a list screen from fee data held in the FeeRegistry singleton, choosing its content once
 * in onCreateView from the "type" argument. Types 0, 1 and 2 show counted fees, uncounted fees or
 * overpayments through NameValueAdapter, and a tap on a row opens OverviewDetailActivity for that
 * row. Type 3 instead fills a SimpleAdapter with five summary rows computed by buildSummaryRows.
 * listView and overviewType are set in onCreateView and read later by the click listener, so the
 * listener must only be attached after both are assigned.
 */
package torbetra.android.healthcard.tile.overviews.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.ui.styleables.DesktopFragment;
import app.medical.Referral;
import app.health.store.FeeRegistry;
import app.health.store.SessionHolder;
import app.helper.AppUtils;
import app.util.adapter.NameValueAdapter;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.overviews.OverviewDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists one group of Referral items, or a yearly fee summary, picked by the "type" value read from
 * getArguments(); getActivity() supplies the Context for adapters and intents.
 */
public class OverviewListFragment extends DesktopFragment
{
    private ListView listView;

    /**
     * Holds the "type" argument, or -1 when it is absent; -1 or any value above 3 matches no case,
     * so the screen shows an empty, clickable list.
     */
    private int overviewType;

    public OverviewListFragment()
    {

    }

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.list_layout, container, false );

        // The fragment must be created with an arguments Bundle, because getInt is called on
        // getArguments() directly.
        overviewType = getArguments().getInt( "type", -1 );

        // The empty list stays in place for type 3 and for any unmatched type, so the adapter
        // below never receives null from this method itself.
        List< Referral > items = new ArrayList<Referral>();

        switch ( overviewType )
        {
            case 0 :
            {
                items = FeeRegistry.getInstance().getCountedFees();

                break;
            }

            case 1 :
            {
                items = FeeRegistry.getInstance().getUncountedFees();

                break;
            }

            case 2 :
            {
                items = FeeRegistry.getInstance().getOverpayments();

                break;
            }

            // Type 3 loads nothing here; its rows are built from all three fee lists in
            // buildSummaryRows.
            case 3 :
            {

                break;
            }
        }

        listView = ( ListView ) view.findViewById( R.id.listLayoutListView );

        // type 3 shows the yearly fee summary instead of an item list
        if (overviewType != 3)
        {
            listView.setAdapter( new NameValueAdapter( getActivity(), R.layout.dualline, R.id.list_title, R.id.list_caption, items ) );

            // The listener is attached only for the list types, so summary rows do nothing when
            // tapped.
            setItemClickListener();
        }
        else
        {
            // The keys "FirstLine" and "SecondLine" bind to list_title and list_caption, so
            // buildSummaryRows must use exactly these key strings.
            SimpleAdapter adapter = new SimpleAdapter( getActivity(), buildSummaryRows(),
                    R.layout.dualline,
                    new String[] { "FirstLine", "SecondLine" },
                    new int[] { R.id.list_title, R.id.list_caption } );

            listView.setAdapter(adapter);
        }

        return view;
    }

    /**
     * Returns five rows in fixed order: the age-based limit, counted total, uncounted total,
     * overpayment total and grand total. It reads each FeeRegistry list again rather than reusing
     * the items loaded in onCreateView.
     */
    private List< Map< String, String > > buildSummaryRows()
    {
        List< Map< String, String > > data = new ArrayList< Map< String, String > >();

        // The birth number is parsed twice; an age from 18 up to 64 gets "5000 Kč", so exactly
        // 18 gets it and 65 falls to "2500 Kč".
        String limit = AppUtils.getAge( AppUtils.parseBirthNumber( SessionHolder.getInstance().getSession().getTrimmedText() ) ) >= 18 &&  AppUtils.getAge( AppUtils.parseBirthNumber( SessionHolder.getInstance().getSession().getTrimmedText() ) ) < 65 ? "5000 Kč" : "2500 Kč";

        // Each row map holds just the two keys the SimpleAdapter reads.
        Map< String, String > row = new HashMap< String, String >( 2 );
        row.put( "FirstLine", "Rovný limit regularních poplatků" );
        row.put( "SecondLine", limit );
        data.add( row );

        double counted = 0;

        for ( Referral referral : FeeRegistry.getInstance().getCountedFees() )
        {
            // The amount is held as text; only an empty string counts as 0, and any other
            // non-numeric text makes parseDouble throw and stops the whole summary.
            counted += !"".equals( referral.getAmount() ) ? Double.parseDouble( referral.getAmount() ) : 0;
        }

        row = new HashMap< String, String >( 2 );
        row.put( "FirstLine", "Započitatelné poplatky (rok)" );
        // String.format uses the default locale, so 1234.5 becomes "1234,50 Kč" under a Czech
        // locale and "1234.50 Kč" under an English one.
        row.put( "SecondLine", String.format( "%.2f Kč", counted ) );
        data.add( row );

        double uncounted = 0;

        for ( Referral referral : FeeRegistry.getInstance().getUncountedFees() )
        {
            uncounted += !"".equals( referral.getAmount() ) ? Double.parseDouble( referral.getAmount() ) : 0;
        }

        row = new HashMap< String, String >( 2 );
        row.put( "FirstLine", "Nezapočitatelné poplatky (rok)" );
        row.put( "SecondLine", String.format( "%.2f Kč", uncounted ) );
        data.add( row );

        double overpaid = 0;

        for ( Referral referral : FeeRegistry.getInstance().getOverpayments() )
        {
            overpaid += !"".equals( referral.getAmount() ) ? Double.parseDouble( referral.getAmount() ) : 0;
        }

        row = new HashMap< String, String >( 2 );
        row.put( "FirstLine", "Přeplatky (rok)" );
        row.put( "SecondLine", String.format( "%.2f Kč", overpaid ) );
        data.add( row );

        row = new HashMap< String, String >( 2 );
        row.put( "FirstLine", "Celkem (rok)" );
        // The grand total adds overpayments to both fee sums; for example, 100 + 50 + 30 shows
        // "180.00 Kč".
        row.put( "SecondLine", String.format( "%.2f Kč", counted + uncounted + overpaid ));
        data.add( row );

        return data;
    }

    /**
     * Sends the list type shifted by 3, so types 0, 1 and 2 reach the detail screen as 3, 4 and 5.
     * The clicked position goes along as "id" and indexes the same list the detail screen is
     * expected to load.
     */
    private void setItemClickListener()
    {
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView< ? > parent, View view,
                                     int position, long rowId )
            {
                Intent i = new Intent( getActivity(), OverviewDetailActivity.class );
                i.putExtra( "type", (overviewType + 3) );
				i.putExtra( "id", position );
                startActivity( i );
            }
        } );
    }
}
