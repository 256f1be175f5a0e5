/*
 * Sends a request that carries a birth date chosen in a date picker and a card number. It first
 * checks the number's length and that the date lies at least 18 years back. Unlike the
 * session-based tiles, it passes a fixed account name and password to LoadTask instead of session
 * credentials. load builds the request from the six strings by position and parses the reply with
 * PersonDetailsParser. deliver hides the indicator and shows a confirmation built from
 * CurrentUser, or a generic error.
 */
package torbetra.android.healthcard.tile.datarecovery;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.styleables.ImportActivity;
import app.contract.XmlSource;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.insurance.xml.PersonDetailsParser;
import app.medical.ParseResult;
import app.health.store.CurrentUser;
import app.tasks.LoadTask;
import app.tasks.SoapRequestBuilder;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.utils.AppConstants;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class DataRecoveryActivity extends ImportActivity implements XmlSource
{
	private DatePicker birthDatePicker;
	private EditText cardNumberField;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.data_recovery_activity);
		getSupportActionBar().setTitle(R.string.data_recovery_tile);

		birthDatePicker = (DatePicker) findViewById(R.id.datePicker);
		cardNumberField = (EditText) findViewById(R.id.cardNumberEditText);

		Button button = (Button) findViewById(R.id.sendButton);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				submitDataRecovery();
			}
		});
	}

	private void submitDataRecovery()
	{
		// Zero means no toast. Each failed check stores a string resource id, which is shown once
		// at the end.
		int messageResId = 0;

		// Length is checked before connectivity, so a 15-character number shows the length toast
		// even offline. Only 10 or 20 characters pass.
		if (cardNumberField.getText().length() == 10 || cardNumberField.getText().length() == 20)
		{
			if (!AppUtils.isNetworkAvailable(this))
			{
				Dialog dialog = DialogHelper.showMessage(this, getResources().getString(R.string.connection_error),
						getResources().getString(R.string.check_connection), android.R.drawable.ic_dialog_alert, false);
				dialog.show();
			}
			else
			{
				Calendar calendar = Calendar.getInstance();
				// DatePicker months are 0-based, as Calendar's are, so they pass straight through.
				// The hour and minute keep the current time of day.
				calendar.set(birthDatePicker.getYear(), birthDatePicker.getMonth(), birthDatePicker.getDayOfMonth());

				String inputDateString = AppUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
				Date inputDate = calendar.getTime();

				calendar.setTime(new Date());
				// The cutoff is now minus 18 years. A birth date on that same day is not after the
				// cutoff, so it passes; a birth date one day later is after it and gets the age
				// toast.
				calendar.add(Calendar.YEAR, -18);

				// only applicants aged 18 or more may send the request
				if (!calendar.getTime().before(inputDate))
				{
					showLoading();

					// fixed service account instead of the user's session credentials
					new LoadTask(this).execute("gsm", "SERVICE_PASSWORD_PLACEHOLDER", inputDateString, cardNumberField.getText().toString(), AppConstants.CONFIRMATION, AppConstants.SOURCE);
				}
				else
				{
					messageResId = R.string.wrong_age;
				}
			}
		}
		else
		{
			messageResId = R.string.wrong_long_number;
		}

		if (messageResId != 0)
		{
			Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void deliver(boolean success, ParseResult result)
	{
		hideProgress();

		int icon = android.R.drawable.ic_dialog_alert;
		String title = getResources().getString(R.string.error);
		String message = getResources().getString(R.string.e_form_not_successful);

		// Only a non-null result with success true and status "ok" replaces the generic error with
		// the confirmation.
		if (result != null && success && result.getStatus().equals("ok"))
		{
			CurrentUser user = CurrentUser.getInstance();

			String response = getString(R.string.ecommunication_respond);

			String firstName = user.getFirstName();
			String lastName = user.getLastName();
			// Name and address come from CurrentUser, not from the date and card number entered on this
			// form.
			String address = user.getAddress().toString();

			message = response + "\n\n" + firstName + " " + lastName + "\n" + address;

			icon = android.R.drawable.ic_dialog_info;
			title = getString(R.string.message_sended);
		}

		DialogHelper.showMessage(this, title, message, icon, true).show();
	}

	@Override
	public ParseResult load(String... params) throws IOException
	{
		String request = SoapRequestBuilder.buildDataRecoveryRequest(params[0], params[1], params[2], params[3], params[4], params[5]);

		// The SOAP action string is the same one ECommunicationActivity sends.
		return SoapRequestBuilder.getInstance().send("https://eforms.healthinsurer.example/eServices3/WSKartaZ?wsdl", "http://kartaz/WSKartaZ/SetZadostVydaniPristupuEKomRequest", request,  new PersonDetailsParser());
	}
}
