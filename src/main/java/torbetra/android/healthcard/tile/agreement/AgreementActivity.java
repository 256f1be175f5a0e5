/*
 * Lets the user send an optional phone number, an optional email and two consent choices to the
 * insurer's SOAP service, using the login and password held in the current session. The send
 * button runs submitAgreement, which checks connectivity and input, shows a loading indicator and
 * starts a LoadTask with nine strings. load builds the request from those strings by position and
 * parses the reply with PersonDetailsParser. deliver hides the indicator and shows either an error
 * dialog or a confirmation with the current user's name and address.
 */
package torbetra.android.healthcard.tile.agreement;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class AgreementActivity extends ImportActivity implements XmlSource
{
	private EditText phoneField, emailField;
	private CheckBox agreementCheckBox, mobileCheckBox;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.agreement_activity);
		getSupportActionBar().setTitle(R.string.agreement_tile);

		phoneField = (EditText) findViewById(R.id.phoneEditText);
		emailField = (EditText) findViewById(R.id.emailEditText);
		agreementCheckBox = (CheckBox) findViewById(R.id.agreementCheckBox);
		mobileCheckBox = (CheckBox) findViewById(R.id.mobileCheckBox);

		Button button = (Button) findViewById(R.id.sendButton);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				submitAgreement();
			}
		});
	}

	private void submitAgreement()
	{
		FormItem session = SessionHolder.getInstance().getSession();

		String login = session.getKind();
		String password = session.getGroup();
		// Checkbox states travel as the literal strings "true" and "false", since every LoadTask
		// argument is a String.
		String souhlas = agreementCheckBox.isChecked() ? "true" : "false";
		String souhlasKomunikacni = mobileCheckBox.isChecked() ? "true" : "false";

		// When offline, only the connection dialog appears: nothing is validated, no toast is
		// shown and no request starts.
		if (!AppUtils.isNetworkAvailable(this))
		{
			Dialog dialog = DialogHelper.showMessage(this, getResources().getString(R.string.connection_error),
					getResources().getString(R.string.check_connection), android.R.drawable.ic_dialog_alert, false);
			dialog.show();
		}
		else
		{
			String toastMessage = null;

			// both fields are optional, but a filled-in value has to be valid
			if (emailField.getText().toString().isEmpty() || AppUtils.isValidEmail(emailField.getText().toString()))
			{
				// A phone entry passes when it is empty or at least 9 characters long, whatever
				// those characters are, so an 8-character entry gets the number toast. Email is
				// tested first, so when both fields are wrong only the email toast appears.
				if (phoneField.getText().toString().length() >= 9 || phoneField.getText().toString().length() == 0)
				{
					showLoading();

					// load reads these by index, so the order is fixed: login, password, phone,
					// email, the two consents, the confirmation constant, the source constant,
					// then the session's trimmed text at index 8.
					new LoadTask(this).execute(login, password, phoneField.getText().toString(), emailField.getText().toString(), souhlas,  souhlasKomunikacni, AppConstants.CONFIRMATION, AppConstants.SOURCE, session.getTrimmedText());
				}
				else
				{
					toastMessage = "Chybně zadané číslo";
				}
			}
			else
			{
				toastMessage = "Chybně zadaný email";
			}

			if (toastMessage != null)
			{
				Toast.makeText(AgreementActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void deliver(boolean success, ParseResult result)
	{
		hideProgress();

		int icon = android.R.drawable.ic_dialog_alert;
		String title = getResources().getString(R.string.error);
		String message = getResources().getString(R.string.e_form_not_successful);

		// Any result other than non-null, success true and status exactly "ok" keeps the generic
		// error title, message and alert icon.
		if (result != null && success && result.getStatus().equals("ok"))
		{
			CurrentUser user = CurrentUser.getInstance();

			String response = getString(R.string.agreement_respond);

			String firstName = user.getFirstName();
			String lastName = user.getLastName();
			// String.valueOf turns a null address into the text "null" instead of throwing, so the
			// dialog still appears.
			String address = String.valueOf(user.getAddress());

			// Dialog text is the response message, a blank line, "first last", then the address on its
			// own line.
			message = response + "\n\n" + firstName + " " + lastName + "\n" + address;

			icon = android.R.drawable.ic_dialog_info;
			title = getString(R.string.message_sended);
		}

		DialogHelper.showMessage(this, title, message, icon, true).show();
	}

	@Override
	public ParseResult load(String... params) throws IOException
	{
		String request = SoapRequestBuilder.buildAgreementRequest(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8]);

		return SoapRequestBuilder.getInstance().send("https://eforms.healthinsurer.example/eServices3/WSKartaZ?wsdl", "http://kartaz/WSKartaZ/SetSouhlasProKomunikaciRequest", request, new PersonDetailsParser());
	}
}
