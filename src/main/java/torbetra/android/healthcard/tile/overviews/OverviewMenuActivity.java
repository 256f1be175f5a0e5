/*
 * Shows a summary screen of four tiles and a navigation drawer, and routes each tile either to a
 * detail screen or to a network fetch. A tile first checks a singleton store (ProfileData,
 * FlagList, EventLog or FeeRegistry). If that store already holds data, openTileScreen starts the
 * matching activity. Otherwise fetchOverview sends one SOAP request through LoadTask, and deliver
 * opens the screen once the parse result reports status "1". The index 0 to 3 must mean the same
 * tile in bindTileClicks, openTileScreen and the request and action arrays inside fetchOverview.
 * The drawer handler sends users without a session to the login screen for the session-bound
 * entries.
 */
package torbetra.android.healthcard.tile.overviews;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.contract.XmlSource;
import app.medical.ParseResult;
import app.health.store.EventLog;
import app.health.store.FlagList;
import app.health.store.FeeRegistry;
import app.health.store.ProfileData;
import app.health.store.ProgressTracker;
import app.health.store.SessionHolder;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.insurance.xml.BaseParser;
import app.insurance.xml.InsurancePeriodParser;
import app.insurance.xml.PaymentListParser;
import app.insurance.xml.TaxRecordParser;
import app.tasks.LoadTask;
import app.tasks.SoapRequestBuilder;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.components.DesktopTileView;
import torbetra.android.healthcard.desktop.DesktopActivity;
import torbetra.android.healthcard.tile.about.AboutAppActivity;
import torbetra.android.healthcard.tile.healthdiary.HealthDiaryFragmentActivity;
import torbetra.android.healthcard.tile.healthguide.HealthGuidePrefActivity;
import torbetra.android.healthcard.tile.help.HelpScreenActivity;
import torbetra.android.healthcard.tile.lifecard.LifeCardMenuActivity;
import torbetra.android.healthcard.tile.login.loginActivity;
import torbetra.android.healthcard.tile.news.AndroidRssReaderActivity;
import torbetra.android.healthcard.tile.pass.PersonPassActivity;
import torbetra.android.healthcard.tile.personalacc.PersonalAccountActivity;
import torbetra.android.healthcard.tile.preferences.PreferencesMenuActivity;
import torbetra.android.healthcard.tile.sos.SosActivity;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class OverviewMenuActivity extends OverviewBaseActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Drawer and toggle are created in onCreate; onOptionsItemSelected and
     * onNavigationItemSelected rely on them being set by then.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    Menu navMenu;
    TextView headerUserName;
    ProgressTracker progressTracker;
    /**
     * Private preferences opened in onCreate; the SOS entry reads its emerg_ok flags from here.
     */
    private SharedPreferences prefs;
    View headerView;
    /**
     * Holds the person-type dialog so the item listener, which runs later, can dismiss the same
     * instance.
     */
    private Dialog dialog;

    /**
     * Index 0 gives "osvc" and index 1 gives "obzp"; personTypeIndex selects from this array when
     * the payment request is built.
     */
    private static final String[] paymentTypeCodes = {"osvc", "obzp"};
    /**
     * Written by the person-type dialog before fetchOverview(1, …) runs, and read inside the load
     * callback; it stays 0 until the user picks.
     */
    private int personTypeIndex = 0;

    /**
     * Throws ArrayIndexOutOfBoundsException for any index other than 0 or 1.
     */
    private String getPaymentCode(int index) {
        return paymentTypeCodes[index];
    }

    /**
     * Drops the session and refreshes the options menu, then empties the stores and resets the
     * progress tracker to step 0 so that a later login starts fresh.
     */
    private void logout() {
        SessionHolder.getInstance().clearSession();
        invalidateOptionsMenu();
        resetStores();
        ProgressTracker.getInstance().clearSteps();
        ProgressTracker.getInstance().setCurrentStep(0);
        Intent intent = new Intent(this, DesktopActivity.class);
        // CLEAR_TOP reuses a DesktopActivity already in the task and finishes the activities above
        // it, including this one, instead of stacking a new desktop.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Each listener takes the cached path when its store reports data and fetches otherwise. The
     * tile index passed here must match the index used by openTileScreen and fetchOverview.
     */
    private void bindTileClicks() {
        ((DesktopTileView) findViewById(R.id.billTile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ProfileData is flagged by deliver after a successful tab 0 load, so after the
                // first good fetch the bill tile opens its screen directly.
                if (ProfileData.getInstance().isFlagged()) {
                    openTileScreen(0);
                } else {
                    fetchOverview(0, new TaxRecordParser());
                }
            }
        });

        ((DesktopTileView) findViewById(R.id.paymentTile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // openTileScreen(1) sets FlagList changed once it has entries, so later taps skip
                // the person-type dialog and the fetch.
                if (FlagList.getInstance().isChanged()) {
                    openTileScreen(1);
                } else {
                    // Only flagged profiles get both choices. A single option is OBZP, code index 1.
                    String[] options;
                    if (ProfileData.getInstance().isFlagged()) {
                        options = new String[]{getResources().getString(R.string.osvc), getResources().getString(R.string.obzp)};
                    } else {
                        options = new String[]{getResources().getString(R.string.obzp)};
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(OverviewMenuActivity.this,
                            android.R.layout.select_dialog_singlechoice, options);
                    dialog = DialogHelper.showSingleChoice(OverviewMenuActivity.this,
                            getResources().getString(R.string.person_type_choice), adapter, AbsListView.CHOICE_MODE_SINGLE, -1,
                            new DialogHelper.ItemSelectListener() {
                                @Override
                                public void onItemSelected(int which) {
                                    // With one option the list position is 0, which would pick
                                    // "osvc". Forcing 1 keeps "obzp". With two options the
                                    // position maps directly: 0 gives "osvc" and 1 gives "obzp".
                                    personTypeIndex = (options.length == 1) ? 1 : which;
                                    DialogHelper.dismissIfShowing(dialog);
                                    // The fetch starts only after a choice is made, so the request
                                    // reads the updated personTypeIndex.
                                    fetchOverview(1, new PaymentListParser("ISO-8859-2"));
                                }
                            });
                    dialog.show();
                }
            }
        });

        ((DesktopTileView) findViewById(R.id.insuranceTile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EventLog's changed flag is set by openTileScreen(2) after a non-empty load, so
                // later taps reuse the loaded events.
                if (EventLog.getInstance().isChanged()) {
                    openTileScreen(2);
                } else {
                    fetchOverview(2, new InsurancePeriodParser());
                }
            }
        });

        ((DesktopTileView) findViewById(R.id.feesTile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FeeRegistry is marked dirty by openTileScreen(3) once it has items, so later
                // taps skip the fetch.
                if (FeeRegistry.getInstance().isDirty()) {
                    openTileScreen(3);
                } else {
                    fetchOverview(3, new PaymentListParser("ISO-8859-2"));
                }
            }
        });
    }

    /**
     * Shown when a store is still empty after a load, instead of opening a detail screen with no
     * rows.
     */
    private void showNoDetailsWarning() {
        Dialog warning = DialogHelper.showMessage(this, getString(R.string.warning),
                getString(R.string.no_details_warning), -1, false);
        warning.show();
    }

    /**
     * Builds the intent for the tile index, or leaves it null when the store is empty or the index
     * is not 0 to 3. A null intent means nothing is started. Case 0 opens the detail screen
     * without checking its store.
     */
    private void openTileScreen(int index) {
        Intent intent = null;
        switch (index) {
            case 0:
                intent = new Intent(this, OverviewDetailActivity.class);
                intent.putExtra("type", 0);
                break;
            case 1:
                // The "paymentInsurance" extra tells the shared list activity which list to show:
                // false for FlagList and true for EventLog.
                if (FlagList.getInstance().getEntries().size() > 0) {
                    intent = new Intent(this, OverviewListMenuActivity.class);
                    intent.putExtra("paymentInsurance", false);
                    // Marking the store changed here is what makes the payment tile's click
                    // handler skip the dialog and fetch next time.
                    FlagList.getInstance().setChanged(true);
                } else {
                    showNoDetailsWarning();
                }
                break;
            case 2:
                if (EventLog.getInstance().getEvents().size() > 0) {
                    intent = new Intent(this, OverviewListMenuActivity.class);
                    intent.putExtra("paymentInsurance", true);
                    EventLog.getInstance().setChanged(true);
                } else {
                    showNoDetailsWarning();
                }
                break;
            case 3:
                // Fees are sorted in place before the fragment activity reads them; the dirty flag
                // then short-circuits the fees tile on later taps.
                if (FeeRegistry.getInstance().countItems() > 0) {
                    FeeRegistry.getInstance().sortAll();
                    intent = new Intent(this, FeesOverviewFragmentActivity.class);
                    FeeRegistry.getInstance().setDirty(true);
                } else {
                    showNoDetailsWarning();
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Picks a target activity class per drawer entry, or handles the entry with a dialog. Any
     * exception thrown inside is shown as a server_error toast. Returning true in every case marks
     * the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            Class<?> targetActivity = null;
            Dialog dialog;
            switch (item.getItemId()) {
                case R.id.nav_login:
                    // With a session, this entry asks for confirmation and then logs out; without
                    // one, it opens the login screen.
                    if (!SessionHolder.getInstance().hasSession()) {
                        targetActivity = loginActivity.class;
                    } else {
                        dialog = DialogHelper.showYesNo(this, getResources().getString(R.string.logout),
                                getResources().getString(R.string.logout_text), -1, true,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        logout();
                                    }
                                });
                        dialog.show();
                    }
                    break;
                case R.id.nav_sos:
                    // The SOS entry needs a session object, because the number dialog below writes
                    // into it.
                    if (SessionHolder.getInstance().getSession() == null) {
                        dialog = DialogHelper.showMessage(this, getString(R.string.invalid_user),
                                getString(R.string.check_login_or_local_user),
                                android.R.drawable.ic_dialog_alert, true);
                        dialog.show();
                    } else if (prefs.getBoolean("emerg_ok", false) || prefs.getBoolean("emerg_ok_guest", false)) {
                        Intent intent = new Intent(this, SosActivity.class);
                        startActivity(intent);
                    } else {
                        dialog = DialogHelper.showCustomDialog(this, getString(R.string.set_temp_emerganci_number),
                                -1, true, R.layout.emerg_number_dialog, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The clicked dialog is cast to AlertDialog to find the input view
                                        // in the custom layout.
                                        EditText numberEdit = (EditText) ((AlertDialog) dialog)
                                                .findViewById(R.id.emergNumberEditText);
                                        // The entered text is stored on the current session
                                        // through setSummary before SosActivity is started.
                                        SessionHolder.getInstance().getSession().setSummary(numberEdit.getText().toString());
                                        Intent intent = new Intent(OverviewMenuActivity.this, SosActivity.class);
                                        startActivity(intent);
                                    }
                                });
                        dialog.show();
                    }
                    break;
                case R.id.nav_healthCard:
                    targetActivity = SessionHolder.getInstance().hasSession() ? LifeCardMenuActivity.class : loginActivity.class;
                    break;
                case R.id.nav_personalAccount:
                    targetActivity = SessionHolder.getInstance().hasSession() ? PersonalAccountActivity.class : loginActivity.class;
                    break;
                case R.id.nav_healthGuide:
                    targetActivity = HealthGuidePrefActivity.class;
                    break;
                case R.id.nav_healthDiary:
                    targetActivity = SessionHolder.getInstance().hasSession() ? HealthDiaryFragmentActivity.class : loginActivity.class;
                    break;
                case R.id.nav_news:
                    targetActivity = AndroidRssReaderActivity.class;
                    break;
                case R.id.nav_chooseUser:
                    progressTracker = ProgressTracker.getInstance();
                    // With no recorded progress steps there is nothing to pick from, so the user
                    // goes to login; otherwise the member picker gets the tracker and the session
                    // holder.
                    if (progressTracker.countSteps() == 0) {
                        targetActivity = loginActivity.class;
                    } else {
                        SessionHolder sessionHolder = SessionHolder.getInstance();
                        showMemberPicker(progressTracker, sessionHolder);
                    }
                    break;
                case R.id.nav_settings:
                    targetActivity = PreferencesMenuActivity.class;
                    break;
                case R.id.nav_about:
                    targetActivity = AboutAppActivity.class;
                    break;
                case R.id.nav_help:
                    targetActivity = HelpScreenActivity.class;
                    break;
                case R.id.nav_pass:
                    targetActivity = SessionHolder.getInstance().hasSession() ? PersonPassActivity.class : loginActivity.class;
                    break;
                case R.id.home:
                case R.id.main_page:
                    targetActivity = DesktopActivity.class;
                    break;
                case R.id.nav_summary:
                    targetActivity = SessionHolder.getInstance().hasSession() ? OverviewMenuActivity.class : loginActivity.class;
                    break;
            }
            // Entries handled by a dialog leave targetActivity null, so no activity is opened for
            // them here.
            if (targetActivity != null) {
                openActivity(targetActivity);
            }
            // The drawer is closed inside the try block, so it stays open if an exception is
            // thrown earlier.
            drawerLayout.closeDrawer(Gravity.START);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Starts the given activity with no extras or flags, for example loginActivity.class or
     * DesktopActivity.class.
     */
    public void openActivity(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }

    /**
     * Sets up the drawer, greys the session-bound drawer entries, and then restyles them for a
     * logged-in user. It starts the tab 0 load before the tile listeners are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overview_menu);
        getSupportActionBar().setTitle(R.string.summary);
        drawerLayout = findViewById(R.id.drawer_layout);
        headerUserName = (TextView) findViewById(R.id.header_user_name);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This title replaces the summary title set above; it stays unless the session branch
        // below overwrites it with the session code.
        getSupportActionBar().setTitle(R.string.unsigned_user);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navMenu = navigationView.getMenu();
        headerView = navigationView.getHeaderView(0);
        // The name view is taken from the navigation header view, and this lookup replaces the one
        // made from the activity layout above.
        headerUserName = (TextView) headerView.findViewById(R.id.header_user_name);
        navigationView.setNavigationItemSelectedListener(this);
        // Same preferences file and mode as every later read, so the emerg_ok flags seen by the
        // SOS entry come from here.
        prefs = getSharedPreferences("torbetra.android.healthcard.2.0", MODE_PRIVATE);
        MenuItem[] items = new MenuItem[]{navMenu.findItem(R.id.nav_sos), navMenu.findItem(R.id.nav_chooseUser),
                navMenu.findItem(R.id.nav_healthCard), navMenu.findItem(R.id.nav_personalAccount),
                navMenu.findItem(R.id.nav_healthDiary), navMenu.findItem(R.id.nav_summary),
                navMenu.findItem(R.id.nav_pass)};
        // Titles become SpannableStrings coloured over their full length; the returned array holds
        // the same MenuItem objects.
        items = tintMenuItems(items, R.color.grey_text);
        SessionHolder sessionHolder = SessionHolder.getInstance();
        // With a session, the icons are removed, the session code becomes the header and the
        // toolbar title, the login entry reads as logout, and the entries are recoloured blue.
        if (sessionHolder.hasSession()) {
            navMenu.findItem(R.id.nav_sos).setIcon(null);
            navMenu.findItem(R.id.nav_chooseUser).setIcon(null);
            navMenu.findItem(R.id.nav_healthCard).setIcon(null);
            navMenu.findItem(R.id.nav_personalAccount).setIcon(null);
            navMenu.findItem(R.id.nav_healthDiary).setIcon(null);
            navMenu.findItem(R.id.nav_summary).setIcon(null);
            navMenu.findItem(R.id.nav_pass).setIcon(null);
            headerUserName.setText(sessionHolder.getSession().getCode());
            getSupportActionBar().setTitle(sessionHolder.getSession().getCode());
            setMenuItemTitle(navMenu.findItem(R.id.nav_login), R.string.logout);
            items = tintMenuItems(items, R.color.blue_text);
        }
        // The initial tab 0 load is the one that sets ProfileData flagged on success; it returns
        // early without a network or without a session.
        fetchOverview(0, new TaxRecordParser());
        bindTileClicks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the navigation drawer toggle handle the item first
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps each item's current title in one ForegroundColorSpan covering every character,
     * resolved through ContextCompat. An empty array is returned unchanged.
     */
    public MenuItem[] tintMenuItems(MenuItem[] items, int color) {
        for (int i = 0; i < items.length; i++) {
            SpannableString spanString = new SpannableString(items[i].getTitle().toString());
            spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
            items[i].setTitle(spanString);
        }
        return items;
    }

    /**
     * Validates preconditions, then hands a load/deliver pair to LoadTask with the session's kind,
     * group and either its trimmed text or "". tabIndex must be 0 to 3, because it indexes both
     * request arrays. For example, tabIndex 2 sends the third request with the third action.
     */
    public void fetchOverview(final int tabIndex, final BaseParser parser) {
        final SessionHolder sessionHolder = SessionHolder.getInstance();
        if (!AppUtils.isNetworkAvailable(this)) {
            final Dialog warning = DialogHelper.showMessage(this, this.getResources().getString(R.string.connection_error),
                    this.getResources().getString(R.string.check_connection),
                    android.R.drawable.ic_dialog_alert, true);
            warning.show();
            return;
        }
        // Without a session the call returns silently, with no message and no progress indicator.
        if (!sessionHolder.hasSession()) return;

        showLoading();

        // load builds the request and returns the parsed result; deliver receives the success flag
        // and that result.
        LoadTask loadTask = new LoadTask(new XmlSource() {
            @Override
            public ParseResult load(String... args) throws IOException {
                Calendar cal = GregorianCalendar.getInstance();
                cal.setTime(new Date());
                int currentYear = cal.get(Calendar.YEAR);
                // Upper bound for the payment request: the current year's number followed by
                // "1231", in the same yyyyMMdd form as yearFrom.
                String yearEnd = cal.get(Calendar.YEAR) + "1231";
                // Lower bound: today shifted by AppUtils.addToDate with -3 as its first offset,
                // formatted as yyyyMMdd.
                String yearFrom = AppUtils.formatDate(AppUtils.addToDate(new Date(), -3, 0, 0), "yyyyMMdd");

                // All four requests are built on every call, but only the one at tabIndex is sent.
                // args[0] is the kind, args[1] the group and args[2] the third execute argument.
                // Tab 0 asks for the previous year, and tab 3 for the current year.
                String[] requests = new String[]{
                        SoapRequestBuilder.buildGetVyuctPrehlOSVC(args[0], "", args[1], "", args[2],
                                Integer.toString(currentYear - 1)),
                        SoapRequestBuilder.buildGetPrehledPlateb(args[0], "", args[1], yearFrom, yearEnd, getPaymentCode(personTypeIndex)),
                        SoapRequestBuilder.buildGetPojistneDoby(args[0], "", args[1], "", args[2]),
                        SoapRequestBuilder.buildGetPrehledPoplatku(args[0], args[1], Integer.toString(currentYear))
                };
                String[] soapActions = new String[]{
                        "http://kartaz/WSKartaZ/GetVyuctPrehlOSVC",
                        "http://kartaz/WSKartaZ/GetPrehledPlateb",
                        "http://kartaz/WSKartaZ/GetPojistneDoby",
                        "http://kartaz/WSKartaZ/GetPrehledPoplatku"
                };

                SoapRequestBuilder builder = SoapRequestBuilder.getInstance();
                String serviceUrl = "https://services.insurer.example/eServices2/WSKartaZ?wsdl";
                // The fees request goes to a separate endpoint; tabs 0 to 2 share the first one.
                if (tabIndex == 3) {
                    // fees tile
                    serviceUrl = "https://services.insurer.example/eServices3?wsdl";
                }
                // soapActions and requests must stay in the same tile order so the action header
                // matches the body that is sent.
                return builder.sendRequest(serviceUrl, soapActions[tabIndex], requests[tabIndex], parser);
            }

            @Override
            public void deliver(boolean success, ParseResult result) {
                hideProgress();
                if (!success) {
                    Dialog err = DialogHelper.showMessage(OverviewMenuActivity.this,
                            getResources().getString(R.string.connection_error),
                            getResources().getString(R.string.general_error),
                            android.R.drawable.ic_dialog_alert, true);
                    err.show();
                    return;
                }
                // Only status "1" counts as data loaded; any other status shows not_enough_data
                // and opens nothing.
                if (result.getStatus().equals("1")) {
                    // Tab 0 only records success in ProfileData; the bill screen opens on a later
                    // tap of the bill tile.
                    if (tabIndex == 0) {
                        Toast.makeText(OverviewMenuActivity.this, getResources().getString(R.string.load_successful),
                                Toast.LENGTH_LONG).show();
                        ProfileData.getInstance().setFlagged(true);
                    } else {
                        Toast.makeText(OverviewMenuActivity.this, getResources().getString(R.string.load_successful),
                                Toast.LENGTH_LONG).show();
                        // openTileScreen re-checks the store and shows the no-details warning if
                        // the parsed data left it empty.
                        openTileScreen(tabIndex);
                    }
                } else {
                    Toast.makeText(OverviewMenuActivity.this, getResources().getString(R.string.not_enough_data),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // The three values become the load arguments, in this order: kind, group, then trimmed
        // text or "" when the session is not flagged.
        loadTask.execute(sessionHolder.getSession().getKind(),
                sessionHolder.getSession().getGroup(),
                sessionHolder.getSession().isFlagged() ? sessionHolder.getSession().getTrimmedText() : "");
    }

    /**
     * Sets the title from a string resource; used to relabel the login entry as logout.
     */
    public void setMenuItemTitle(MenuItem item, int titleId) {
        item.setTitle(titleId);
    }
}
