/*
 * Keeps the user's doctor list in step with a remote SOAP service and the local DoctorDao store.
 * On create, given a network and a session, the activity itself serves as the LoadTask source:
 * load fetches the register doctors, and deliver deletes the user's service doctors and inserts
 * the items held in SelectedItems before redrawing. The add action either opens
 * DoctorDetailActivity for a new custom doctor or runs a second task whose inline source fetches
 * doctors over a date range and offers them in a multi-choice dialog for inserting. Rows open the
 * detail screen, whose return triggers a reload, and custom rows can be deleted from the context
 * menu.
 */
package torbetra.android.healthcard.tile.lifecard.doctors;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.core.base.contract.AddMarker;
import app.contract.XmlSource;
import app.data.db.DoctorDao;
import app.health.store.ItemRegistry;
import app.health.store.SelectedItems;
import app.health.store.SessionHolder;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.insurance.xml.DoctorParser;
import app.insurance.xml.MyDoctorsParser;
import app.medical.Patient;
import app.medical.ParseResult;
import app.tasks.LoadTask;
import app.tasks.SoapRequestBuilder;
import app.util.adapter.NameValueAdapter;
import app.util.adapter.SectionedAdapter;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.lifecard.LifeCardBaseActivity;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Lists the user's doctors in two sections, register (type 1) and custom (type 0), and implements
 * XmlSource for the initial download of the register list.
 */
public class DoctorInfoActivity extends LifeCardBaseActivity implements XmlSource, AddMarker
{
	private DoctorDao database;
	
	private ListView listView;
	/**
	 * Add dialog, kept in a field so its selection listener can dismiss it.
	 */
	private AlertDialog dialog = null;
	
	private void reloadList()
	{
		// Rows come only from the database: service type 1 in the first section and type 0 in the
		// second, each filtered by the session's trimmed text.
		SectionedAdapter adapter = new SectionedAdapter(this, R.layout.list_header);
		
		adapter.addSection(getResources().getString(R.string.register_doctors), 
			new NameValueAdapter
			(
				this, 
				R.layout.dualline, 
				R.id.list_title, 
				R.id.list_caption,	 
				database.getByServiceAndUser(1, SessionHolder.getInstance().getSession().getTrimmedText())
			));
		
		adapter.addSection(getResources().getString(R.string.custom_doctors), 
			new NameValueAdapter
			(
				this, 
				R.layout.dualline, 
				R.id.list_title, 
				R.id.list_caption,	 
				database.getByServiceAndUser(0, SessionHolder.getInstance().getSession().getTrimmedText())
			));
			
		listView.setAdapter(adapter);
	}
	
	private void setListeners()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The clicked row's Patient id is passed as "_id", and the return leads to
				// onActivityResult, which reloads the list whatever the result.
				Intent i = new Intent(DoctorInfoActivity.this, DoctorDetailActivity.class);
				i.putExtra("_id", ((Patient)listView.getItemAtPosition(position)).getId());
				startActivityForResult(i, 0);
			}
		});
	}
	
	private void showAddDialog()
	{
		final String[] options = new String[] 
		{ 
			getResources().getString(R.string.custom_2),
			getResources().getString(R.string.attending)
		};
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_view, options);
		
		dialog = DialogHelper.showSingleChoice(this, getResources().getString(R.string.which_doctor_to_add), adapter, 1, -1, new DialogHelper.ItemSelectListener()
		{
			public void onItemSelected(int item)
			{
				switch(item)
				{
					case 0:
						Intent i = new Intent(DoctorInfoActivity.this, DoctorDetailActivity.class);
						// The cast makes the extra a long, because DoctorDetailActivity reads it
						// with getLong, which would return 0 rather than -1 for an int extra.
						i.putExtra("_id", (long)-1);
						startActivityForResult(i, 0);
					break;
					case 1:
						downloadDoctors();
					break;
				}
				
				DialogHelper.dismissIfShowing(dialog);
			}
		});
		
		dialog.show();
	}
	
	private void showAttendingChooser()
	{
		// Candidates are whatever ItemRegistry.excludeMatching returns when given the user's
		// custom doctors.
		List<Patient> doctors = ItemRegistry.getInstance().excludeMatching(database.getByServiceAndUser(0, SessionHolder.getInstance().getSession().getTrimmedText()));
		
		final ArrayAdapter<Patient> adapter = new ArrayAdapter<Patient>(this, R.layout.list_item_view, doctors);
		
		AlertDialog chooser;
		
		// An empty candidate list shows the no_details_warning message instead of an empty
		// chooser.
		if(doctors.size() > 0)
		{
			chooser = DialogHelper.showMultiChoice(this, getResources().getString(R.string.attending_doctors), adapter, 2, null, new DialogInterface.OnClickListener()
	        {
				public void onClick(DialogInterface dialog, int which)
				{
                	SparseBooleanArray selectedItems = ((ListView)((AlertDialog)dialog).findViewById(R.id.choiceListView)).getCheckedItemPositions();

					// Checked positions line up with indexes in doctors because the adapter was
					// built from that same list, so each checked doctor is inserted once.
					for(int i = 0; i < doctors.size(); i++)
                	{	
                		if(selectedItems.get(i))
                		{
	                		Patient doctor = doctors.get(i);
	                		database.insert(doctor);
                		}
                	}
                	
                	reloadList();
                	dialog.dismiss();
				}
	        });
		}
		
		else chooser = DialogHelper.showMessage(this, getString(R.string.warning), getString(R.string.no_details_warning), -1, false);
		
		chooser.show();
	}
	
	/**
	 * Downloads attending doctors from 1 January three years back up to today; with
	 * no login nothing happens and no message appears.
	 */
	private void downloadDoctors()
	{
		final SessionHolder session = SessionHolder.getInstance();
		
		if(AppUtils.isNetworkAvailable(this))
		{
			if(session.hasSession())
			{
				showLoading();
				
				LoadTask task = new LoadTask(new XmlSource()
				{
					public ParseResult load(String... args) throws IOException 
					{			
						// Example: on 15 May 2026 the range is 1 January 2023 to 15 May 2026, both as yyyyMMdd.
						String dateFrom = AppUtils.formatDate(AppUtils.setMonthDay(AppUtils.addToDate(new Date(), -3, 0, 0), 0, 1), "yyyyMMdd");
						String dateTo = AppUtils.formatDate(new Date(), "yyyyMMdd");
						
						// Clearing the registry before the request means nothing from an earlier
						// download is left in it when showAttendingChooser reads it.
						ItemRegistry.getInstance().clearItems();
						String request = SoapRequestBuilder.buildGetOsetrujiciLekari(args[0], "", args[1], "", dateFrom, dateTo, args[2]);
						return SoapRequestBuilder.getInstance().sendRequest("https://eforms.insurer.example/eServices2/WSKartaZ?wsdl", "http://kartaz/WSKartaZ/GetOsetrujiciLekari", request, new DoctorParser());
					}
					
					public void deliver(boolean found, ParseResult result)
					{	
						hideProgress();
						// Success needs a non-null result, found set to true and status "1";
						// anything else shows general_error.
						if(result != null && found && result.getStatus().equals("1"))
							showAttendingChooser();
						else DialogHelper.showMessage(
							DoctorInfoActivity.this, 
							DoctorInfoActivity.this.getResources().getString(R.string.connection_error), 
							DoctorInfoActivity.this.getResources().getString(R.string.general_error), 
							android.R.drawable.ic_dialog_alert, 
							true).show();
					}
				});
				
				// These arrive in load as args[0] to args[2]. The third is the session's trimmed
				// text only when the session is flagged, and empty otherwise.
				task.execute(session.getSession().getKind(), session.getSession().getGroup(), 
					session.getSession().isFlagged() ? session.getSession().getTrimmedText() : "");
			}
		}
		
		else
		{
			DialogHelper.showMessage(this, getResources().getString(R.string.connection_error), 
				getResources().getString(R.string.check_connection), android.R.drawable.ic_dialog_alert, true).show();
		}
	}
	
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
	 	setContentView(R.layout.list_layout);
	 	getSupportActionBar().setTitle(R.string.doctor);
	 	
	 	database = new DoctorDao(this);
	 	database.open();
	 	
		listView = findViewById(R.id.listLayoutListView);
		
		setListeners();
		
		SessionHolder session = SessionHolder.getInstance();
		
		// With a network but no session, neither branch runs and the list is not drawn here.
		if(AppUtils.isNetworkAvailable(this))
		{
			if(session.hasSession())
			{
				showLoading();
				// SelectedItems is cleared before the load, since after a successful response
				// deliver inserts every item it holds.
				SelectedItems.getInstance().clearItems();
				new LoadTask(this).execute(session.getSession().getKind(), session.getSession().getGroup(), 
					session.getSession().isFlagged() ? session.getSession().getTrimmedText() : "");
			}
		}
		
		else reloadList();
		
		registerForContextMenu(listView);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
	    super.onCreateContextMenu(menu, v, menuInfo);
	    // Item id 0 is the id that onContextItemSelected handles as delete.
	    menu.add(0, 0, 0, R.string.menu_delete_doctor);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
			case R.id.add:
				showAddDialog();
			return true;
			default:
	            return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		int index = info.position;
		// The menu position goes to listView.getItemAtPosition, so it counts positions within the
		// sectioned adapter.
		Patient doctor = (Patient)listView.getItemAtPosition(index);
		
	    switch (item.getItemId())
	    {
	        case 0:
	        	// Only custom doctors can be deleted
	        	if(doctor.getFromService() == 0)
	        	{
		        	database.delete(doctor);
		        	reloadList();
	        	}
	            	
	        return true;
	        default:
	            return super.onContextItemSelected(item);
	    }
	}

	@Override
	public ParseResult load(String... args) throws IOException 
	{		
		String request = SoapRequestBuilder.buildGetMojiLekari(args[0], "", args[1], args[2]);
		return SoapRequestBuilder.getInstance().sendRequest("https://eforms.insurer.example/eServices2/WSKartaZ?wsdl", "http://kartaz/WSKartaZ/GetMojiLekari", request, new MyDoctorsParser());
	}
	
	public void deliver(boolean found, ParseResult result) 
	{	
		hideProgress();
		
		// On success the user's service doctors are deleted and replaced by the SelectedItems
		// contents; on failure the stored rows stay as they are.
		if(result != null && found && result.getStatus().equals("1"))
		{
			database.deleteServiceDoctors(SessionHolder.getInstance().getSession().getTrimmedText());
			
			List<Patient> list = SelectedItems.getInstance().getItems();
			
			for(Patient doctor : list)
				database.insert(doctor);
		}
		// The reload runs in both cases, so a failed download still shows what the database holds.
		reloadList();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// This runs after onStart has reopened the database, which stays open for the list.
		reloadList();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		database.open();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Closed here and reopened in onStart, so the DAO is open for every callback that runs
		// between the two.
		database.close();
	}
}
