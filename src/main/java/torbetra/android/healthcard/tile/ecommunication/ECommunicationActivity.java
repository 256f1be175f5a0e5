/*
 * Runs the same submission checks as DataRecoveryActivity: card number length, an 18-year age
 * cutoff and a fixed account. Here the picker is first preset from the stored session when one
 * exists. onCreate wires the send button to submitECommunication and calls initDatePicker only if
 * SessionHolder reports a session, so without one the picker keeps its default date. load builds
 * the request from six positional strings and sends it with the same SOAP action as
 * DataRecoveryActivity. deliver reports success with CurrentUser's name and address, or a generic
 * error.
 */
package torbetra.android.healthcard.tile.ecommunication;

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
import app.medical.FormItem;
import app.medical.ParseResult;
import app.health.store.CurrentUser;
import app.health.store.SessionHolder;
import app.tasks.LoadTask;
import app.tasks.SoapRequestBuilder;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.utils.AppConstants;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class ECommunicationActivity extends ImportActivity implements XmlSource
{
	private DatePicker datePicker;
	private EditText cardNumberField;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ecommunication_activity);
		getSupportActionBar().setTitle(R.string.ecommunication_tile);

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		cardNumberField = (EditText) findViewById(R.id.cardNumberEditText);

		Button button = (Button) findViewById(R.id.sendButton);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				submitECommunication();
			}
		});

		// This comes after the views are bound because initDatePicker writes to datePicker, which
		// would still be null if called earlier.
		if (SessionHolder.getInstance().hasSession())
		{
			initDatePicker();
		}
	}

	private void submitECommunication()
	{
		// Zero means no toast. A failed length or age check stores the resource id of the message
		// to show.
		int messageResId = 0;

		// Only 10 or 20 characters pass, and this runs before the network check, so a 12-character
		// number gets the length toast even offline.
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
				calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

				String inputDateString = AppUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
				Date inputDate = calendar.getTime();

				calendar.setTime(new Date());
				// The cutoff is now minus 18 years. A birth date on that same day is not after it
				// and passes; one day later fails with the age toast.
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

	// presets the picker with the date derived from the stored session
	private void initDatePicker()
	{
		// There is no check of its own here; it relies on onCreate calling it only when hasSession
		// is true.
		FormItem session = SessionHolder.getInstance().getSession();
		Date date = AppUtils.parseBirthNumber(session.getTrimmedText());

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// Calendar.MONTH is 0-based, which matches what DatePicker.updateDate takes, so no offset
		// is added.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void deliver(boolean success, ParseResult result)
	{
		hideProgress();

		int icon = android.R.drawable.ic_dialog_alert;
		String title = getResources().getString(R.string.error);
		String message = getResources().getString(R.string.e_form_not_successful);

		// Only a non-null result with success true and status "ok" reaches the confirmation
		// branch.
		if (result != null && success && result.getStatus().equals("ok"))
		{
			CurrentUser user = CurrentUser.getInstance();

			String response = getString(R.string.ecommunication_respond);

			String firstName = user.getFirstName();
			String lastName = user.getLastName();
			String address = user.getAddress().toString();

			// For first name "A", last name "B" and address "C", the text is the response, a blank
			// line, "A B", then "C".
			message = response + "\n\n" + firstName + " " + lastName + "\n" + address;

			icon = android.R.drawable.ic_dialog_info;
			title = getString(R.string.message_sended);
		}

		DialogHelper.showMessage(this, title, message, icon, true).show();
	}

	@Override
	public ParseResult load(String... params) throws IOException
	{
		String request = SoapRequestBuilder.buildECommunicationRequest(params[0], params[1], params[2], params[3], params[4], params[5]);

		return SoapRequestBuilder.getInstance().send("https://eforms.healthinsurer.example/eServices3/WSKartaZ?wsdl", "http://kartaz/WSKartaZ/SetZadostVydaniPristupuEKomRequest", request,  new PersonDetailsParser());
	}

}
