/*
 * Sends a cancellation request with a free-text reason to the SOAP service under the current
 * session's login and password, then reports the outcome in a dialog. The send button calls
 * submitCancelAccess, which checks connectivity, shows the loading indicator and starts a LoadTask
 * with six strings. load builds the request from them by position, and deliver turns the parsed
 * result into a confirmation or an error dialog.
 */
package torbetra.android.healthcard.tile.cancelaccess;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class CancelAccessActivity extends ImportActivity implements XmlSource
{
	private EditText reasonField;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cancel_access_activity);
		getSupportActionBar().setTitle(R.string.cancel_access_tile);

		reasonField = (EditText) findViewById(R.id.reasonToCancelEditText);

		Button button = (Button) findViewById(R.id.sendButton);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				submitCancelAccess();
			}
		});
	}

	private void submitCancelAccess()
	{
		FormItem session = SessionHolder.getInstance().getSession();

		String login = session.getKind();
		String password = session.getGroup();

		// The reason is never validated, so an empty field is sent as an empty string.
		if (!AppUtils.isNetworkAvailable(this))
		{
			Dialog dialog = DialogHelper.showMessage(this, getResources().getString(R.string.connection_error),
					getResources().getString(R.string.check_connection), android.R.drawable.ic_dialog_alert, false);
			dialog.show();
		}
		else
		{
			showLoading();

			// load reads these by index 0 to 5: login, password, reason, the confirmation
			// constant, the source constant and the session's trimmed text.
			new LoadTask(this).execute(login, password, reasonField.getText().toString(), AppConstants.CONFIRMATION, AppConstants.SOURCE, session.getTrimmedText());
		}

	}

	@Override
	public void deliver(boolean success, ParseResult result)
	{
		hideProgress();

		int icon = android.R.drawable.ic_dialog_alert;
		String title = getResources().getString(R.string.error);
		String message = getResources().getString(R.string.e_form_not_successful);

		// The confirmation needs a non-null result, success true and status "ok". Anything else
		// leaves the generic error dialog.
		if (result != null && success && result.getStatus().equals("ok"))
		{
			CurrentUser user = CurrentUser.getInstance();

			String response = getString(R.string.cancel_access_respond);

			String firstName = user.getFirstName();
			String lastName = user.getLastName();
			// Unlike AgreementActivity, this calls toString on the address, so a null address throws here.
			String address = user.getAddress().toString();

			// For first name "A", last name "B" and address "C", the text is the response, a blank
			// line, "A B", then "C" on the last line.
			message = response + "\n\n" + firstName + " " + lastName + "\n" + address;

			icon = android.R.drawable.ic_dialog_info;
			title = getString(R.string.message_sended);
		}

		DialogHelper.showMessage(this, title, message, icon, true).show();
	}

	@Override
	public ParseResult load(String... params) throws IOException
	{
		// The six indexes match the six-argument builder, so a params array shorter than six
		// throws ArrayIndexOutOfBoundsException.
		String request = SoapRequestBuilder.buildCancelAccessRequest(params[0], params[1], params[2], params[3], params[4], params[5]);

		return SoapRequestBuilder.getInstance().send("https://eforms.healthinsurer.example/eServices3/WSKartaZ?wsdl", "http://kartaz/WSKartaZ/SetZadostZruseniEKomRequest", request,  new PersonDetailsParser());
	}
}
