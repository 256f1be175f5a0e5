/*
 * Main card menu: it shows tiles for personal info, health state, doctors and the health diary,
 * plus a navigation drawer that routes to the app's other screens. On creation, if SnapshotHolder
 * is empty and a session exists, it fetches the card by acting as the XmlSource for a LoadTask:
 * load sends the request and deliver stores the snapshot and the emergency and tetanus preferences
 * on success. Offline with no snapshot it shows an error and closes. Drawer entries that need a
 * session open login when there is none, and their titles are tinted by session state.
 */
package torbetra.android.healthcard.tile.lifecard;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.contract.XmlSource;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.insurance.xml.PatientCardParser;
import app.medical.ParseResult;
import app.health.store.ProgressTracker;
import app.health.store.SessionHolder;
import app.health.store.SnapshotHolder;
import app.tasks.LoadTask;
import app.tasks.SoapRequestBuilder;

import androidx.core.content.ContextCompat;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.components.DesktopTileView;
import torbetra.android.healthcard.desktop.DesktopActivity;
import torbetra.android.healthcard.tile.about.AboutAppActivity;
import torbetra.android.healthcard.tile.healthdiary.HealthDiaryFragmentActivity;
import torbetra.android.healthcard.tile.healthguide.HealthGuidePrefActivity;
import torbetra.android.healthcard.tile.help.HelpScreenActivity;
import torbetra.android.healthcard.tile.lifecard.doctors.DoctorInfoActivity;
import torbetra.android.healthcard.tile.lifecard.healthstate.HealthStateMenuActivity;
import torbetra.android.healthcard.tile.lifecard.userinfo.PersonalInfoActivity;
import torbetra.android.healthcard.tile.login.loginActivity;
import torbetra.android.healthcard.tile.news.AndroidRssReaderActivity;
import torbetra.android.healthcard.tile.overviews.OverviewMenuActivity;
import torbetra.android.healthcard.tile.pass.PersonPassActivity;
import torbetra.android.healthcard.tile.personalacc.PersonalAccountActivity;
import torbetra.android.healthcard.tile.preferences.PreferencesMenuActivity;
import torbetra.android.healthcard.tile.sos.SosActivity;

import java.io.IOException;
import java.util.Date;
import java.util.regex.Pattern;

public class LifeCardMenuActivity extends LifeCardBaseActivity implements XmlSource, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Accepts day.month.year with dots only, a one- or two-digit day and month and a two- or
     * four-digit year (four digits from 1600 up), and checks month lengths and leap years:
     * "31.12.2020" and "29.2.2024" match, while "31.04.2020", "29.02.2023" and "1/1/2020" do not.
     */
    private static final Pattern DATE_PATTERN = Pattern.compile("^(?:(?:31(\\.)(?:0?[13578]|1[02]))\\1|(?:(?:29|30)(\\.)(?:0?[13-9]|1[0-2])\\2))(?:(?:1[6-9]|[2-9]\\d)?\\d{2})$|^(?:29(\\.)0?2\\3(?:(?:(?:1[6-9]|[2-9]\\d)?(?:0[48]|[2468][048]|[13579][26])|(?:(?:16|[2468][048]|[3579][26])00))))$|^(?:0?[1-9]|1\\d|2[0-8])(\\.)(?:(?:0?[1-9])|(?:1[0-2]))\\4(?:(?:1[6-9]|[2-9]\\d)?\\d{2})$");
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    View headerView;
    TextView headerUserName;
    Menu navMenu;
    /**
     * Set when the choose-user entry is picked; with zero tracked steps login opens instead of the
     * member picker.
     */
    ProgressTracker progressTracker;
    /**
     * Opened on the same preferences file the base class writes, so the tetanus_date_ and emerg_ok
     * keys written on save are seen here.
     */
    private SharedPreferences prefs;

    /**
     * Logging out clears the session, the stores and the tracker's steps and resets its current
     * step to 0 before leaving; FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
     * DesktopActivity in the task, this one included, and invalidateOptionsMenu rebuilds the
     * action bar menu without the session.
     */
    private void logoutToDesktop() {
        SessionHolder.getInstance().clearSession();
        invalidateOptionsMenu();
        resetStores();
        ProgressTracker.getInstance().clearSteps();
        ProgressTracker.getInstance().setCurrentStep(0);
        Intent openMainActivity = new Intent(LifeCardMenuActivity.this, DesktopActivity.class);
        openMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(openMainActivity);
    }

    /**
     * Each of the first three tiles just opens its screen; the health diary tile needs the checks
     * below.
     */
    private void bindTileClicks() {
        DesktopTileView userInfoTile = findViewById(R.id.userInfoTile);
        userInfoTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openPersonalInfActivity = new Intent(LifeCardMenuActivity.this, PersonalInfoActivity.class);
                startActivity(openPersonalInfActivity);
            }
        });
        DesktopTileView healthStateTile = findViewById(R.id.healthStateTile);
        healthStateTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openHealthStateActivity = new Intent(LifeCardMenuActivity.this, HealthStateMenuActivity.class);
                startActivity(openHealthStateActivity);
            }
        });
        DesktopTileView doctorTile = findViewById(R.id.doctorsTile);
        doctorTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openDoctorInfoActivity = new Intent(LifeCardMenuActivity.this, DoctorInfoActivity.class);
                startActivity(openDoctorInfoActivity);
            }
        });

        // Health diary tile
        final DesktopTileView tile = findViewById(R.id.healthDiaryTile);
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true getLocked() leads to the diary path; false sends the user to log in.
                if (tile.getLocked()) {
                    final SessionHolder usr = SessionHolder.getInstance();
                    // The date dialog appears only once per identifier: any accepted entry, even
                    // an empty one, writes tetanus_date_ plus the trimmed text, so this contains
                    // check then skips it. Without a session, or with the key already set, the
                    // diary opens at once.
                    if (usr.hasSession() && !prefs.contains("tetanus_date_" + usr.getSession().getTrimmedText())) {
                        Date tenYearsBack = AppUtils.addToDate(new Date(), -10, 0, 0);
                        // The prefilled date comes from AppUtils.addToDate(now, -10, 0, 0),
                        // formatted dd.MM.yyyy for the dialog's single text field.
                        final String presetDate = AppUtils.formatDate(tenYearsBack, "dd.MM.yyyy");
                        DialogHelper.showCustomDialogWithItems(LifeCardMenuActivity.this, getString(R.string.set_tetanus_date), -1, true,
                                R.layout.tetanus_date_dialog, new String[]{presetDate}, new int[]{R.id.tetanusDateEditText}, -1, false,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        EditText tetanusDateEditText = ((AlertDialog) dialog).findViewById(R.id.tetanusDateEditText);
                                        String tetanusDate = tetanusDateEditText.getText().toString();
                                        // Empty text is accepted so the date can be skipped; other
                                        // text must match DATE_PATTERN, or a warning toast shows
                                        // and this listener neither stores anything nor dismisses
                                        // the dialog.
                                        if (DATE_PATTERN.matcher(tetanusDate).matches() || tetanusDate.equals("")) {
                                            SharedPreferences.Editor editPrefs = prefs.edit();
                                            // The raw text goes to the per-identifier key, while
                                            // the session and import_pref_tetanus get the value
                                            // parsed with the dd.MM.yy pattern, the latter
                                            // reformatted as yyyyMMdd.
                                            editPrefs.putString("tetanus_date_" + usr.getSession().getTrimmedText(), tetanusDate);
                                            usr.getSession().setDate(AppUtils.parseDateOrNull(tetanusDate, "dd.MM.yy"));
                                            editPrefs.putString("import_pref_tetanus", AppUtils.formatDate(AppUtils.parseDateOrNull(tetanusDate, "dd.MM.yy"), "yyyyMMdd"));
                                            editPrefs.apply();
                                            dialog.dismiss();
                                            openHealthDiary();
                                        } else {
                                            Toast.makeText(LifeCardMenuActivity.this, R.string.guest_tetanus_warning, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }, true).show();
                    } else {
                        openHealthDiary();
                    }
                } else {
                    Intent openLoginActivity = new Intent(LifeCardMenuActivity.this, loginActivity.class);
                    startActivity(openLoginActivity);
                }
            }
        });
    }

    /**
     * scheduleRemindersFor receives the current session before the diary starts, so on the dialog
     * path it sees the date just stored through setDate.
     */
    private void openHealthDiary() {
        SessionHolder usr = SessionHolder.getInstance();
        scheduleRemindersFor(usr.getSession());
        Intent healthDiaryActivity = new Intent(LifeCardMenuActivity.this, HealthDiaryFragmentActivity.class);
        startActivity(healthDiaryActivity);

    }

    /**
     * Only status true with a non-null result whose status is "1" counts as success: the snapshot
     * is saved first, then the emergency contacts and tetanus date are written from
     * SnapshotHolder's current data. Any other outcome shows a general error and leaves the screen
     * open.
     */
    @Override
    public void deliver(boolean status, ParseResult result) {
        hideProgress();
        if (result != null && status && result.getStatus().equals("1")) {
            SnapshotHolder.getInstance().saveSnapshot();
            saveEmergencyContacts();
            saveTetanusDate();
        } else {
            DialogHelper.showMessage(LifeCardMenuActivity.this, getResources().getString(R.string.connection_error),
                    getResources().getString(R.string.general_error), android.R.drawable.ic_dialog_alert, true).show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Any exception in routing or in closing the drawer shows a server_error toast, leaving
        // the drawer open; true is still returned so the item counts as handled.
        try {
            switch (item.getItemId()) {
                case R.id.home:
                case R.id.main_page:
                    openActivity(DesktopActivity.class);
                    break;
                // With a session this entry reads as logout (retitled in onCreate) and asks for
                // confirmation before logoutToDesktop; without one it opens login.
                case R.id.nav_login:
                    if (SessionHolder.getInstance().hasSession()) {
                        Dialog dialog;
                        dialog = DialogHelper.showYesNo(LifeCardMenuActivity.this, getResources().getString(R.string.logout),
                                getResources().getString(R.string.logout_text), -1, true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        logoutToDesktop();
                                    }
                                });
                        dialog.show();
                    } else {
                        openActivity(loginActivity.class);
                    }
                    break;
                case R.id.nav_healthCard:
                    if (SessionHolder.getInstance().hasSession()) {
                        // With a session this starts LifeCardMenuActivity again.
                        openActivity(LifeCardMenuActivity.class);
                    } else {
                        openActivity(loginActivity.class);
                    }
                    break;
                case R.id.nav_chooseUser:
                    this.progressTracker = ProgressTracker.getInstance();
                    if (progressTracker.countSteps() == 0) {
                        openActivity(loginActivity.class);
                        break;
                    } else {
                        SessionHolder currentUser = SessionHolder.getInstance();
                        showMemberPicker(progressTracker, currentUser);
                        break;
                    }
                case R.id.nav_pass:
                    if (SessionHolder.getInstance().hasSession()) {
                        openActivity(PersonPassActivity.class);
                    } else {
                        openActivity(loginActivity.class);
                    }
                    break;
                case R.id.nav_healthDiary:
                    if (SessionHolder.getInstance().hasSession()) {
                        openActivity(HealthDiaryFragmentActivity.class);
                    } else {
                        openActivity(loginActivity.class);
                    }
                    break;
                case R.id.nav_summary:
                    if (SessionHolder.getInstance().hasSession()) {
                        openActivity(OverviewMenuActivity.class);
                    } else {
                        openActivity(loginActivity.class);
                    }
                    break;
                case R.id.nav_personalAccount:
                    if (SessionHolder.getInstance().hasSession()) {
                        openActivity(PersonalAccountActivity.class);
                    } else {
                        openActivity(loginActivity.class);
                    }
                    break;
                case R.id.nav_about:
                    openActivity(AboutAppActivity.class);
                    break;
                case R.id.nav_help:
                    openActivity(HelpScreenActivity.class);
                    break;
                case R.id.nav_healthGuide:
                    openActivity(HealthGuidePrefActivity.class);
                    break;
                case R.id.nav_news:
                    openActivity(AndroidRssReaderActivity.class);
                    break;
                case R.id.nav_sos:
                    Dialog dialog;
                    // Three outcomes: no session shows a login hint; a session with neither
                    // emerg_ok nor emerg_ok_guest set asks for a temporary number before opening
                    // SOS; otherwise SOS opens directly. emerg_ok is written by
                    // saveEmergencyContacts.
                    if (SessionHolder.getInstance().getSession() == null) {
                        dialog = DialogHelper.showMessage(LifeCardMenuActivity.this, getString(R.string.invalid_user), getString(R.string.check_login_or_local_user), android.R.drawable.ic_dialog_alert, true);
                        dialog.show();
                    } else if (!prefs.getBoolean("emerg_ok", false) && !prefs.getBoolean("emerg_ok_guest", false)) {
                        dialog = DialogHelper.showCustomDialog(LifeCardMenuActivity.this, getString(R.string.set_temp_emerganci_number), -1, true, R.layout.emerg_number_dialog, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                EditText editTextEmergNumber = ((AlertDialog) dialog).findViewById(R.id.emergNumberEditText);
                                SessionHolder usr = SessionHolder.getInstance();
                                // The number is kept only as the session summary and not written
                                // to preferences, so with emerg_ok still unset the dialog shows
                                // again next time.
                                usr.getSession().setSummary(editTextEmergNumber.getText().toString());
                                Intent sosActivity = new Intent(LifeCardMenuActivity.this, SosActivity.class);
                                startActivity(sosActivity);
                            }
                        });
                        dialog.show();
                    } else {
                        Intent sosActivity = new Intent(LifeCardMenuActivity.this, SosActivity.class);
                        startActivity(sosActivity);
                    }
                    break;
                case R.id.nav_settings:
                    openActivity(PreferencesMenuActivity.class);
                    break;
            }
            // Closes the start-side drawer after any choice.
            drawerLayout.closeDrawer(Gravity.START);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
        }
        return true;
    }


    @Override
    public ParseResult load(String... args) throws IOException {
        // The args are kind, group and the trimmed text or an empty string, as passed to execute
        // in onCreate; empty strings fill the builder's second and fourth slots, and the reply is
        // parsed by PatientCardParser.
        String xml = SoapRequestBuilder.buildGetKartaZObec(args[0], "", args[1], "", args[2]);
        return SoapRequestBuilder.getInstance().sendRequest(
                "https://eforms.zpmvcr.cz/eServices2/WSKartaZ?wsdl",
                "http://kartaz/WSKartaZ/GetKartaZObecRequest",
                xml, new PatientCardParser());
    }

    /**
     * Starts the given screen with a plain intent, with no extras or flags.
     */
    public void openActivity(Class aClass) {
        startActivity(new Intent(LifeCardMenuActivity.this, aClass));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lifecard_main_menu);
        getSupportActionBar().setTitle(R.string.healthcard);    // assigns screen title

        drawerLayout = findViewById(R.id.drawer_layout);
        headerUserName = findViewById(R.id.header_user_name);
        // The toggle listens to the drawer, and syncState aligns its icon with the drawer's
        // current open state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // enable ActionBar app icon to behave as action to toggle nav drawer
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A default title; it's replaced by the user's code below when a session exists.
        getSupportActionBar().setTitle(R.string.unsigned_user);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navMenu = navigationView.getMenu();

        headerView = navigationView.getHeaderView(0);
        // Looked up again inside the navigation header view, which is where the user's code is
        // later written.
        headerUserName = headerView.findViewById(R.id.header_user_name);

        navigationView.setNavigationItemSelectedListener(this);
        prefs = getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);

        SnapshotHolder snapshotIn = SnapshotHolder.getInstance();
        SessionHolder usr;
        usr = SessionHolder.getInstance();
        prefs =  getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);
        bindTileClicks();
        // Fetching happens only when the snapshot is empty; a filled snapshot is reused without a
        // request. Online without a session nothing loads, while offline with an empty snapshot
        // the error dialog's button finishes this screen.
        if (AppUtils.isNetworkAvailable(this) && snapshotIn.isEmpty()) {
            if (usr.hasSession()) {
                showLoading();
                // This activity is the LoadTask's source, so its own load and deliver perform the
                // fetch and handle the result.
                new LoadTask(LifeCardMenuActivity.this).
                        execute(usr.getSession().getKind(), usr.getSession().getGroup(), usr.getSession().isFlagged() ? usr.getSession().getTrimmedText() : "");
            }
        } else if (!AppUtils.isNetworkAvailable(this) && snapshotIn.isEmpty()) {
            DialogHelper.showMessageWithListener(LifeCardMenuActivity.this, getResources().getString(R.string.connection_error),
                    getResources().getString(R.string.general_error), android.R.drawable.ic_dialog_alert, false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LifeCardMenuActivity.this.finish();
                        }
                    }).show();
        }

        MenuItem navSos = navMenu.findItem(R.id.nav_sos);
        MenuItem navChoseUser = navMenu.findItem(R.id.nav_chooseUser);
        MenuItem navHealthCard = navMenu.findItem(R.id.nav_healthCard);
        MenuItem navPersonalAccount = navMenu.findItem(R.id.nav_personalAccount);
        MenuItem navHealthDiary = navMenu.findItem(R.id.nav_healthDiary);
        MenuItem navSummary = navMenu.findItem(R.id.nav_summary);
        MenuItem navPass = navMenu.findItem(R.id.nav_pass);
        // The seven session-gated entries start grey; with a session their icons are cleared, they
        // are retinted blue, and the login entry is retitled logout.
        MenuItem[] menuItems = new MenuItem[]{navSos, navChoseUser, navHealthCard, navPersonalAccount, navHealthDiary, navSummary, navPass};
        tintMenuItems(menuItems, R.color.grey_text);
        usr = SessionHolder.getInstance();
        if (usr.hasSession()) {
            navSos.setIcon(null);
            navChoseUser.setIcon(null);
            navHealthCard.setIcon(null);
            navPersonalAccount.setIcon(null);
            navHealthDiary.setIcon(null);
            navSummary.setIcon(null);
            navPass.setIcon(null);

            headerUserName.setText(usr.getSession().getCode());
            getSupportActionBar().setTitle(usr.getSession().getCode());
            setMenuItemTitle(navMenu.findItem(R.id.nav_login), R.string.logout);

            tintMenuItems(menuItems, R.color.blue_text);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the home button tap to open or close the drawer; everything
        // else goes to the base class, which handles save.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Replaces each title with a SpannableString whose ForegroundColorSpan covers its full length,
     * resolving the color resource through ContextCompat; the same array is returned, and an empty
     * array changes nothing.
     */
    public MenuItem[] tintMenuItems(MenuItem[] menuItems, int color) {

        for (int i = 0; i < menuItems.length; i++) {
            SpannableString title = new SpannableString(menuItems[i].getTitle().toString());
            title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, title.length(), 0);
            menuItems[i].setTitle(title);
        }
        return menuItems;
    }

    public void setMenuItemTitle(MenuItem item, int title) {
        item.setTitle(title);
    }
}
