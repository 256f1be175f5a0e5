/*
 * Shows two swipeable lists for one category of the personal account, chosen by the "type" extra:
 * 0 operations by facility, 1 spa by facility, 2 medicines, 3 transport. onCreate sets the title
 * from type, then builds a SectionsPagerAdapter. The adapter reads the same type field to title
 * the pages and passes it in each fragment's arguments. A TitlePageIndicator bound to the pager
 * shows those titles.
 */
package torbetra.android.healthcard.tile.personalacc;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.health.store.AppState;

import com.viewpagerindicator.TitlePageIndicator;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.personalacc.list.FirstListFragment;
import torbetra.android.healthcard.tile.personalacc.list.SecondListFragment;

public class PersonalAccountFragmentActivity extends BaseActivity {

	/**
	 * Must be set before the adapter is built, since its constructor and getItem read it.
	 */
	private int type;

	private void updateTitle() {
		// Only medicines use this title; the year part falls back to the yearly label when no
		// period was chosen.
		String yearText = (AppState.getInstance().getStatusText().equals("")) ? getResources()
				.getString(R.string.yearly) : AppState.getInstance()
				.getStatusText();
		getSupportActionBar().setTitle(
				getString(R.string.medic_documents)
						+ " - " + yearText);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.pa_operations);
		type = getIntent().getIntExtra("type", -1);
		switch (type) {
		case 0:
			// View title
			getSupportActionBar().setTitle(R.string.pa_operations_facility);
			break;
		case 1:
			// View title
			getSupportActionBar().setTitle(R.string.pa_spa_facility);
			break;
		case 2:
			updateTitle();
			break;
		case 3:
			getSupportActionBar().setTitle(R.string.transport_documents);
			break;
		}

		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		// The gap between pages is 5 pixels.
		viewPager.setPageMargin(5);
		viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));

		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
	}

	private class SectionsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Placeholder titles for a type no case matches; the constructor body replaces them for
		 * types 0 to 3, since field initialisers run first.
		 */
		protected String[] titles = {
				PersonalAccountFragmentActivity.this.getResources().getString(
						R.string.not_set),
				PersonalAccountFragmentActivity.this.getResources().getString(
						R.string.not_set) };

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
			// Operations and spa share titles; their second page lists the facility.
			switch (type) {
			case 0:
			case 1:
				titles = new String[] {
						PersonalAccountFragmentActivity.this.getResources()
								.getString(R.string.pa_operations),
						PersonalAccountFragmentActivity.this.getResources()
								.getString(R.string.facility) };
				break;
			case 2:
				titles = new String[] {
						PersonalAccountFragmentActivity.this.getResources()
								.getString(R.string.pa_medic),
						PersonalAccountFragmentActivity.this.getResources()
								.getString(R.string.pharmacy) };
				break;
			case 3:
				titles = new String[] {
						PersonalAccountFragmentActivity.this.getResources()
								.getString(R.string.documents),
						PersonalAccountFragmentActivity.this.getResources()
								.getString(R.string.transporters) };
				break;
			}
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			switch (index) {
			case 0:
				fragment = new FirstListFragment();
				break;
			case 1:
				fragment = new SecondListFragment();
				break;
			default:
				throw new UnsupportedOperationException();
			}
			bundle.putInt("type", type);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return MainPersonalAccActivity.FRAGMENT_COUNT;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
