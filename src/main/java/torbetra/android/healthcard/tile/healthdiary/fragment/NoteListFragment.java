/*
 * Shows the diary entries of one kind in a fragment, with the kind chosen by the integer "type"
 * argument. onCreateView reads that argument and finds the ListView. onActivityCreated then opens
 * the ScheduleDao, fills the list and wires row taps, and onResume fills the list again. onStart
 * and onStop open and close the DAO around visibility, and a tapped row opens AddEditNoteActivity
 * with that row's id.
 */
package torbetra.android.healthcard.tile.healthdiary.fragment;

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

public class NoteListFragment extends DesktopFragment
{
  private ListView listView;
  private ScheduleDao dataLoader;
  private int noteType;

  /**
   * Loads events for the current session's trimmed text through the DAO, then builds the adapter
   * from the catalog questions matching a_types. dataLoader must already be open, which
   * onActivityCreated ensures before the first call.
   */
  private EventListAdapter createAdapter(int[] a_types)
  {
    dataLoader.loadEvents(SessionHolder.getInstance().getSession().getTrimmedText());
    List<Question> questions = CatalogStore.getInstance().findQuestionsByConditions(a_types);
    return new EventListAdapter(getActivity(), R.layout.dual_line_image, R.id.titleTextView, R.id.descTextView, R.id.imageView1,
        new int[] { R.drawable.ic__prohlidka, R.drawable.ic__ockovani, R.drawable.ic__screening, R.drawable.ic__vlastni },
        questions);
  }

  // each list type shows its own group of note types
  private void populateList()
  {
    // Type 0 uses condition types 1 and 2, type 1 only 3, and type 2 only 4. Any other value,
    // including the -1 default when the argument is missing, leaves the list without an adapter.
    switch (noteType)
    {
      case (0):
        listView.setAdapter(createAdapter(new int[] { 1, 2 }));
        break;
      case (1):
        listView.setAdapter(createAdapter(new int[] { 3 }));
        break;
      case (2):
        listView.setAdapter(createAdapter(new int[] { 4 }));
        break;
    }
  }

  @Override
  public void onActivityCreated(Bundle a_savedInstanceState)
  {
    super.onActivityCreated(a_savedInstanceState);
    // Runs after onCreateView, so listView and noteType are already set by the time populateList is called.
    dataLoader = new ScheduleDao(getActivity());
    dataLoader.open();
    populateList();
    bindItemClicks();
  }

  private void bindItemClicks()
  {
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> a_parent, View a_view, int a_position, long id)
      {
        Intent editNote = new Intent(getActivity(), AddEditNoteActivity.class);
        // The adapter's row id goes in the "_id" extra so the edit screen can open that entry; the
        // request code is 0.
        editNote.putExtra("_id", id);
        startActivityForResult(editNote, 0);
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater a_inflater, ViewGroup a_container, Bundle a_savedInstanceState)
  {
    ViewGroup root = (ViewGroup) a_inflater.inflate(R.layout.list_layout, a_container, false);
    // getArguments() must not be null here, so the fragment has to be created with an arguments
    // Bundle.
    noteType = getArguments().getInt("type", -1);
    listView = root.findViewById(R.id.listLayoutListView);
    return root;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // Pairs with the close in onStop, so the DAO is open again each time the fragment becomes
    // visible.
    dataLoader.open();
  }

  @Override
  public void onStop()
  {
    super.onStop();
    dataLoader.close();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Rebuilds the adapter on every onResume call, so edits made in the edit screen show up when
    // returning.
    populateList();
  }

}
