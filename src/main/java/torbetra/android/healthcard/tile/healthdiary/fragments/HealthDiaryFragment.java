/*
 * Lists health-diary events chosen by the fragment's type argument, and a tapped row opens the
 * note editor with that row's id. The data source is created and opened in onActivityCreated,
 * reopened in onStart and closed in onStop. fillList runs at creation and again on every resume,
 * building a fresh adapter each time. Each build first has the data source load events for the
 * session's trimmed text, then queries the catalog store for the questions that match the type's
 * condition codes.
 */
package torbetra.android.healthcard.tile.healthdiary.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.data.db.ScheduleDao;
import app.health.store.CatalogStore;
import app.health.store.SessionHolder;
import app.medical.form.Question;
import app.ui.styleables.DesktopFragment;
import app.util.adapter.EventListAdapter;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.healthdiary.AddEditNoteActivity;

import java.util.List;

public class HealthDiaryFragment extends DesktopFragment {
	
	/**
	 * Argument key read in onCreateView; a fragment built without it shows an empty list.
	 */
	public static final String TYPE = "type";
	private int type;
	
	private ListView listView;
	private ScheduleDao diaryDataSource;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.list_layout, container, false);
		
		// Type defaults to -1 when the argument is missing, which fillList matches to no case and
		// leaves the list without an adapter.
		type = getArguments().getInt(TYPE, -1);
		
		listView = root.findViewById(R.id.listLayoutListView);
		
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	diaryDataSource = new ScheduleDao(getActivity());
    	diaryDataSource.open();

        fillList();
        setListeners();
    }
	
	private void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), AddEditNoteActivity.class);
				// The row id from the adapter goes to the editor as its "_id" extra.
				intent.putExtra("_id", id);
				startActivityForResult(intent, RESULT);
			}
		});
	}

    private void fillList() {

        // Type 0 shows condition codes 1 and 2, type 1 shows code 3, and type 2 shows code 4. Any
        // other value sets no adapter.
        switch (type) {
            case 0:
            	listView.setAdapter(createAdapter(new int[] {1, 2}));
                break;
            case 1:
            	listView.setAdapter(createAdapter(new int[] {3}));
                break;
            case 2:
            	listView.setAdapter(createAdapter(new int[] {4}));
                break;
        }
    }

	private EventListAdapter createAdapter(int[] types) {
    	
    	diaryDataSource.loadEvents(SessionHolder.getInstance().getSession().getTrimmedText());
    	
    	List<Question> eventList = CatalogStore.getInstance().findQuestionsByConditions(types);
		
    	// The four icons are passed in this fixed order for the adapter to pick from per row.
    	return new EventListAdapter(getActivity(), R.layout.dual_line_image,
										 R.id.titleTextView,
						                 R.id.descTextView,
						                 R.id.imageView1,
						                 new int[]{
						                         R.drawable.ic__prohlidka,
						                         R.drawable.ic__ockovani,
						                         R.drawable.ic__screening,
						                         R.drawable.ic__vlastni},
						                 eventList);
	}

    @Override
	public void onResume() {
        super.onResume();
        fillList();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// Matches the close in onStop, so the source is open again when the fragment returns to
    	// view. On the first start this follows the open already made in onActivityCreated.
    	diaryDataSource.open();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	diaryDataSource.close();
    }

    private static final int RESULT = 0;
}
