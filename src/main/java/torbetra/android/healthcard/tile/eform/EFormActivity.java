/*
 * Collects a registration form, checks it on the device, then sends it as a SOAP request through a
 * LoadTask and shows a dialog for the reply. onCreate inflates the layout, looks up the views,
 * wires the submit button and shows a warning dialog. On submit the handler checks the network,
 * then empty fields, then field formats, and only then shows loading and starts the task with
 * eleven strings. load turns those strings, by position, into the request body and sends it.
 * deliver hides the progress indicator and picks a dialog from the parsed status.
 */
package torbetra.android.healthcard.tile.eform;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.styleables.ImportActivity;
import app.contract.XmlSource;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.insurance.xml.ResultStatusParser;
import app.medical.ParseResult;
import app.tasks.LoadTask;
import app.tasks.SoapRequestBuilder;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.utils.HtmlTexts;

import java.io.IOException;

public class EFormActivity extends ImportActivity implements XmlSource{

	/**
	 * Assigned in initViews; they are null until it runs after setContentView.
	 */
	private EditText firstNameEditText;
	private EditText lastNameEditText;
	private EditText identEditText;
	private EditText phoneEditText;
	private EditText identMotherEditText;
	private EditText streetEditText;
	private EditText cpEditText;
	private EditText coEditText;
	private EditText cityEditText;
	private EditText pscEditText;
	private Spinner insuranceSpinner;
	private Button okButton;
	
	private LinearLayout overlayLayout;

	/**
	 * The spinner shows insurenceNames, while the selected position is used as an index into
	 * insurenceCodes, so both arrays must keep the same order and length.
	 */
	private void initViews() {

		firstNameEditText = (EditText) findViewById(R.id.fistNameEditText);
		lastNameEditText = (EditText) findViewById(R.id.lastNameEditText);
		identEditText = (EditText) findViewById(R.id.identEditText);
		phoneEditText = (EditText) findViewById(R.id.phoneEditText);
		identMotherEditText = (EditText) findViewById(R.id.identMotherEditText);
		streetEditText = (EditText) findViewById(R.id.streetEditText);
		cpEditText = (EditText) findViewById(R.id.cpEditText);
		coEditText = (EditText) findViewById(R.id.coEditText);
		cityEditText = (EditText) findViewById(R.id.cityEditText);
		pscEditText = (EditText) findViewById(R.id.pscEditText);
		insuranceSpinner = (Spinner) findViewById(R.id.insurenceSpinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this,
				R.layout.spinner_selected_item,
				getResources().getStringArray(R.array.insurenceNames));
		adapter.setDropDownViewResource(R.layout.spinner_item_dropdown_row);
		insuranceSpinner.setAdapter(adapter);
		okButton = (Button) findViewById(R.id.okButton);
		
		// Starts disabled; only the spinner listener turns it on, and the submit handler reads
		// isEnabled to decide whether the field counts.
		identMotherEditText.setEnabled(false);
		
		overlayLayout = (LinearLayout) findViewById(R.id.overlayLayout);
		
		TextView overlayTextView = (TextView) findViewById(R.id.overlayTextView);
		overlayTextView
		.setText(Html
				.fromHtml(HtmlTexts.E_FORM_INFO_TEXT));

		overlayTextView.setLinkTextColor(getResources().getColor(R.color.white));
		// LinkMovementMethod makes the links in the HTML text clickable; the color call only
		// changes how they look.
		overlayTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		insuranceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the entry whose code is "100" enables the mother ID field; focus flags are
				// switched too, so a disabled field cannot take input.
				if(getResources().getStringArray(R.array.insurenceCodes)[position].equals("100")) {
					identMotherEditText.setEnabled(true);
					identMotherEditText.setFocusable(true);
					identMotherEditText.setFocusableInTouchMode(true);
				} else {
					identMotherEditText.setEnabled(false);
					identMotherEditText.setFocusable(false);
					identMotherEditText.setFocusableInTouchMode(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// A long press hides the overlay; returning true consumes the event.
		overlayTextView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				overlayLayout.setVisibility(View.GONE);
				return true;
			}
		});
	}

	private void setupSubmitListener() {

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The network check comes first, so nothing is validated or sent while offline.
				if(!AppUtils.isNetworkAvailable(EFormActivity.this)) {
					DialogHelper.showMessage(
							EFormActivity.this,
							getResources().getString(
									R.string.connection_error),
									getResources().getString(
											R.string.check_connection),
											android.R.drawable.ic_dialog_alert, true).show();
					return;
				}
				
				String firstName = firstNameEditText.getText().toString();
				String lastName = lastNameEditText.getText().toString();
				String ident = identEditText.getText().toString();
				String phone = phoneEditText.getText().toString();
				String street = streetEditText.getText().toString();
				String city = cityEditText.getText().toString();
				String psc = pscEditText.getText().toString();
				String cp = cpEditText.getText().toString();
				String co = coEditText.getText().toString();
				// Stays empty when the field is disabled, so text typed before another insurer was
				// chosen is not sent.
				String identMother = "";
				if(identMotherEditText.isEnabled())
					identMother = identMotherEditText.getText().toString();
				String insuranceCode = getResources().getStringArray(R.array.insurenceCodes)[insuranceSpinner.getSelectedItemPosition()];

				// Every field is required except cp and co, where one of the two is enough; for
				// example cp "" with co "12" passes this check.
				if (firstName.equals("") || lastName.equals("") || ident.equals("")
						|| phone.equals("") || street.equals("") || city.equals("")
						|| psc.equals("") || (cp.equals("") && co.equals("")) || (identMotherEditText.isEnabled() && identMother.equals(""))) {
					DialogHelper.showMessage(EFormActivity.this,
							getResources().getString(R.string.error),
							getResources()
							.getString(R.string.empty_validation),
							android.R.drawable.ic_dialog_alert, true).show();
					return;
				} else {
					// Gathers every format error into one message, each prefixed with "-> " and
					// ended with the line separator, so all problems are shown together in one
					// dialog.
					String errorMessage = "";
					if(insuranceCode.equals("-1"))
						errorMessage += "-> " + getResources().getString(R.string.bad_last_insurence) + System.getProperty ("line.separator");
					// The length must be 9 or 10 and AppUtils.isValidBirthNumber must accept it;
					// an 8-character value fails on length alone.
					if(ident.length() > 10 || ident.length() < 9 || !AppUtils.isValidBirthNumber(ident)) 
						errorMessage += "-> " + getResources().getString(R.string.bad_ident) + System.getProperty ("line.separator");
					// Only the length is checked here, so any 9 characters pass.
					if(phone.length() != 9)
						errorMessage += "-> " + getResources().getString(R.string.bad_phone) + System.getProperty ("line.separator");
					if(identMotherEditText.isEnabled() && (identMother.length() > 10 || identMother.length() < 9 || !AppUtils.isValidBirthNumber(identMother))) 
						errorMessage += "-> " + getResources().getString(R.string.bad_ident_mother) + System.getProperty ("line.separator");
					if(psc.length() != 5)
						errorMessage += "-> " + getResources().getString(R.string.bad_psc) + System.getProperty ("line.separator");
					if(!errorMessage.equals("")) {
						DialogHelper.showMessage(
								EFormActivity.this,
								getResources().getString(
										R.string.error),
										errorMessage, android.R.drawable.ic_dialog_alert, true).show();
						
						return;
					}
				}
				// Loading is shown before the task starts; deliver is where hideProgress is
				// called.
				showLoading();				
				// The order here (first name, last name, ident, street, cp, co, city, psc, phone,
				// insurance code, mother ID) differs from the order the fields were read. It must
				// match the positions load passes from params to buildRegistracniPrihlaska.
				new LoadTask(EFormActivity.this).execute(firstName, lastName, ident, street, cp, co, city, psc, phone, insuranceCode, identMother);
				
			}

		});
	}
	
	/**
	 * Both buttons dismiss the dialog; the second listener also finishes the activity, so one
	 * choice keeps the form open and the other leaves it.
	 */
	private void showWarningDialog() {
		DialogHelper.showYesNoWithListeners(
				this,
				getResources().getString(
						R.string.warning),
						getResources().getString(
								R.string.e_form_warning),
								android.R.drawable.ic_dialog_alert, false,
								new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
								
							}
						}).show();
	}

	/**
	 * A null result, a failed load, or any status other than "4" or "5" gives an error dialog that
	 * leaves the form open. Statuses "4" and "5" both close the activity when the button is
	 * pressed and differ only in the message text.
	 */
	@Override
	public void deliver(boolean isSucceeded, ParseResult result) {
		hideProgress();
		Dialog answerDialog;
		if (result != null) {
			if(isSucceeded && result.getStatus().equals("4")) {
				String title = getResources().getString(R.string.e_form_sent);
				String message = getResources().getString(R.string.e_form_successful);
				answerDialog = DialogHelper.showMessageWithListener(
						EFormActivity.this,
						title,
						message,
						android.R.drawable.ic_dialog_info, true,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
			} else if(isSucceeded && result.getStatus().equals("5")) {
				String title = getResources().getString(R.string.e_form_sent);
				String message = getResources().getString(R.string.request_delay);
				answerDialog = DialogHelper.showMessageWithListener(
						EFormActivity.this,
						title,
						message,
						android.R.drawable.ic_dialog_info, true,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
			} else {
				String title = getResources().getString(R.string.error);
				String message = getResources().getString(R.string.e_form_not_successful);
				answerDialog = DialogHelper.showMessage(
						EFormActivity.this, 
						title,
						message,
						android.R.drawable.ic_dialog_alert, true);
			}
		} else {
			String title = getResources().getString(R.string.error);
			String message = getResources().getString(R.string.e_form_not_successful);
			answerDialog = DialogHelper.showMessage(
					EFormActivity.this, 
					title,
					message,
					android.R.drawable.ic_dialog_alert, true);
		}
		
		// Each branch only builds the dialog and assigns it; it is shown once here.
		answerDialog.show();		
	}

	/**
	 * The token is read from the "uuid" key in private preferences and is "" if none was stored.
	 * An IOException from sending is passed on to the caller. ResultStatusParser turns the
	 * response into the ParseResult that deliver later checks by status.
	 */
	@Override
	public ParseResult load(String... params) throws IOException {
		SharedPreferences sharedPreferences = getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);
		String token = sharedPreferences.getString("uuid", "");
		String body = SoapRequestBuilder.buildRegistracniPrihlaska(token, params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], params[9], params[10]);
		return SoapRequestBuilder.getInstance().sendRequest("https://eforms.zpmvcr.cz/eServices2/WSKartaZ?wsdl", "http://kartaz/WSKartaZ/SetRegistracniPrihlaska", body, new ResultStatusParser());
	}
	
	/**
	 * The order matters: setContentView must come before initViews, and initViews before
	 * setupSubmitListener, because okButton is assigned in initViews. savedInstanceState is not
	 * checked, so the warning dialog appears every time onCreate runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.electronic_application_form);
		
		getSupportActionBar().setTitle(getResources().getString(R.string.e_form));
		
		initViews();
		setupSubmitListener();
		showWarningDialog();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.info_button_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The info item toggles the overlay between visible and gone; all other items go to the
		// superclass.
		if(item.getItemId() == R.id.info) {
			overlayLayout.setVisibility(overlayLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
