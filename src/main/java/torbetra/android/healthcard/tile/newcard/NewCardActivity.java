/*
 * Sends a new-card request for the logged-in person when the send button is pressed, then reports
 * success or failure in a dialog. The session's kind and group (the login credentials) and its
 * trimmed text are sent with two constants through LoadTask to load, which builds and posts the
 * SOAP request. deliver turns the result into a message.
 */
package torbetra.android.healthcard.tile.newcard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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

/**
 * Form screen that sends the request for a new insurance card for the session's person; network
 * loading is routed through load and deliver.
 */
public class NewCardActivity extends ImportActivity implements XmlSource
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_card_activity);
		getSupportActionBar().setTitle(R.string.new_card);

		Button button = (Button) findViewById(R.id.sendButton);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				submitNewCard();
			}
		});
	}

	private void submitNewCard()
	{
		FormItem session = SessionHolder.getInstance().getSession();

		// With no network, an error dialog is shown and no request starts.
		if (!AppUtils.isNetworkAvailable(this))
		{
			Dialog dialog = DialogHelper.showMessage(this, getResources().getString(R.string.connection_error),
					getResources().getString(R.string.check_connection), android.R.drawable.ic_dialog_alert, false);
			dialog.show();
		}
		else
		{
			showLoading();

			// Order must match the five params read in load.
			new LoadTask(this).execute(session.getKind(), session.getGroup(), AppConstants.CONFIRMATION, AppConstants.SOURCE, session.getTrimmedText());
		}
	}

	@Override
	public void deliver(boolean success, ParseResult result)
	{
		hideProgress();

		// The error icon, title and message are the defaults and are replaced only on success.
		int icon = android.R.drawable.ic_dialog_alert;
		String title = getResources().getString(R.string.error);
		String message = getResources().getString(R.string.e_form_not_successful);

		// Success needs a non-null result, a successful task and the status "ok"; anything else
		// keeps the error texts.
		if (result != null && success && result.getStatus().equals("ok"))
		{
			CurrentUser user = CurrentUser.getInstance();

			// The confirmation adds the name and address held by CurrentUser below the response
			// text.
			message = getString(R.string.new_card_respond) + "\n\n" + user.getFirstName() + " " + user.getLastName() + "\n" + String.valueOf(user.getAddress());

			icon = android.R.drawable.ic_dialog_info;
			title = getString(R.string.message_sended);
		}

		DialogHelper.showMessage(this, title, message, icon, true).show();
	}

	@Override
	public ParseResult load(String... params) throws IOException
	{
		// The params are kind, group, confirmation, source and trimmed text, in the order
		// submitNewCard passes them.
		String request = SoapRequestBuilder.buildNewCardRequest(params[0], params[1], params[2], params[3], params[4]);

		return SoapRequestBuilder.getInstance().send("https://eforms.healthinsurer.example/eServices3/WSKartaZ?wsdl", AppConstants.NEW_CARD_SOAP_ACTION, request, new PersonDetailsParser());
	}
}
