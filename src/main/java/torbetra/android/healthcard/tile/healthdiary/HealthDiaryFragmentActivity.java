/*
 * Hosts the health diary as three swipeable pages under a title indicator, each a NoteListFragment
 * told which list to show through its "type" argument. The add menu item, inflated by the base
 * class because this class implements AddMarker, opens AddEditNoteActivity with an _id of -1 to
 * create a new entry.
 */
package torbetra.android.healthcard.tile.healthdiary;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.base.contract.AddMarker;
import com.viewpagerindicator.TitlePageIndicator;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.healthdiary.fragment.NoteListFragment;

public class HealthDiaryFragmentActivity extends HealthDiaryBaseActivity
		implements AddMarker {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_operations);
		getSupportActionBar().setTitle(R.string.health_diary_short);

		ViewPager pager = findViewById(R.id.pager);
		pager.setPageMargin(5);
		// getSupportFragmentManager() supplies the fragment manager passed to the pager adapter.
		pager.setAdapter(new HealthDiaryPagerAdapter(getSupportFragmentManager()));

		TitlePageIndicator indicator = findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add:
			Intent editNoteIntent = new Intent(this,
					AddEditNoteActivity.class);
			// The l suffix makes the extra a long, matching the getLong read in
			// AddEditNoteActivity, where -1 selects the new-entry path.
			editNoteIntent.putExtra("_id", -1l);
			startActivity(editNoteIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class HealthDiaryPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Read from resources when the adapter is built; index i is the title of page i, in the
		 * same order as getItem.
		 */
		protected final String[] titles = {
				HealthDiaryFragmentActivity.this.getResources().getString(
						R.string.actual),
				HealthDiaryFragmentActivity.this.getResources().getString(
						R.string.completed),
				HealthDiaryFragmentActivity.this.getResources().getString(
						R.string.rejected)};

		public HealthDiaryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count must match the length of titles and the cases handled in getItem.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Each position gets a new NoteListFragment whose type argument equals the position, 0
			// to 2. Any other position throws, which the count of 3 keeps the pager from asking
			// for.
			Fragment fragment;
			Bundle args = new Bundle();
			switch (position) {
			case 0:
				fragment = new NoteListFragment();
				args.putInt("type", 0);
				break;
			case 1:
				fragment = new NoteListFragment();
				args.putInt("type", 1);
				break;
			case 2:
				fragment = new NoteListFragment();
				args.putInt("type", 2);
				break;
			default:
				throw new UnsupportedOperationException();

			}

			fragment.setArguments(args);
			return fragment;
		}
	}

}
