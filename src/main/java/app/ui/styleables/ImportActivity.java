/*
 * Drives the import of a person's health record. A member-picker or import-preference dialog saves
 * the chosen person's name, ident and tetanus date to the shared preferences file.
 * scheduleReminders then rebuilds reminders from those saved values and, when auto import is on,
 * sends marked questions to the calendar editor. Singleton stores are cleared before a newly
 * chosen member is loaded, so old data does not mix in. A receiver registered in onCreate finishes
 * the activity when a "KILL" alarm fires; onPause arms that alarm only when another app is on top,
 * and onResume or onDestroy disarm it.
 */
package app.ui.styleables;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.data.db.ScheduleDao;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.helper.ReminderScheduler;
import app.util.adapter.TextListAdapter;
import app.medical.FormItem;
import app.medical.form.Question;
import app.health.store.AppState;
import app.health.store.CatalogStore;
import app.health.store.EventLog;
import app.health.store.FlagList;
import app.health.store.ItemRegistry;
import app.health.store.FeeRegistry;
import app.health.store.ProfileData;
import app.health.store.ProgressTracker;
import app.health.store.ReminderSettings;
import app.health.store.SessionHolder;
import app.health.store.SnapshotHolder;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.desktop.DesktopActivity;
import torbetra.android.healthcard.model.lists.OSVCOverviewSingleton;
import torbetra.android.healthcard.utils.AppConstants;

import java.util.Date;
import java.util.List;

public class ImportActivity extends AppCompatActivity {
	
	/**
	 * Current progress dialog; each showProgress call replaces it, so hideProgress dismisses only
	 * the latest one.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Kept in a field so the picker's own selection listener can dismiss the dialog that invoked
	 * it.
	 */
	private Dialog memberDialog = null;
	/**
	 * Set in onCreate; both kill-alarm helpers dereference it, so they must not run before
	 * onCreate.
	 */
	private AlarmManager alarmManager = null;
	/**
	 * Non-null only while a kill alarm is pending; cancelKillAlarm clears it, so a second cancel
	 * does nothing.
	 */
	private PendingIntent killIntent = null;
	/**
	 * Stored in a field because its own item listener has to dismiss it.
	 */
	private AlertDialog importDialog = null;
	
	/**
	 * Cancels the pending kill alarm, if any, so a user returning to the app keeps this activity
	 * alive.
	 */
	private void cancelKillAlarm() {
		
		if (killIntent != null) {
			
			alarmManager.cancel(killIntent);
			killIntent = null;
		}
	}

	/**
	 * Arms a wake-up alarm that broadcasts the "KILL" action AppConstants.EXPIRE_TIME milliseconds
	 * from now; killReceiver then finishes this activity.
	 */
	private void scheduleKillAlarm() {
		
		Intent intent = new Intent();
		intent.setAction("KILL");
		// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
		killIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AppConstants.EXPIRE_TIME, killIntent);
	}
	
	/**
	 * When the auto-import preference is on (default off), opens the calendar editor for every
	 * question whose state is 1 and marks it 2 in the DAO, then reloads the events table so it
	 * reflects the new states; with the preference off nothing happens, not even the reload.
	 */
	private void addEventsIfAutoImport(String ident, ScheduleDao reminderData) {
		
		SharedPreferences sharedPreferences = getSharedPreferences(
				"torbetra.android.healthcard.2.0", MODE_PRIVATE);
		
		boolean autoImport = sharedPreferences.getBoolean(
				"import_pref_auto", false);
		
		if (autoImport) {
			
			List<Question> questions = CatalogStore.getInstance().getQuestions();
			
			for (Question question : questions) {
				
				if (question.getState().getValue() == 1L){//calendar event marked for adding
					
					// The empty name makes addCalendarEvent take the name from the session or
					// saved preferences; one editor activity is started per marked question.
					addCalendarEvent(question, "");
					reminderData.updateEventState(question.getId(), 2);//added
				}
			}
		
			reminderData.loadEvents(ident);//update events table
		}
	}
	
	/**
	 * Clears the shared singleton stores and disables reminders; SessionHolder is not touched, so
	 * a session created just before this call survives.
	 */
	protected void resetStores() {
		
		//always refresh lists and data
		SnapshotHolder.getInstance().clearCurrent();
		AppState.getInstance().clearLists();
		AppState.getInstance().setPaused(false);
		ItemRegistry.getInstance().clearItems();
		AppState.getInstance().resetCounters();
		ProfileData.getInstance().clearAll();
		OSVCOverviewSingleton.getInstance().clear();
		EventLog.getInstance().clearEvents();
		FeeRegistry.getInstance().clearAll();
		FlagList.getInstance().clearEntries();
		ReminderSettings.getInstance().setEnabled(false);
	}
	
	protected void hideProgress() {
		
		DialogHelper.dismissIfShowing(progressDialog);
	}
	
	/**
	 * Builds, but does not show, a list dialog from the single_choice_dialog layout. A row tap
	 * passes its position to listener, which must be non-null; the dialog is not dismissed on a
	 * tap, so the listener has to close it. The cancel button dismisses it and opens
	 * DesktopActivity.
	 */
	public AlertDialog buildChoiceDialog(Context context, String title, ListAdapter adapter, int choiceMode,
            int checkedItem, final DialogHelper.ItemSelectListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.single_choice_dialog, null);
        
        builder.setView(layout);

        ListView listView = (ListView) layout.findViewById(R.id.choiceListView);
        listView.setChoiceMode(choiceMode);
        listView.setAdapter(adapter);
        listView.setItemChecked(checkedItem, true);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				
				listener.onItemSelected(position);
			}});
        
        // When the caller makes the dialog non-cancelable, as askImportPreference does, this
        // button is the only way out besides a choice.
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		dialog.dismiss();

        		Intent intent = new Intent(ImportActivity.this, DesktopActivity.class);
				startActivity(intent);
        	}
        });

        return builder.create();
    }

	/**
	 * Shows the tracker's steps as a single-choice list with the current step preselected. Picking
	 * a row saves that member as the active, non-guest person and opens the desktop, unless there
	 * is no network, in which case an error is shown and nothing changes.
	 */
	public void showMemberPicker(final ProgressTracker progressTracker, final SessionHolder holder) {

		TextListAdapter memberAdapter = new TextListAdapter(
				this, R.layout.list_item_view, progressTracker.getSteps(), android.R.id.text1);

		memberDialog = DialogHelper.showSingleChoice(this,
				getResources().getString(R.string.legal_representative_members),
				memberAdapter, AbsListView.CHOICE_MODE_SINGLE, progressTracker.getCurrentStep(),
				new DialogHelper.ItemSelectListener() {
					public void onItemSelected(int position) {
						
						// Checked before any state is touched, so a failed pick leaves the current
						// step, session and stores as they were.
						if (!AppUtils.isNetworkAvailable(ImportActivity.this)) {

							DialogHelper.showMessage(ImportActivity.this,
									getResources().getString(R.string.connection_error),
									getResources().getString(R.string.check_connection),
									android.R.drawable.ic_dialog_alert,
									true).show();

							DialogHelper.dismissIfShowing(memberDialog);
							return;
						}

						progressTracker.setCurrentStep(position);
						
						// The selected position indexes the same list the adapter shows, so
						// the tracker's steps must not change while the dialog is open.
						holder.createSessionFromContact(progressTracker.getSteps().get(position));
						
						DialogHelper.dismissIfShowing(memberDialog);
						
						//clear stores first
						resetStores();
						
						// Written after resetStores and before scheduleReminders, which reads the
						// ident and tetanus date back from this file; apply() updates the
						// in-memory preferences at once, so that read sees the new values. The
						// date is stored as yyyyMMdd text.
						SharedPreferences sharedPreferences = getSharedPreferences(
								"torbetra.android.healthcard.2.0", MODE_PRIVATE);
						
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("import_pref_guest", false);
						editor.putString("import_pref_name", holder.getSession().getCode());
						editor.putString("import_pref_ident", holder.getSession().getTrimmedText());
						editor.putString("import_pref_tetanus", AppUtils.formatDate(holder.getSession().getDate(), "yyyyMMdd"));
						editor.apply();
						
						Intent intent = new Intent(ImportActivity.this, DesktopActivity.class);
						// CLEAR_TOP closes the activities above an existing DesktopActivity
						// instead of stacking another copy.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						
						scheduleReminders();
					}});
		
		memberDialog.show();
	}
	
	/**
	 * Opens the system calendar editor prefilled with one question's event; the user still has to
	 * save it. The title joins a fixed "ZP211 " prefix, the question name, the person name and the
	 * ident, e.g. question "A", name "B" and ident "C" (after AppUtils.expandTwoDigitYear) give
	 * "ZP211 A, B C".
	 */
	protected void addCalendarEvent(Question question, String personName) {
		
		SharedPreferences sharedPreferences = getSharedPreferences(
				"torbetra.android.healthcard.2.0", MODE_PRIVATE);
		
		FormItem item = SessionHolder.getInstance().getSession();
		
		// Start and end time hold epoch milliseconds as text; a non-numeric value throws
		// NumberFormatException.
		long startMillis = Long.parseLong(question.getStartTime());
		long endMillis = Long.parseLong(question.getEndTime());
		// An empty personName means the name comes from the session, or from saved preferences
		// when no session exists; otherwise personName itself is the name.
		String name = personName.equals("") ?
				(item == null ? sharedPreferences.getString("import_pref_name", "") : item.getCode()) :
					personName;
		// Like the name, the ident falls back to saved preferences when no session exists.
		String ident = AppUtils.expandTwoDigitYear(item == null ? sharedPreferences.getString("import_pref_ident", "") : item.getTrimmedText());
		
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra(CalendarContract.Events.TITLE, "ZP211 " + question.getName() + ", " + name + " " + ident);
		intent.putExtra(CalendarContract.Events.DESCRIPTION, question.getNote());
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);//milli
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
		// HAS_ALARM 1 asks for the event to carry a reminder.
		intent.putExtra(CalendarContract.Events.HAS_ALARM, 1);
		startActivity(intent);
	}
	
	/**
	 * Finishes this activity when the "KILL" broadcast scheduled by scheduleKillAlarm arrives;
	 * registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver killReceiver = new BroadcastReceiver() {
	    
		@Override
	    public void onReceive(Context context, Intent intent) {
	      
	    	if (intent.getAction().equals("KILL")) {
	    		finish();
	    	}
	    }
	};
	
	/**
	 * Returns true only when the top activity of the top running task belongs to another package;
	 * an empty task list counts as foreground.
	 */
	public boolean isAppInBackground(Context context) {
	    
		List<ActivityManager.RunningTaskInfo> tasks =
	        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
	    
		if (!tasks.isEmpty()) {
	        
			ComponentName componentInfo = tasks.get(0).topActivity;

	        if (!componentInfo.getPackageName().equals(context.getPackageName())) {

	            return true;
	        }
	    }

	    return false;
	}
	
	/**
	 * Empty hook that subclasses may override; nothing in this class calls it.
	 */
	protected void onLoadFinished() {}
	
	/**
	 * Asks whether events should always be imported: the first row (position 0) turns auto import
	 * on, the second turns it off. The choice, the guest flag and the current session's name,
	 * ident and tetanus date are saved before scheduleReminders reads them back, then the desktop
	 * opens. A session must exist, since its item is dereferenced.
	 */
	protected void askImportPreference(final boolean guest) {
		
		importDialog = buildChoiceDialog(this, "Import událostí zdravotního deníku do kalendáře", new ArrayAdapter<>(
    			this, R.layout.list_item_view, new String[]{ "Importovat vždy", "Nikdy neimportovat" }),
        		AbsListView.CHOICE_MODE_SINGLE, -1, new DialogHelper.ItemSelectListener() {
    				public void onItemSelected(int position) {
    				
    					SharedPreferences sharedPreferences = getSharedPreferences(
    							"torbetra.android.healthcard.2.0", MODE_PRIVATE);
    					
    					FormItem item = SessionHolder.getInstance().getSession();
    					
    					SharedPreferences.Editor editor = sharedPreferences.edit();
    					
    					editor.putBoolean("import_pref_auto", position == 0);
    					// import_pref_3 always mirrors import_pref_auto here.
    					editor.putBoolean("import_pref_3", position == 0);
    					editor.putBoolean("import_pref_guest", guest);
    					editor.putString("import_pref_name", item.getCode());
    					editor.putString("import_pref_ident", item.getTrimmedText());
    					editor.putString("import_pref_tetanus", AppUtils.formatDate(item.getDate(), "yyyyMMdd"));
    					editor.apply();
    					
    					scheduleReminders();
    					
    					importDialog.dismiss();
    					Intent intent = new Intent(ImportActivity.this, DesktopActivity.class);
    					startActivity(intent);
    				}});
            
        	// Non-cancelable, so back or an outside tap cannot skip the choice; only a row or the
        	// cancel button closes it.
        	importDialog.setCancelable(false);
        	importDialog.show();
            
	}
	
	/**
	 * Rebuilds reminders for the person saved in preferences: opens the DAO, loads that ident's
	 * data, schedules reminders at the saved default hour (9 when unset), refreshes the events
	 * table, runs auto import, then closes the DAO. The open must come first and the close last,
	 * because every step in between uses the DAO.
	 */
	public void scheduleReminders() {
		
		SharedPreferences sharedPreferences = getSharedPreferences(
				"torbetra.android.healthcard.2.0", MODE_PRIVATE);
        
		Date date = AppUtils.parseDateOrNull(sharedPreferences.getString("import_pref_tetanus", ""), "yyyyMMdd");
        
        ScheduleDao scheduleDao = new ScheduleDao(this);
		scheduleDao.open();
		String ident = sharedPreferences.getString("import_pref_ident", "");
		scheduleDao.loadAllData(ident);//load data
		
		ReminderScheduler.scheduleReminders(sharedPreferences.getInt("import_pref_default_hour", 9), scheduleDao,
				AppUtils.parseBirthNumber(ident), CatalogStore.getInstance().findSexByBirthNumber(ident), ident, date);
		
		scheduleDao.loadEvents(ident);//update events table
		addEventsIfAutoImport(ident, scheduleDao);
		
		scheduleDao.close();
	}
	
	/**
	 * Same sequence as scheduleReminders, but the ident and tetanus date come from item instead of
	 * preferences, and nothing is written back to preferences.
	 */
	public void scheduleRemindersFor(FormItem item) {
		
		SharedPreferences sharedPreferences = getSharedPreferences(
				"torbetra.android.healthcard.2.0", MODE_PRIVATE);
        
        String ident = item.getTrimmedText();
        
        Date date = item.getDate();
        
        ScheduleDao scheduleDao = new ScheduleDao(this);
		scheduleDao.open();
		scheduleDao.loadAllData(ident);//load data
		
		ReminderScheduler.scheduleReminders(sharedPreferences.getInt("import_pref_default_hour", 9), scheduleDao,
				AppUtils.parseBirthNumber(ident), CatalogStore.getInstance().findSexByBirthNumber(ident), ident, date);
		
		scheduleDao.loadEvents(ident);//update events table
		addEventsIfAutoImport(ident, scheduleDao);
		
		scheduleDao.close();
	}
	
	protected void showLoading() {
		
		showProgress(getResources().getString(R.string.loading));
	}
	
	/**
	 * Shows a new progress dialog titled with progressMessage; a previous one still showing is not
	 * dismissed, only dropped from the field.
	 */
	protected void showProgress(String progressMessage) {
		
		progressDialog = ProgressDialog.show(this, progressMessage, getResources().getString(R.string.please_wait));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before content is set, so this precedes super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.desktop_screen);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Hides the title-bar spinner that the feature above enables.
		setProgressBarIndeterminateVisibility(false);
		
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("KILL");
		
		registerReceiver(killReceiver, intentFilter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// No items are added here; returning true lets the menu be shown.
		return true;
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Cancels the alarm as well as dropping the receiver, so no kill broadcast is left pending
		// after the activity is gone.
		cancelKillAlarm();
		unregisterReceiver(killReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				
				// Up behaves like Back: it returns to the previous screen rather than launching a
				// parent activity.
				onBackPressed();
				return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {

		super.onPause();

		// The kill alarm is armed only when another app's activity is on top, not when moving
		// between screens of this app.
		if (isAppInBackground(this)) {
			
			scheduleKillAlarm();
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		invalidateOptionsMenu();
		// Any pending kill alarm is cancelled whenever the activity comes back, so only an
		// uninterrupted stay in the background ends it.
		cancelKillAlarm();
	}
	
	@Override
	protected void onStart() {
		
		// Adds nothing beyond the base onStart.
		super.onStart();
	}
}
