/*
 * Builds a swipeable fee overview. onCreate inflates the pager layout and gives a FeesPagerAdapter
 * to the ViewPager. It then binds the TitlePageIndicator to that pager so the titles follow
 * swipes. The adapter creates each page as an OverviewListFragment whose only input is its page
 * position, stored in the arguments bundle.
 */
package torbetra.android.healthcard.tile.overviews;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.overviews.fragment.OverviewListFragment;

/**
 * Four pages of OverviewListFragment: counted, uncounted and overpaid fees, then the yearly summary
 * (the page index is the fragment's "type").
 */
public class FeesOverviewFragmentActivity extends OverviewBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pa_operations);
        getSupportActionBar().setTitle(R.string.fees);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setPageMargin(5);
        pager.setAdapter(new FeesPagerAdapter(getSupportFragmentManager()));

        TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
        // The adapter is set before this call because the indicator reads the page count and
        // titles from the pager's adapter.
        indicator.setViewPager(pager);
    }

    private class FeesPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * The array order is the page order, so an index from 0 to 3 selects both the tab title
         * and the type value passed to the fragment. The array length also fixes the page count.
         */
        private final String[] titles = {getString(R.string.fees_counted), getString(R.string.fees_uncounted),
                getString(R.string.fees_overpaid), getString(R.string.fees_year)};

        public FeesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new OverviewListFragment();
            Bundle args = new Bundle();
            // The type goes through the arguments bundle rather than a constructor parameter
            // because arguments survive when the system re-creates the fragment.
            args.putInt("type", position);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
