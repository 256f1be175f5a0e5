/*
 * Shows the personal account summary for a period and leads into its categories. onCreate asks for
 * the last year up to today. loadData either redraws from AppState when it is marked active or
 * clears the lists and starts a LoadTask with this activity as its XmlSource. load builds and
 * sends the request, and deliver receives the parsed result. deliver marks AppState active and
 * draws the summary on success, or shows an error dialog that closes the screen. The period menu
 * item clears the active flag and reloads for the chosen year.
 */
package torbetra.android.healthcard.tile.personalacc;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AlertDialog;

import app.contract.XmlSource;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.insurance.xml.PersonalAccountParser;
import app.medical.CodedText.Category;
import app.medical.MedicalEntry.EntryType;
import app.medical.ParseResult;
import app.medical.Totals;
import app.health.store.AppState;
import app.health.store.SessionHolder;
import app.tasks.LoadTask;
import app.tasks.SoapRequestBuilder;

import torbetra.android.healthcard.R;

import java.io.IOException;
import java.util.Date;

public class PersonalAccountActivity extends BaseActivity implements
		XmlSource {
	private ListView listView;
	/**
	 * Kept in a field so the selection callback can dismiss the same dialog it belongs to.
	 */
	private AlertDialog periodDialog;

	/**
	 * The value order puts capitation before fees to match the names; setupItemClicks
	 * relies on position 3 being capitation and 4 fees.
	 */
	private void populateSummary() {
		// An empty total shows MainPersonalAccActivity.ZERO; every value then gets a space and the
		// currency label.
		Totals totals = AppState.getInstance().getTotals();
		String crowns = getResources().getString(R.string.crowns);
		String operations = (totals.getOperations().equals("") ? MainPersonalAccActivity.ZERO : totals
				.getOperations())
				+ " " + crowns;
		String medicines = (totals.getMedicines().equals("") ? MainPersonalAccActivity.ZERO : totals
				.getMedicines())
				+ " " + crowns;
		String transport = (totals.getTransport().equals("") ? MainPersonalAccActivity.ZERO : totals
				.getTransport())
				+ " " + crowns;
		String fees = (totals.getFees().equals("") ? MainPersonalAccActivity.ZERO : totals
				.getFees())
				+ " " + crowns;
		String capitation = (totals.getCapitation().equals("") ? MainPersonalAccActivity.ZERO : totals
				.getCapitation())
				+ " " + crowns;
		String summary = (totals.getSummary().equals("") ? MainPersonalAccActivity.ZERO : totals
				.getSummary())
				+ " " + crowns;
		String[] names = new String[] {
				getResources().getString(R.string.pa_operations),
				getResources().getString(R.string.pa_medic),
				getResources().getString(R.string.pa_trans),
				getResources().getString(R.string.pa_capit),
				getResources().getString(R.string.pa_fees),
				getResources().getString(R.string.pa_summary) };
		String[] values = new String[] { operations, medicines, transport, capitation, fees, summary };
		SimpleAdapter adapter = AppUtils.createTwoLineAdapter(this, names,
				values);
		listView.setAdapter(adapter);
	}

	/**
	 * from and to are yyyyMMdd strings. The active flag in AppState marks data as already loaded;
	 * while it is set no request is made and the cached totals are redrawn.
	 */
	private void loadData(String from, String to) {
		SessionHolder sessionHolder = SessionHolder.getInstance();
		AppState state = AppState.getInstance();

		if (state.isActive()) {
			populateSummary();
		} else if (AppUtils.isNetworkAvailable(this) && !state.isActive()) {
			if (sessionHolder.hasSession()) {
				showLoading();
				// Lists are cleared before the request so rows from an earlier period don't mix
				// with the new result.
				state.clearLists();
				// Parameter order is kind, group, trimmed text (only when the session is flagged,
				// otherwise empty), from, to; load reads them back by these positions.
				new LoadTask(this).execute(new String[] {
						sessionHolder.getSession().getKind(),
						sessionHolder.getSession().getGroup(),
						(sessionHolder.getSession().isFlagged()) ? sessionHolder
								.getSession().getTrimmedText() : "", from, to });
				// Refreshes the title so the chosen period appears while loading.
				updateTitle();
			}
		} else if (!AppUtils.isNetworkAvailable(this) && !state.isActive()) {
			// Offline with nothing cached: the dialog's button closes the screen.
			DialogHelper
					.showMessageWithListener(
							this,
							getResources().getString(
									R.string.connection_error),
							getResources().getString(R.string.general_error),
							android.R.drawable.ic_dialog_alert, true,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									PersonalAccountActivity.this.finish();
								}
							}).show();
		}
	}

	/**
	 * Flagged sessions get the family title. The year part uses the status text set by the period
	 * dialog, or the yearly label when it is empty.
	 */
	private void updateTitle() {
		String yearText = (AppState.getInstance().getStatusText().equals("")) ? getResources()
				.getString(R.string.yearly) : AppState.getInstance()
				.getStatusText();
		getSupportActionBar().setTitle(
				((SessionHolder.getInstance().getSession().isFlagged()) ? getResources()
						.getString(R.string.personalacc_family) : getResources()
						.getString(R.string.personalacc))
						+ " - " + yearText);
	}

	private void setupItemClicks() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(
					@SuppressWarnings("rawtypes") AdapterView parent, View view,
					int position, long id) {
				Intent intent;
				AppState appState = AppState.getInstance();

				// Positions follow the names order in populateSummary: 0 operations, 1 medicines,
				// 2 transport, 3 capitation, 4 fees; the summary row at 5 does nothing.
				switch (position) {
				case 0:
					intent = new Intent(PersonalAccountActivity.this,
							OperationActivity.class);
					startActivity(intent);
					break;
				case 1:
					// Medicines
					if (appState.getEntries(
							EntryType.MEDICINES).isEmpty()
							&& appState.getCodedTexts(
									Category.PHARMACY).isEmpty()) {
						showNoDetailsWarning();
						break;
					}
					intent = new Intent(PersonalAccountActivity.this,
							PersonalAccountFragmentActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);
					break;
				case 2:
					// Transport
					if (appState.getEntries(
							EntryType.TRANSPORT).isEmpty()
							&& appState.getCodedTexts(
									Category.TRANSPORT).isEmpty()) {
						showNoDetailsWarning();
						break;
					}
					intent = new Intent(PersonalAccountActivity.this,
							PersonalAccountFragmentActivity.class);
					intent.putExtra("type", 3);
					startActivity(intent);
					break;
				case 3:
					// Capitation
					intent = new Intent(PersonalAccountActivity.this,
							FeeCapitationActivity.class);
					intent.putExtra("feeCapitation", false);
					startActivity(intent);
					break;
				case 4:
					// Fees
					intent = new Intent(PersonalAccountActivity.this,
							FeeCapitationActivity.class);
					intent.putExtra("feeCapitation", true);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	private void showPeriodDialog() {

		// Index 0 is the rolling-year label; indexes 1 to 3 hold the year one, two and three years
		// back, cut from the first four characters of a yyyyMMdd date.
		final String years[] = {
				getResources().getString(R.string.yearly),
				AppUtils.formatDate(
						AppUtils.addToDate(new Date(), -1, 0, 0),
						"yyyyMMdd").substring(0, 4),
				AppUtils.formatDate(
						AppUtils.addToDate(new Date(), -2, 0, 0),
						"yyyyMMdd").substring(0, 4),
				AppUtils.formatDate(
						AppUtils.addToDate(new Date(), -3, 0, 0),
						"yyyyMMdd").substring(0, 4) };

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.list_item_view, years);

		// The checked item comes from AppState's count, so the last choice stays selected when the
		// dialog reopens.
		periodDialog = DialogHelper.showSingleChoice(this, getResources()
				.getString(R.string.choice), adapter, AbsListView.CHOICE_MODE_SINGLE,
				AppState.getInstance().getCount(), new DialogHelper.ItemSelectListener() {
					@Override
					public void onItemSelected(int index) {
						AppState.getInstance().setCount(index);
						// Clearing the active flag forces loadData to fetch instead of redrawing
						// the cached summary.
						AppState.getInstance().setActive(false);
						// Index 0 asks for one year back up to today; any other index asks for
						// that whole calendar year, from its year text plus "0101" to its year
						// text plus "1231".
						String from = (index == 0) ? AppUtils.formatDate(AppUtils
								.addToDate(new Date(), -1, 0, 0),
								"yyyyMMdd") : years[index]
								+ "0101";
						String to = (index == 0) ? AppUtils.formatDate(
								new Date(), "yyyyMMdd")
								: years[index] + "1231";
						// For index 0 the status text becomes the yearly label itself, so the
						// titles read the same as when no period was chosen.
						AppState.getInstance().setStatusText(years[index]);
						loadData(from, to);
						DialogHelper.dismissIfShowing(periodDialog);
					}
				});
		periodDialog.show();
	}

	private void showNoDetailsWarning() {
		DialogHelper.showMessage(this,
				getString(R.string.warning),
				getString(R.string.no_details_warning), -1,
				false).show();
	}

	@Override
	public void deliver(boolean accepted, ParseResult result) {
		boolean cancelable = false;
		DialogInterface.OnClickListener listener = null;
		String title = getResources().getString(R.string.connection_error);
		String message = getResources().getString(R.string.general_error);
		// The progress started in loadData is hidden before any outcome is handled.
		hideProgress();

		if (result == null) {
			cancelable = true;
			listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					PersonalAccountActivity.this.finish();
				}
			};
		} else if (accepted && result.getStatus().equals("1")) {
			AppState.getInstance().setActive(true);
			populateSummary();
			return;
		} else {
			cancelable = false;
			listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					PersonalAccountActivity.this.finish();
				}
			};
		}

		DialogHelper.showMessageWithListener(this, title, message,
				android.R.drawable.ic_dialog_alert, cancelable, listener)
				.show();
	}

	@Override
	public ParseResult load(String... params) throws IOException {
		// The builder gets kind and group, then from and to, then the trimmed text last,
		// reordering the array built in loadData.
		String request = SoapRequestBuilder.buildGetOsobniUcet(params[0],
				params[1], params[3], params[4], params[2]);
		// PersonalAccountParser turns the response into the ParseResult later passed to deliver.
		return SoapRequestBuilder.getInstance().sendRequest(
				"https://eforms.insurer.example/eServices2/WSKartaZ?wsdl",
				"http://kartaz/WSKartaZ/GetOsobniUcet", request,
				new PersonalAccountParser());
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.list_layout);
		// View title
		updateTitle();
		listView = (ListView) findViewById(R.id.listLayoutListView);
		// The default period is one year back up to today in yyyyMMdd, the same range as choice 0
		// in the period dialog.
		loadData(AppUtils.formatDate(
				AppUtils.addToDate(new Date(), -1, 0, 0),
				"yyyyMMdd"), AppUtils.formatDate(
				new Date(), "yyyyMMdd"));
		setupItemClicks();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.period_button_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The period item opens the year picker; other items go to the superclass.
		if (itemId == R.id.period) {
			showPeriodDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
