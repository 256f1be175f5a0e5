/*
 * Shows one doctor record as eight label/value rows and lets the user edit it in place before
 * saving it through DoctorDao. onCreate either loads the record named by the "_id" extra or starts
 * a blank one for id -1, and showDetails then builds the rows. Tapping a row opens a text dialog,
 * or a list of institutions for the expertise row. Each change writes into the shared doctor
 * object, marks unsaved changes and redraws the rows. The save action inserts a new record or
 * updates an existing one, and the DAO is closed while the activity is paused and reopened on
 * resume.
 */
package torbetra.android.healthcard.tile.lifecard.doctors;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.contract.SaveMarker;
import app.data.db.DoctorDao;
import app.data.db.ExpertiseDao;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.medical.Institution;
import app.medical.Patient;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.tile.lifecard.LifeCardBaseActivity;

public class DoctorDetailActivity extends LifeCardBaseActivity implements SaveMarker
{
	private DoctorDao database;
	private ListView listView;
	
	private AlertDialog dialog = null;
	
	/**
	 * Record being shown and edited: every dialog writes into it and showDetails reads from it,
	 * and in this class it only reaches the database on save.
	 */
	private Patient doctor = null;
	
	private void showDetails()
	{
		String street;
		
		String name, phone, ico, zip, city, opHours, expertise;
		
		// A chosen institution takes precedence: its name fills the expertise row, and the plain
		// expertise text is shown only when no institution is set.
		if(doctor.getInstitution() == null)
		{
			if(doctor.getExpertise().equals(""))
				expertise = this.getResources().getString(R.string.not_set);
			else expertise = doctor.getExpertise();
		}
		else expertise = doctor.getInstitution().getName();
		
		// Each missing or empty field shows the not_set text instead, so no row is left blank.
		if(doctor.getName() == null || doctor.getName().equals(""))
			name = this.getResources().getString(R.string.not_set);
		else name = doctor.getName();
		
		if(doctor.getIco() == null || doctor.getIco().equals(""))
			ico = this.getResources().getString(R.string.not_set);
		else ico = doctor.getIco();
		
		if(doctor.getPhone() == null || doctor.getPhone().equals(""))
			phone = this.getResources().getString(R.string.not_set);
		else phone = doctor.getPhone();
		
		if(doctor.getStreet() == null || doctor.getStreet().equals(""))
			street = this.getResources().getString(R.string.not_set);
		else street = doctor.getStreet();
		
		if(doctor.getCity() == null || doctor.getCity().equals(""))
			city = this.getResources().getString(R.string.not_set);
		else city = doctor.getCity();
		
		if(doctor.getPostalCode() == null || doctor.getPostalCode().equals(""))
			zip = this.getResources().getString(R.string.not_set);
		else zip = doctor.getPostalCode();
		
		if(doctor.getOpeningHours() == null || doctor.getOpeningHours().equals(""))
			opHours = this.getResources().getString(R.string.not_set);
		else opHours = doctor.getOpeningHours();
		
		// Row order here fixes positions used elsewhere: setListeners treats position 3 as
		// expertise and showEditDialog indexes its arrays by the same position, so any reorder
		// must change all three places.
		String[] keys = 
			{ 
				getResources().getString(R.string.doc_name),
				getResources().getString(R.string.doc_phone),
				getResources().getString(R.string.doc_ico),
				getResources().getString(R.string.doc_exp),
				getResources().getString(R.string.doc_city),
				getResources().getString(R.string.doc_street),
				getResources().getString(R.string.doc_zip),
				getResources().getString(R.string.doc_opening_hours)
			};
		
		String[] values =
			{
				name, phone, ico, expertise, city, street, zip, opHours
			};
		
		ListAdapter adapter = AppUtils.createTwoLineAdapter(this, keys, values);		
		listView.setAdapter(adapter);
	}
	
	private void setListeners()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The expertise row is picked from a list, the other rows are typed in
				if(position == 3)
					showChoiceDialog();
				else
				showEditDialog(position);
			}
		});
	}
	
	private void showChoiceDialog()
	{
		ExpertiseDao expertiseDao = new ExpertiseDao(this);
		expertiseDao.open();
		int selectedItem;
		
		// With no institution, -1 leaves nothing preselected; otherwise the preselected row is the
		// institution's index in the loaded list, which is also -1 if indexOf finds no equal
		// entry.
		if(doctor.getInstitution() == null)
			selectedItem = -1;
		else selectedItem = expertiseDao.getAll().indexOf(doctor.getInstitution());
		
		final ArrayAdapter<Institution> adapter = new ArrayAdapter<Institution>(this, R.layout.list_item_view, expertiseDao.getAll());
		
		dialog = DialogHelper.showSingleChoice(this, getResources().getString(R.string.choice), adapter, 1, selectedItem, new DialogHelper.ItemSelectListener()
		{
			public void onItemSelected(int item)
			{
				doctor.setInstitution(adapter.getItem(item));
				setUnsavedChanges(true);
				showDetails();
				// The dialog field is assigned before the user can pick, so the listener can
				// dismiss its own dialog.
				DialogHelper.dismissIfShowing(dialog);
			}
		});
		
		// Closing the DAO before the dialog shows does not affect the listener, which only reads
		// from the adapter's already loaded list.
		expertiseDao.close();
		dialog.show();
	}
	
	private void showEditDialog(final int field)
	{
		// The three arrays are indexed by row position, and slot 3 holds placeholders because the
		// expertise row never reaches this dialog. Example: tapping row 6 uses TYPE_CLASS_NUMBER,
		// the doc_zip label and the postal code as start text, and case 6 below stores the result
		// with setPostalCode.
		int[] inputTypes = 
		{
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
			InputType.TYPE_CLASS_PHONE,
			InputType.TYPE_CLASS_NUMBER,
			InputType.TYPE_TEXT_FLAG_CAP_WORDS,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
			InputType.TYPE_CLASS_NUMBER,
			InputType.TYPE_CLASS_TEXT
		};
		
		String[] keys = 
			{ 
				getResources().getString(R.string.doc_name),
				getResources().getString(R.string.doc_phone),
				getResources().getString(R.string.doc_ico),
				"",
				getResources().getString(R.string.doc_city),
				getResources().getString(R.string.doc_street),
				getResources().getString(R.string.doc_zip),
				getResources().getString(R.string.doc_opening_hours)
			};
		
		String[] values =
			{
				doctor.getName(), doctor.getPhone(), doctor.getIco(), "", doctor.getCity(), doctor.getStreet(), doctor.getPostalCode(), doctor.getOpeningHours()
			};
		
		DialogHelper.showLineInputFull(this, inputTypes[field], keys[field], -1, false, true, values[field], 
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					EditText textField = ((AlertDialog)dialog).findViewById(R.id.editText1);

					// There is no case 3, since that row opens showChoiceDialog instead.
					switch(field)
					{
						case 0:
							doctor.setName(textField.getText().toString());
						break;
						case 1:
							doctor.setPhone(textField.getText().toString());
						break;
						case 2:
							doctor.setIco(textField.getText().toString());
						break;
						case 4:
							doctor.setCity(textField.getText().toString());
						break;
						case 5:
							doctor.setStreet(textField.getText().toString());
						break;
						case 6:
							doctor.setPostalCode(textField.getText().toString());
						break;
						case 7:
							doctor.setOpeningHours(textField.getText().toString());
						break;
					}
					
					// Redrawing after the write shows the new value, or not_set if the user
					// cleared the field.
					setUnsavedChanges(true);
					showDetails();
				}
			}).show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	 	setContentView(R.layout.list_layout);
	 	getSupportActionBar().setTitle(R.string.custom_doctor);
	 	
	 	database = new DoctorDao(this);
	 	database.open();
	 	
		listView = findViewById(R.id.listLayoutListView);
		
		// Callers must supply a long "_id" extra, where -1 means a new record.
		long id = getIntent().getExtras().getLong("_id");
		
		if(id != -1)
			doctor = database.getById(id);
		else
		{
			// New records get id -1 so save chooses insert, and fromService 0 so they count as
			// custom doctors and stay editable. They start out marked as unsaved.
			doctor = new Patient();
			doctor.setId(-1);
			doctor.setFromService(0);
			setUnsavedChanges(true);
		}
		
		showDetails();
		
		// Records with fromService 1 get no click listener, so they are shown read-only.
		if(doctor.getFromService() != 1)
			setListeners();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.save :
				// An empty name blocks saving and shows doctor_name_required instead.
				if(!doctor.getName().toString().equals("")) 
				{
					if(doctor.getId() == -1)
					{
						// insert returns the stored record, which replaces the field, or null on
						// failure.
						doctor = database.insert(doctor);
						
						if(doctor != null)
						{
							String successMessage = getResources().getString(R.string.save_successful);
							
							setUnsavedChanges(false);
							Toast.makeText(this, successMessage, Toast.LENGTH_LONG).show();
						}
						
						else
						{
							Toast.makeText(this, getResources().getString(R.string.save_failed), Toast.LENGTH_LONG).show();
							// On a failed save the activity finishes, dropping the unsaved edits.
							finish();
						}
					}
					else 
					{
						if(database.update(doctor))
						{
							String successMessage = getResources().getString(R.string.save_successful);
							
							setUnsavedChanges(false);
							Toast.makeText(this, successMessage, Toast.LENGTH_LONG).show();
						}
						
						else
						{
							Toast.makeText(this, getResources().getString(R.string.save_failed), Toast.LENGTH_LONG).show();
							finish();
						}
					}
				}
				
				else Toast.makeText(this, getResources().getString(R.string.doctor_name_required), Toast.LENGTH_LONG).show();
				
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	 	// Closing here and reopening in onResume keeps the DAO open whenever the save action can
	 	// run.
	 	database.close();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	 	database.open();
	}	
}
