/*
 * Lets the user view, create and change one diary entry, shown as a two-line list of labelled
 * fields over two action buttons. onCreate loads the entry named by the "_id" extra, or builds a
 * new one when it is -1. refreshList then draws the rows, setupActionButtons picks button labels
 * and click handlers from the entry's state id, and the row click listener opens one dialog per
 * field. Dialogs only edit the shared currentEntry in memory and redraw; nothing is stored until
 * saveNote or a button handler calls the ScheduleDao. Most button handlers change the stored
 * state, reload events for the session's trimmed text, show a toast and finish.
 */
package torbetra.android.healthcard.tile.healthdiary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.contract.SaveMarker;
import app.data.db.DoctorDao;
import app.data.db.ScheduleDao;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.helper.ReminderScheduler;
import app.medical.Patient;
import app.medical.form.AnswerType;
import app.medical.form.EventType;
import app.medical.form.Question;
import app.health.store.CatalogStore;
import app.health.store.SessionHolder;

import torbetra.android.healthcard.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddEditNoteActivity extends HealthDiaryBaseActivity
		implements SaveMarker {

	private ListView listView;
	private ScheduleDao eventRepository;
	private DoctorDao facilityRepository;
	private Button primaryButton, secondaryButton;
	/**
	 * Read for import_pref_3, which turns on adding a calendar event when planning, and for
	 * import_pref_default_hour, which is passed to ReminderScheduler with 9 as its default.
	 */
	private SharedPreferences preferences;

	/**
	 * The entry being edited, shared by every dialog and handler. Id -1 marks an entry not yet
	 * stored, and saveNote replaces it with the stored row after the first insert.
	 */
	private Question currentEntry = null;
	/**
	 * Kept as a field because the selection listener is created before the dialog exists and still
	 * has to dismiss it.
	 */
	private AlertDialog facilityDialog;

	/**
	 * Maps stored state ids 1 to 4 onto button conditions 0 to 3, each with its own handler set.
	 * An entry with id -1 gets condition 4 and the save-then-change-state handlers. A state id
	 * outside 1 to 4 leaves the onCreate labels in place and attaches no listeners.
	 */
	private void setupActionButtons() {
		Date birthDate = AppUtils.parseBirthNumber(SessionHolder
				.getInstance().getSession().getTrimmedText());

		if (currentEntry.getId() != -1) {
			switch ((int) currentEntry.getState().getId()) {
			case (1):
				updateButtonLabels(0, currentEntry.getEventType());
				setPlanAndDeleteActions(birthDate);
				break;
			case (2):
				updateButtonLabels(1, currentEntry.getEventType());
				setCompleteAndDeleteActions(birthDate);
				break;
			case (3):
				updateButtonLabels(2, currentEntry.getEventType());
				setReminderAction(birthDate);
				break;
			case (4):
				updateButtonLabels(3, currentEntry.getEventType());
				setPlanEventAction(birthDate);
				break;
			}
		} else {
			updateButtonLabels(4, currentEntry.getEventType());
			setButtonClickListeners();
		}
	}

	/**
	 * Condition 0 only makes both buttons visible and keeps the plan and no_remind labels from
	 * onCreate, because it breaks before any setText. Condition 1 labels the primary complete, and
	 * the secondary delete for event type id 4 or refuse otherwise. Conditions 2 and 3 make the
	 * secondary invisible, keeping its space, and label the primary remind. Condition 4 never
	 * reads category, so an entry without an event type passes through.
	 */
	private void updateButtonLabels(int condition, EventType category) {
		switch (condition) {
		case (4): // Custom event not saved
			primaryButton.setVisibility(Button.VISIBLE);
			secondaryButton.setVisibility(Button.VISIBLE);
			primaryButton.setText(this.getString(R.string.plan));
			secondaryButton.setText(this.getString(R.string.delete));
			break;
		case (1):
		case (0):
			primaryButton.setVisibility(Button.VISIBLE);
			secondaryButton.setVisibility(Button.VISIBLE);
			if (condition == 0)
				break;
			if (category.getId() == 4)
				secondaryButton.setText(this.getString(R.string.delete));
			else
				secondaryButton.setText(this.getString(R.string.refuse));
			primaryButton.setText(this.getString(R.string.complete));
			break;
		case (3):
		case (2):
			primaryButton.setVisibility(Button.VISIBLE);
			secondaryButton.setVisibility(Button.INVISIBLE);

			primaryButton.setText(this.getString(R.string.remind));
			break;
		default:
			break;

		}

	}

	/**
	 * Tapping a row opens the editor for that field; every editor writes into currentEntry and
	 * calls refreshList.
	 */
	private void setListItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions follow the row order built by buildRowLabels; when the
						// condition id is 4 only two rows exist, so position 1 is the note row.
						switch (position) {
						case 0:
							showNameDialog();
							break;

						case 1:
							if (currentEntry.getState().getId() == 4)
								showNoteDialog();
							else
								showDateTimePicker(true);
							break;

						case 2:
							showDateTimePicker(false);
							break;

						case 3:
							showFacilityPicker();
							break;

						case 4:
							showNoteDialog();
						}

					}
				});
	}

	/**
	 * Used only for an unsaved entry. Each button first stores it through saveNote, which turns
	 * the -1 id into the new row id, and on success sets state 2 for the primary or 3 for the
	 * secondary. A failed check returns -1 and leaves the activity open behind the error dialog.
	 */
	private void setButtonClickListeners() {
		primaryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				long rowID = saveNote();
				if (rowID != -1) {
					eventRepository.updateEventState(rowID, 2);
					eventRepository.loadEvents(SessionHolder
							.getInstance().getSession().getTrimmedText());

					// The calendar event is added only when import_pref_3 is true; a missing
					// preference counts as false.
					if (preferences.getBoolean("import_pref_3", false))
						addCalendarEvent(currentEntry, "");

					Toast.makeText(AddEditNoteActivity.this,
							getResources().getString(R.string.plan_success),
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});

		secondaryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				long rowID = saveNote();
				if (rowID != -1) {
					eventRepository.updateEventState(rowID, 3);
					eventRepository.loadEvents(SessionHolder
							.getInstance().getSession().getTrimmedText());

					Toast.makeText(
							AddEditNoteActivity.this,
							getResources().getString(R.string.absolved_success),
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});

	}

	/**
	 * Validates, then inserts or updates; start and end time hold the start and end as millisecond
	 * strings, and an end earlier than the start is rejected before anything is written.
	 */
	private long saveNote() {
		if (currentEntry.getName().equals("")) {
			DialogHelper.showMessage(AddEditNoteActivity.this,
					getResources().getString(R.string.error),
					getResources().getString(R.string.must_be_event_name),
					android.R.drawable.ic_dialog_alert, true).show();
			return -1;
		} else if (currentEntry.getStartTime().equals("")
				|| currentEntry.getEndTime().equals("")) {
			DialogHelper.showMessage(AddEditNoteActivity.this,
					getResources().getString(R.string.error),
					getResources().getString(R.string.must_be_date),
					android.R.drawable.ic_dialog_alert, true).show();
			return -1;
		} else if (Long.parseLong(currentEntry.getStartTime()) > Long
				.parseLong(currentEntry.getEndTime())) {
			DialogHelper.showMessage(AddEditNoteActivity.this,
					getResources().getString(R.string.error),
					getResources().getString(R.string.wrong_date),
					android.R.drawable.ic_dialog_alert, true).show();
			return -1;
		} else {
			long rowID = -1;
			// An existing entry is updated in place and keeps its id. A new one is inserted with
			// state 2, event type 4, the current time in the first and last slots and the
			// session's trimmed text, and insertEvent's result becomes rowID. Both times go to the
			// DAO as doubles parsed from the millisecond strings.
			if (currentEntry.getId() != -1) {
				eventRepository.updateEvent(currentEntry.getId(),
						Double.parseDouble(currentEntry.getStartTime()),
						Double.parseDouble(currentEntry.getEndTime()),
						currentEntry.getName(),
						currentEntry.getNote(), currentEntry.getDoctor());
			} else
				rowID = eventRepository.insertEvent(new Date().getTime(),
						Double.parseDouble(currentEntry.getStartTime()),
						Double.parseDouble(currentEntry.getEndTime()), 2l,
						currentEntry.getName(),
						currentEntry.getNote(), currentEntry.getDoctor(),
						CatalogStore.getInstance().findEventType(4l), SessionHolder
								.getInstance().getSession().getTrimmedText(),
						null, new Date().getTime());

			eventRepository.loadEvents(SessionHolder
					.getInstance().getSession().getTrimmedText());

			// This lookup follows the reload above. It fetches the new row by rowID and replaces
			// currentEntry, so the id is no longer -1 and later saves take the update branch.
			if (currentEntry.getId() == -1)
				currentEntry = CatalogStore.getInstance()
						.findQuestionById(rowID);

			return currentEntry.getId();
		}
	}

	/**
	 * Used for state id 3. The primary button moves the stored state back to 2 without any checks,
	 * reloads and closes.
	 */
	private void setReminderAction(Date birthDate) {
		primaryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				eventRepository.updateEventState(currentEntry.getId(), 2);
				eventRepository.loadEvents(SessionHolder
						.getInstance().getSession().getTrimmedText());

				Toast.makeText(
						AddEditNoteActivity.this,
						getResources().getString(R.string.reminder_success),
						Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	/**
	 * Used for state id 4. The primary button deletes the stored row, then reruns
	 * ReminderScheduler with the default hour, the parsed birth number, the sex found for it, the
	 * session text and the session date. The toast still reads the name from currentEntry, which
	 * stays in memory after the delete.
	 */
	private void setPlanEventAction(Date birthDate) {
		primaryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				eventRepository.deleteEvent(currentEntry
						.getId());
				ReminderScheduler.scheduleReminders(preferences.getInt("import_pref_default_hour",
						9), eventRepository,
						AppUtils.parseBirthNumber(SessionHolder
								.getInstance().getSession().getTrimmedText()),
						CatalogStore.getInstance().findSexByBirthNumber(SessionHolder
								.getInstance().getSession().getTrimmedText()), SessionHolder
								.getInstance().getSession().getTrimmedText(), SessionHolder
								.getInstance().getSession().getDate());
				eventRepository.loadEvents(SessionHolder
						.getInstance().getSession().getTrimmedText());

				Toast.makeText(
						AddEditNoteActivity.this,
						getString(R.string.event1_1)
								+ currentEntry.getName()
								+ getString(R.string.event1_2),
						Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	/**
	 * Used for state id 1. The primary button checks the in-memory fields with validateInput, then
	 * writes only state 2, not the edited fields.
	 */
	private void setPlanAndDeleteActions(Date birthDate) {
		primaryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (validateInput()) {
					eventRepository.updateEventState(currentEntry.getId(),
							2);
					eventRepository.loadEvents(SessionHolder
							.getInstance().getSession().getTrimmedText());

					if (preferences.getBoolean("import_pref_3", false))
						addCalendarEvent(currentEntry, "");

					Toast.makeText(AddEditNoteActivity.this,
							getResources().getString(R.string.plan_success),
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});

		secondaryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sets state 4, then passes deleteDuplicateEvents the subsection id, session text
				// and entry id in that order. ReminderScheduler runs next, and the reload comes
				// after it.
				eventRepository.updateEventState(
						currentEntry.getId(), 4);
				eventRepository.deleteDuplicateEvents(new String[]{
						Long.toString(currentEntry.getSubsection().getId()),
						SessionHolder.getInstance().getSession().getTrimmedText(),
						Long.toString(currentEntry.getId())});

				ReminderScheduler.scheduleReminders(preferences.getInt("import_pref_default_hour",
						9), eventRepository,
						AppUtils.parseBirthNumber(SessionHolder
								.getInstance().getSession().getTrimmedText()),
						CatalogStore.getInstance().findSexByBirthNumber(SessionHolder
								.getInstance().getSession().getTrimmedText()), SessionHolder
								.getInstance().getSession().getTrimmedText(), SessionHolder
								.getInstance().getSession().getDate());

				eventRepository.loadEvents(SessionHolder
						.getInstance().getSession().getTrimmedText());

				Toast.makeText(
						AddEditNoteActivity.this,
						getResources().getString(R.string.delete_event_success),
						Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	/**
	 * Used for state id 2; the birthDate parameter is not read by these handlers.
	 */
	private void setCompleteAndDeleteActions(final Date birthDate) {
		primaryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (validateInput()) {
					// Stays -1 when there is no subsection, which leads to the plain completion
					// branch.
					long medicalFieldID = -1;
					if (currentEntry.getSubsection() != null)
						medicalFieldID = currentEntry.getSubsection().getSection().getChapter()
								.getId();

					// For chapter id 23 a result must be picked first. The state change and finish
					// happen only inside the dialog's confirm callback, so until it is confirmed
					// nothing is written and the activity stays open.
					if (medicalFieldID == 23) {
						ArrayAdapter<AnswerType> adapter = new ArrayAdapter<AnswerType>(
								AddEditNoteActivity.this,
								R.layout.spinner_selected_item,
								CatalogStore.getInstance().getAnswerTypes());
						DialogHelper.showSpinner(AddEditNoteActivity.this,
								AddEditNoteActivity.this
										.getString(R.string.result), adapter, -1,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										AlertDialog dlg = (AlertDialog) dialog;
										Spinner spinner = dlg
												.findViewById(R.id.spinner);

										// The chosen AnswerType id is narrowed to int and stored
										// as the result before the state moves to 3.
										eventRepository
												.updateEventResult(
														currentEntry.getId(),
														(int) ((AnswerType) spinner
																.getSelectedItem())
																.getId());
										eventRepository.updateEventState(
												currentEntry.getId(), 3);
										eventRepository.loadEvents(SessionHolder
												.getInstance().getSession()
												.getTrimmedText());

										Toast.makeText(
												AddEditNoteActivity.this,
												getResources()
														.getString(
																R.string.absolved_success),
												Toast.LENGTH_LONG).show();
										finish();
									}
								}).show();
					} else {
						eventRepository.updateEventState(currentEntry.getId(),
								3);
						eventRepository.loadEvents(SessionHolder
								.getInstance().getSession().getTrimmedText());

						Toast.makeText(
								AddEditNoteActivity.this,
								getResources().getString(
										R.string.absolved_success),
								Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}
		});

		secondaryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If event is custom
				long categoryId = currentEntry.getEventType().getId();

				// When the event type id is not 4, the row is kept with state 4, and duplicates
				// are removed and reminders rescheduled as in setPlanAndDeleteActions. When it is
				// 4, the row is deleted outright.
				if (categoryId != 4) {
					eventRepository.updateEventState(
							currentEntry.getId(), 4);
					eventRepository.deleteDuplicateEvents(new String[]{
							Long.toString(currentEntry.getSubsection().getId()),
							SessionHolder.getInstance().getSession().getTrimmedText(),
							Long.toString(currentEntry.getId())});

					ReminderScheduler.scheduleReminders(preferences.getInt("import_pref_default_hour",
							9), eventRepository,
							AppUtils.parseBirthNumber(SessionHolder
									.getInstance().getSession().getTrimmedText()),
							CatalogStore.getInstance().findSexByBirthNumber(SessionHolder
									.getInstance().getSession().getTrimmedText()), SessionHolder
									.getInstance().getSession().getTrimmedText(), SessionHolder
									.getInstance().getSession().getDate());
				} else {
					eventRepository.deleteEvent(currentEntry
							.getId());
				}

				eventRepository.loadEvents(SessionHolder
						.getInstance().getSession().getTrimmedText());

				Toast.makeText(
						AddEditNoteActivity.this,
						getResources().getString(R.string.delete_event_success),
						Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	/**
	 * Shows the same checks and messages as saveNote, plus a null-name check, but writes nothing.
	 * A start equal to the end passes.
	 */
	private boolean validateInput() {
		if (currentEntry.getName() == null
				|| currentEntry.getName().equals("")) {
			DialogHelper.showMessage(AddEditNoteActivity.this,
					getResources().getString(R.string.error),
					getResources().getString(R.string.must_be_event_name),
					android.R.drawable.ic_dialog_alert, true).show();
			return false;
		} else if (currentEntry.getStartTime().equals("")
				|| currentEntry.getEndTime().equals("")) {
			DialogHelper.showMessage(AddEditNoteActivity.this,
					getResources().getString(R.string.error),
					getResources().getString(R.string.must_be_date),
					android.R.drawable.ic_dialog_alert, true).show();
			return false;
		} else if (Long.parseLong(currentEntry.getStartTime()) > Long
				.parseLong(currentEntry.getEndTime())) {
			DialogHelper.showMessage(AddEditNoteActivity.this,
					getResources().getString(R.string.error),
					getResources().getString(R.string.wrong_date),
					android.R.drawable.ic_dialog_alert, true).show();
			return false;
		} else {
			return true;
		}
	}

	private void showDateTimePicker(boolean isStart) {

		// isStart chooses which of the two times is shown here and later overwritten.
		String time = AppUtils.formatTimestamp((isStart) ? currentEntry
				.getStartTime() : currentEntry.getEndTime(), "dd.MM.yyyy, HH:mm");

		// The formatted text is day.month.year, a comma, a space, then hour:minute. The first 10
		// characters without dots give ddMMyyyy, and everything from index 12 without the colon
		// gives HHmm, so 14:30 becomes 1430.
		String currentDate = time.substring(0, 10).replace(".", "");
		String currentTime = time.substring(12).replaceAll(":", "");

		DialogHelper.showDateTimePicker(this,
				this.getString(R.string.start_term), currentDate, currentTime,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						AlertDialog dlg = (AlertDialog) dialog;

						DatePicker datePicker = dlg
								.findViewById(R.id.datePicker);
						TimePicker timePicker = dlg
								.findViewById(R.id.timePicker);

						// Day, month, hours and minutes are padded to two digits so the joined
						// string always fits yyyyMMddHHmm; 9:05 becomes 0905. The month is raised
						// by one because DatePicker counts months from 0.
						String day = Integer.toString(datePicker
								.getDayOfMonth());
						if (day.length() == 1)
							day = "0" + day;

						String month = Integer.toString(datePicker.getMonth() + 1);
						if (month.length() == 1)
							month = "0" + month;

						String year = Integer.toString(datePicker.getYear());

						String hours = Integer.toString(timePicker
								.getCurrentHour());
						if (hours.length() == 1)
							hours = "0" + hours;

						String minutes = Integer.toString(timePicker
								.getCurrentMinute());
						if (minutes.length() == 1)
							minutes = "0" + minutes;

						String datetime = "";

						// Parsed in the device's default time zone into a millisecond string. A
						// parse failure falls back to the current time.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmm", Locale.getDefault());
						Date date = null;
						try {
							date = sdf.parse(year + month + day + hours
							+ minutes);
							datetime = Long.toString(date.getTime());
						} catch (ParseException e) {
							e.printStackTrace();
							datetime = Long.toString(new Date().getTime());
						}

						if (isStart)
							currentEntry.setStartTime(datetime);
						else
							currentEntry.setEndTime(datetime);

						// Picking a start also moves the end to the same instant. After a start
						// pick the two are equal and the start-after-end check passes until the
						// end is changed.
						if (currentEntry.getStartTime() != null && isStart) {
							currentEntry.setEndTime(currentEntry
									.getStartTime());
						}

						refreshList();
					}
				}).show();
	}

	private void showFacilityPicker() {

		// Offers the DoctorDao entries for the session's trimmed text. getPosition gives -1 when
		// the current doctor is null or not in that list, and -1 is passed on as the preselected
		// index.
		List<Patient> facilities = facilityRepository
				.getByUser(SessionHolder
						.getInstance().getSession().getTrimmedText());

		final ArrayAdapter<Patient> adapter = new ArrayAdapter<Patient>(
				AddEditNoteActivity.this, R.layout.list_item_view, facilities);
		int selectedItem = adapter.getPosition(currentEntry.getDoctor());
		facilityDialog = DialogHelper.showSingleChoice(
				AddEditNoteActivity.this, this.getString(R.string.facility),
				adapter, 1, selectedItem, new DialogHelper.ItemSelectListener() {

					public void onItemSelected(int which) {
						currentEntry.setDoctor(adapter
								.getItem(which));
						refreshList();
						facilityDialog.dismiss();
					}
				});
		facilityDialog.show();
	}

	/**
	 * The name can be edited only while the entry has no event type or event type id 4. For any
	 * other entry, tapping the name row does nothing.
	 */
	private void showNameDialog() {
		if (currentEntry.getEventType() == null
				|| currentEntry.getEventType().getId() == 4) {
			DialogHelper.showLineInput(AddEditNoteActivity.this,
					InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
					AddEditNoteActivity.this
					.getString(R.string.name_medicaments), -1, true,
					currentEntry.getName(),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							AlertDialog dlg = (AlertDialog) dialog;
							EditText editText = dlg
									.findViewById(R.id.editText1);
							currentEntry.setName(editText
									.getText().toString());
							refreshList();
						}
					}).show();
		}
	}

	private void showNoteDialog() {
		// Unlike the name editor, it always opens and uses plain text input. The note stays in
		// memory until something stores the entry.
		DialogHelper.showLineInput(AddEditNoteActivity.this,
				InputType.TYPE_CLASS_TEXT,
				this.getString(R.string.diary_note), -1, true,
				currentEntry.getNote(),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						AlertDialog dlg = (AlertDialog) dialog;
						EditText editText = dlg
								.findViewById(R.id.editText1);
						currentEntry.setNote(editText
								.getText().toString());
						refreshList();
					}
				}).show();
	}

	/**
	 * Rebuilds the whole adapter from currentEntry. Labels and values must stay parallel, since
	 * the adapter pairs them by index and the row click listener relies on the same positions.
	 */
	private void refreshList() {
		String[] headers = buildRowLabels();
		String[] values = buildRowValues();

		listView.setAdapter(AppUtils.createTwoLineAdapter(this,
				headers, values));
	}

	private String[] buildRowValues() {
		String facility = "";
		String[] values;
		// State id 4 gives only name and note. Otherwise five rows follow, with times formatted as
		// dd.MM.yyyy, HH:mm and an empty facility when no doctor is set.
		if (currentEntry.getState().getId() != 4) {
			facility = (currentEntry.getDoctor() == null) ? "" : currentEntry
					.getDoctor().getName();
			values = new String[]{currentEntry.getName(), // name
					AppUtils.formatTimestamp(currentEntry.getStartTime(), "dd.MM.yyyy, HH:mm"), // start
					// term
					AppUtils.formatTimestamp(currentEntry.getEndTime(), "dd.MM.yyyy, HH:mm"), // end
					// term
					facility, // facility
					currentEntry.getNote()}; // note
		} else {
			values = new String[]{currentEntry.getName(), // name
					currentEntry.getNote()};
		}
		return values;
	}

	private String[] buildRowLabels() {
		String[] headers;
		// Must match buildRowValues in length and order for the same state id: five labels, or two
		// when the state id is 4.
		if (currentEntry.getState().getId() != 4)
			headers = new String[]{this.getString(R.string.name_medicaments),//name
					this.getString(R.string.start_term), // start term
					this.getString(R.string.end_term), // end term
					this.getString(R.string.facility), // facility
					this.getString(R.string.diary_note)}; // note
		else
			headers = new String[]{this.getString(R.string.name_medicaments),
					this.getString(R.string.diary_note)};
		return headers;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_button_list_layout);
		getSupportActionBar().setTitle(R.string.custom);
		

		// Both DAOs are opened here, closed in onStop and opened again in onStart.
		eventRepository = new ScheduleDao(this);
		eventRepository.open();

		facilityRepository = new DoctorDao(this);
		facilityRepository.open();

		preferences = this.getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);

		listView = findViewById(R.id.listLayoutListView);
		primaryButton = findViewById(R.id.listButton1);
		secondaryButton = findViewById(R.id.listButton2);
		primaryButton.setText(this.getString(R.string.plan));
		secondaryButton.setText(this.getString(R.string.no_remind));

		// An _id of -1 asks for a new entry; the extras bundle has to be present for this call.
		long searchId = this.getIntent().getExtras().getLong("_id");

		if (searchId != -1)
			currentEntry = CatalogStore.getInstance()
					.findQuestionById(searchId);
		else {
			// A new entry starts with id -1, the condition with id 1 and a one-hour span from now.
			// The end is 3600000 ms, that is 60 × 60 × 1000, after the start.
			currentEntry = new Question();
			currentEntry.setId(-1);
			currentEntry.setState(CatalogStore.getInstance().findCondition(1l));
			currentEntry.setStartTime(Long.toString(new Date().getTime()));
			currentEntry.setEndTime(Long.toString(new Date().getTime() + 3600000));
		}

		// All three calls read currentEntry, so they must follow the branch that sets it.
		refreshList();
		setupActionButtons();
		setListItemClickListener();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// An unsaved entry returns true without calling the base class, so the save item the base
		// adds for SaveMarker classes is not shown; its two buttons do the storing instead.
		if (currentEntry.getId() != -1)
			return super.onCreateOptionsMenu(menu);
		else
			return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.save:
				// Save stores the entry and keeps the activity open; the toast appears only when
				// saveNote did not return -1.
				long rowID = saveNote();
				if(rowID != -1)
					Toast.makeText(
							this,
							getResources().getString(R.string.save_successful),
							Toast.LENGTH_LONG).show();
				return true;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void onStart() {
		super.onStart();
		eventRepository.open();
		facilityRepository.open();
	}

	@Override
	protected void onStop() {
		super.onStop();
		eventRepository.close();
		facilityRepository.close();
	}

}
