/*
 * Collects a user number and password and sends them through LoadTask, which calls load and passes
 * the outcome to deliver. Only a status of "1" stores the credentials in the session and
 * preferences and opens the desktop screen. Every other outcome shows a message and stays on the
 * login form. The userNumber and password fields are set in submitLogin and read again in deliver,
 * so deliver stores the values from the latest submit.
 */
package torbetra.android.healthcard.tile.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.styleables.ImportActivity;
import app.contract.XmlSource;
import app.helper.DialogHelper;
import app.helper.TextCodec;
import app.insurance.xml.InsuredPersonParser;
import app.medical.FormItem;
import app.medical.ParseResult;
import app.health.store.ProgressTracker;
import app.health.store.SessionHolder;
import app.tasks.LoadTask;
import app.tasks.SoapRequestBuilder;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.desktop.DesktopActivity;
import torbetra.android.healthcard.tile.infoInLogin.Info;
import torbetra.android.healthcard.tile.infoInLogin.infoButtonActivity;

import java.io.IOException;

/**
 * Login with the user number and password. GetPrislusnici answers with the insured person and the
 * persons they represent; InsuredPersonParser starts the session and fills ProgressTracker. The
 * credentials stay in the session (kind, group) and, encoded, in the preferences.
 */
public class loginActivity extends ImportActivity implements XmlSource
{
	private EditText userNumberField;
	private EditText passwordField;
	/**
	 * Kept from submitLogin until deliver copies it into the session and the preferences.
	 */
	private String userNumber;
	private String password;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_screen);
		getSupportActionBar().setTitle(R.string.login_title);

		userNumberField = (EditText) findViewById(R.id.userNumberEditText);
		passwordField = (EditText) findViewById(R.id.passwordEditText);

		((Button) findViewById(R.id.loginButton)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				submitLogin();
			}
		});
		((Button) findViewById(R.id.infoButton)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(loginActivity.this, Info.class));
			}
		});
		((Button) findViewById(R.id.infoCardButton)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(loginActivity.this, infoButtonActivity.class));
			}
		});
	}

	private void submitLogin()
	{
		// The number is trimmed, but the password is taken exactly as typed, spaces included.
		userNumber = userNumberField.getText().toString().trim();
		password = passwordField.getText().toString();

		// If either field is empty, a toast is shown and no request is sent.
		if (userNumber.length() == 0 || password.length() == 0)
		{
			Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		showLoading();
		// These two arguments reach load as params[0] and params[1].
		new LoadTask(this).execute(userNumber, password);
	}

	@Override
	public void deliver(boolean success, ParseResult result)
	{
		hideProgress();

		// A failed task and a null result are both shown as a connection problem.
		if (!success || result == null)
		{
			DialogHelper.showMessage(this, getString(R.string.connection_error), getString(R.string.check_connection),
					android.R.drawable.ic_dialog_alert, true).show();
			return;
		}

		// Any status other than "1" shows the login-failed message and stores nothing.
		if (!result.getStatus().equals("1"))
		{
			DialogHelper.showMessage(this, getString(R.string.login_failed), getString(R.string.login_failed_text),
					android.R.drawable.ic_dialog_alert, true).show();
			return;
		}

		// the parser set name (code) and birth number (text); every later request re-sends the credentials
		FormItem session = SessionHolder.getInstance().getSession();
		session.setKind(userNumber);
		session.setGroup(password);
		// Starts the progress tracker again at step 0 for the new session.
		ProgressTracker.getInstance().setCurrentStep(0);

		// read back by GetInfoService through TextCodec.decode
		SharedPreferences.Editor editor = getSharedPreferences("torbetra.android.healthcard.2.0", MODE_PRIVATE).edit();
		editor.putString("user_number", TextCodec.encode(userNumber, "UTF-8"));
		editor.putString("user_pass", TextCodec.encode(password, "UTF-8"));
		// apply updates the preferences in memory at once and writes them to disk without
		// blocking.
		editor.apply();

		Intent intent = new Intent(this, DesktopActivity.class);
		// finish takes the login screen off the back stack, so back from the desktop does not
		// return to it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public ParseResult load(String... params) throws IOException
	{
		// The SOAP body carries the number and password. The parser passed to sendRequest produces
		// the ParseResult that deliver checks.
		String request = SoapRequestBuilder.buildGetPrislusnici(params[0], params[1]);

		return SoapRequestBuilder.getInstance().sendRequest("https://eforms.insurer.example/eServices3/WSKartaZ?wsdl", "http://kartaz/WSKartaZ/GetPrislusnici", request, new InsuredPersonParser());
	}

}
