/*
 * Base for life-card screens: it tracks unsaved edits, sends the patient's life card to a remote
 * service and guards leaving while edits are unsaved. Subclasses flag edits through
 * setDataChanged. The save menu item checks connectivity and calls save, which runs a
 * ConnectionTask. That task first writes emergency and tetanus details to shared preferences, then
 * posts the card. After an accepted reply the life-card singleton is backed up and the flag is
 * cleared. Leaving with unsaved changes asks for confirmation and then restores the card.
 */
package torbetra.android.healthcard.tile.lifecard;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import torbetra.android.healthcard.MainZP211Activity;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.connections.ConnectionTask;
import torbetra.android.healthcard.connections.ServiceConnection;
import torbetra.android.healthcard.interfaces.IAddable;
import torbetra.android.healthcard.interfaces.IConnectable;
import torbetra.android.healthcard.interfaces.ISavable;
import torbetra.android.healthcard.model.Result;
import torbetra.android.healthcard.model.lists.LifeCardSingleton;
import torbetra.android.healthcard.model.lists.UserSingleton;
import app.helper.DialogHelper;
import torbetra.android.healthcard.utils.Utils;
import torbetra.android.healthcard.utils.parsers.ResultParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LifeCardMainActivity extends MainZP211Activity {
	
	/**
	 * Set by subclasses when data is edited and cleared only by a save reply of "4" or "5";
	 * onBackPressed reads it to decide whether to ask before leaving.
	 */
	private boolean dataChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// savable activities
		if(this instanceof ISavable){
			getMenuInflater().inflate(R.menu.save_button_menu, menu);
		}		
		
		// add button only in that activities which implements IAddable interface
		if(this instanceof IAddable){
			getMenuInflater().inflate(R.menu.add_button_menu, menu);
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()){
		
			case R.id.save:
				
				// When offline, nothing is sent and an alert asks the user to check the
				// connection.
				if(Utils.isOnline(LifeCardMainActivity.this)){
					save();
				}else{
					
					DialogHelper.showMessage(
							LifeCardMainActivity.this, 
							getResources().getString(R.string.connection_error),
							getResources().getString(R.string.check_connection),
							android.R.drawable.ic_dialog_alert, 
							true
					).show();
				}
				break;

			default:
				// Any item other than save is left to the superclass.
				return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	protected void save(){
		
		// Every branch of onConnectionComplete closes this dialog before showing its toast.
		showProgressDialog(getResources().getString(R.string.saving));
		
		final UserSingleton us = UserSingleton.getInstance();
	
		ConnectionTask task = new ConnectionTask(new IConnectable() {
			
			@Override
			public Result onConnectionRun(String... params) throws IOException, XmlPullParserException {
				
				// Both preference writes come before the request, so they stay stored even if the
				// service call then fails or throws.
				saveEmergencyInfo();
				saveTetanusInfo();
				
				// params arrive as PIN, password and ident number, in the order they are passed to
				// execute at the end of save.
				String xmlQuery = ServiceConnection.createSaveXML(
			       		params[0],
			       		"",
			       		params[1],
			       		"",
			       		params[2],
			       		LifeCardSingleton.getInstance().getPatientLC()
				);
				
				return ServiceConnection.getInstance().connectToService(
	        		"https://eforms.healthservice.example/eServices2/WSKartaZ?wsdl",
	     			"http://kartaz/WSKartaZ/SetKartaZObecRequest",
	     			xmlQuery, 
	     			new ResultParser());
			}
			
			@Override
			public void onConnectionComplete(boolean success, Result result) {
				
				closeProgressDialog();
				
				// A null result, and any reply other than a successful "4" or "5", shows the
				// save-failed toast and leaves the changed flag set.
				if(result == null){
					Toast.makeText(LifeCardMainActivity.this, getResources().getString(R.string.save_failed), Toast.LENGTH_LONG).show();
				}else if(success && result.getResult().equals("4")){
					dataChanged = false;
					// A backup is taken only after an accepted save; restore is what a confirmed
					// back press calls.
					LifeCardSingleton.getInstance().backup();
					Toast.makeText(LifeCardMainActivity.this, getResources().getString(R.string.save_successful), Toast.LENGTH_LONG).show();
				}else if(success && result.getResult().equals("5")){
					dataChanged = false;
					LifeCardSingleton.getInstance().backup();
					Toast.makeText(LifeCardMainActivity.this, getResources().getString(R.string.request_delay), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(LifeCardMainActivity.this, getResources().getString(R.string.save_failed), Toast.LENGTH_LONG).show();
				}
			}
		});

		// Requires a current user in UserSingleton, or these calls fail.
		String pin = us.getUser().getPin();
		String pass = us.getUser().getPass();
		// The ident number is sent only for a family member; for the account holder an empty
		// string goes in its place.
		String identNumber = us.getUser().isFamilyMember() ? us.getUser().getIdentNumber() : "";

		task.execute(pin, pass, identNumber);
	}
	
	@Override
	public void onBackPressed() {
		
		if(dataChanged){
			// The listener passed here is the only path that restores the card and finishes the
			// activity.
			DialogHelper.showYesNo(
					this,
					getResources().getString(R.string.warning),
					getResources().getString(R.string.you_sure),
					android.R.drawable.ic_dialog_alert,
					true,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LifeCardSingleton.getInstance().restore();
							finish();
						}
					}
			).show();
		}else{
			finish();
		}
	
	}
	
	protected void setDataChanged(boolean dataChanged) {
		this.dataChanged = dataChanged;
	}
	
	protected void saveEmergencyInfo(){
		// Emergency details are stored only for the account holder, never for a family member.
		if(!UserSingleton.getInstance().getUser().isFamilyMember()){
			SharedPreferences.Editor editor = 
    				getSharedPreferences("torbetra.android.healthcard.2.0", 0).edit();
			
			// Element 1 of each close-person array is stored as an emergency phone. When both are
			// empty, only emerg_ok is set, to false, and the earlier name and phone keys are not
			// rewritten.
			String phoneClose1 = LifeCardSingleton.getInstance().getPatientLC().getClosePerson(1)[1];
			String phoneClose2 = LifeCardSingleton.getInstance().getPatientLC().getClosePerson(2)[1];
			
			if(phoneClose1.equals("") && phoneClose2.equals("")) {
				editor.putBoolean("emerg_ok", false);
			} else {
				// values
				editor.putBoolean("emerg_ok", true);
				editor.putString("emerg_name", UserSingleton.getInstance().getUser().getName());
				editor.putString("emerg_phone", phoneClose1);
				editor.putString("emerg_phone_2", phoneClose2);
				editor.putString("emerg_ident", UserSingleton.getInstance().getUser().getIdentNumber());
				
			}
			
			// save patient phone
			editor.putString("emerg_pacient_phone", UserSingleton.getInstance().getUser().getTel());
			
			editor.commit();
		}
	}
	
	protected void saveTetanusInfo(){
		// Unlike saveEmergencyInfo this runs for family members too, so the first key includes the
		// user's ident number to keep their dates apart.
		UserSingleton us = UserSingleton.getInstance();
		SharedPreferences.Editor editor = 
				getSharedPreferences("torbetra.android.healthcard.2.0", 0).edit();
		
		editor.putString(
				"tetanus_date_" + us.getUser().getIdentNumber(), 
				Utils.formatDateTime(LifeCardSingleton.getInstance().getPatientLC().getTetanusDate(), "dd.MM.yyyy"));
		
		// The shared key holds the most recently saved date in yyyyMMdd form, whichever user saved
		// it.
		editor.putString(
				"import_pref_tetanus", 
				Utils.formatDateTime(LifeCardSingleton.getInstance().getPatientLC().getTetanusDate(),"yyyyMMdd"));
		editor.commit();
	}

}
