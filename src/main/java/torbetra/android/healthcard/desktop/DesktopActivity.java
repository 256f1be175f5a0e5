/*
 * Runs the main home screen: a one-page pager of DesktopFragment, a navigation drawer and a list
 * of tiles registered through addTiles, all kept in step with the shared SessionHolder session and
 * the app's SharedPreferences. onCreate shows the news and guest prompts, loads a stored guest
 * into the session, ensures a uuid and prepares the database once. onResume and refreshTiles rerun
 * the menu tinting and tile refresh. Drawer selections open other screens and send users without a
 * session to login. Guest data entered in the setup dialog is validated, stored in preferences and
 * turned into a session by refreshGuest.
 */
package torbetra.android.healthcard.desktop;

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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import app.ui.styleables.ImportActivity;
import app.tasks.LoadTask;
import app.contract.XmlSource;
import app.data.db.BaseDao;
import app.data.db.FacilityDao;
import app.health.store.ProgressTracker;
import app.health.store.ReminderSettings;
import app.health.store.SessionHolder;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.medical.FormItem;
import app.medical.ParseResult;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.components.DesktopTileView;
import torbetra.android.healthcard.tile.about.AboutAppActivity;
import torbetra.android.healthcard.tile.healthdiary.HealthDiaryFragmentActivity;
import torbetra.android.healthcard.tile.healthguide.HealthGuidePrefActivity;
import torbetra.android.healthcard.tile.help.HelpScreenActivity;
import torbetra.android.healthcard.tile.lifecard.LifeCardMenuActivity;
import torbetra.android.healthcard.tile.login.loginActivity;
import torbetra.android.healthcard.tile.news.AndroidRssReaderActivity;
import torbetra.android.healthcard.tile.overviews.OverviewMenuActivity;
import torbetra.android.healthcard.tile.pass.PersonPassActivity;
import torbetra.android.healthcard.tile.personalacc.PersonalAccountActivity;
import torbetra.android.healthcard.tile.preferences.PreferencesMenuActivity;
import torbetra.android.healthcard.tile.sos.SosActivity;
import torbetra.android.healthcard.utils.AppConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class DesktopActivity extends ImportActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Drawer items greyed out in onCreate and recoloured blue by refreshMenu once a session
     * exists; the array must be built before refreshMenu runs.
     */
    public MenuItem[] restrictedItems;

    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;

    /**
     * Filled only through addTiles; updateTiles walks whatever has been registered so far, so
     * tiles added later are refreshed on the next onResume or refreshTiles call.
     */
    private final List<DesktopTileView> tiles = new ArrayList<>();

    ProgressTracker progressTracker;
    private SessionHolder session;

    View headerView;
    Menu navMenu;
    TextView headerUserName;

    /**
     * Accepts day.month.year dates separated by dots with a two- or four-digit year whose century
     * is 16 to 99, checking day counts per month and leap years for 29.02. For example, 31.04.2020
     * fails because month 4 is not among the 31-day months, while 29.02.2024 passes because 24 is
     * a leap year.
     */
    public static final Pattern DATE_PATTERN = Pattern.compile("^(?:(?:31(\\.)(?:0?[13578]|1[02]))\\1|(?:(?:29|30)(\\.)(?:0?[13-9]|1[0-2])\\2))(?:(?:1[6-9]|[2-9]\\d)?\\d{2})$|^(?:29(\\.)0?2\\3(?:(?:(?:1[6-9]|[2-9]\\d)?(?:0[48]|[2468][048]|[13579][26])|(?:(?:16|[2468][048]|[3579][26])00))))$|^(?:0?[1-9]|1\\d|2[0-8])(\\.)(?:(?:0?[1-9])|(?:1[0-2]))\\4(?:(?:1[6-9]|[2-9]\\d)?\\d{2})$");
    private SharedPreferences prefs;

    /**
     * Starts a guest session and fills it from the guest_* preferences written by saveGuest. The
     * ident number goes into text, the name into code, the phone into unit, and the tetanus date,
     * parsed as dd.MM.yy, into date. Missing keys read as empty strings. prefs must already be
     * loaded, which onCreate does before calling this.
     */
    private void refreshGuest() {
        SessionHolder.getInstance().startSession(true);
        FormItem session = SessionHolder.getInstance().getSession();
        session.setText(prefs.getString("guest_ident_number", ""));
        session.setCode(prefs.getString("guest_name", ""));
        session.setUnit(prefs.getString("guest_tel", ""));
        session.setDate(AppUtils.parseDateOrNull(prefs.getString("guest_tetanus_date", ""), "dd.MM.yy"));
        updateTiles();

        getSupportActionBar().setSubtitle(session.getCode() + " (" + AppUtils.expandTwoDigitYear(session.getTrimmedText()) + ")");

        // The import preference is asked only once, while no import_pref_auto key exists. After
        // that, reminders are scheduled for the local user's session instead.
        if (!prefs.contains("import_pref_auto")) {
            askImportPreference(true);
        } else {
            scheduleRemindersFor(session);
        }
    }

    private void showNewsDialog() {
        Dialog dialog = DialogHelper.showMessage(this, getResources().getString(R.string.news_title) + " 2.0.0.69", getResources().getString(R.string.news_info), android.R.drawable.ic_dialog_info, true);
        // Any dismissal, not only a button press, stores NEWS_VERSION, so the onCreate check stops
        // showing the dialog until that constant changes.
        dialog.setOnDismissListener(dialogInterface -> markNewDialogShown(dialogInterface));
        dialog.show();
    }


    private void showGuestDialog() {
        // The date handed to the setup dialog is derived from today with AppUtils.addToDate and
        // formatted as dd.MM.yyyy, the same dotted layout DATE_PATTERN accepts.
        Date date = AppUtils.addToDate(new Date(), -10, 0, 0);
        // saveGuest calls dismiss only when both of its checks pass; on failure it shows a toast
        // instead.
        Dialog dialog = DialogHelper.showUserInfoSetup(
                this,
                getString(R.string.guest_dialog_title),
                AppUtils.formatDate(date, "dd.MM.yyyy"),
                (dialogInterface, i) -> saveGuest(dialogInterface, i)
        );
        dialog.show();
    }

    /**
     * Writes a generated uuid only when the key is absent, so an existing value is kept across
     * launches; apply writes to disk asynchronously.
     */
    private void ensureUuid() {
        SharedPreferences sharedPreferences = getSharedPreferences("torbetra.android.healthcard.2.0", MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPreferences.edit();
        if (!sharedPreferences.contains("uuid")) {
            ed.putString("uuid", AppUtils.generateUuid());
            ed.apply();
        }
    }

    /**
     * With a session, the personal account tile is renamed to the family or single title by
     * isFlagged, highlighted or badged tiles get the active icon, and pinned tiles are enabled
     * only while AppUtils.isSimReady is true. With only a stored guest, badged tiles get the
     * active icon and pinned tiles follow the same SIM rule. With neither, no tile changes.
     */
    private void updateTiles() {
        if (tiles != null) {
            for (DesktopTileView tile : tiles) {
                if (SessionHolder.getInstance().hasSession()) {
                    // Both titles are matched so the tile is still found after an earlier call
                    // renamed it.
                    if (tile.getTitle().equals(getResources().getString(R.string.personalacc)) || tile.getTitle().equals(getResources().getString(R.string.personalacc_family))) {
                        tile.setTileTitle(SessionHolder.getInstance().getSession().isFlagged() ?
                                getResources().getString(R.string.personalacc_family) : getResources().getString(R.string.personalacc));
                    }
                    // Because of the else-if, a pinned tile that is also highlighted or badged
                    // never has its enabled state changed here.
                    if (tile.isHighlighted() || tile.isBadged()) {
                        tile.setIconState(true);
                    } else if (tile.isPinned()) {
                        tile.setEnabled(AppUtils.isSimReady(this));
                    }
                } else if (prefs.getBoolean("has_guest", false)) {
                    if (tile.isBadged()) {
                        tile.setIconState(true);
                    } else if (tile.isPinned()) {
                        tile.setEnabled(AppUtils.isSimReady(this));
                    }
                }
            }
        }
    }

    /**
     * The tetanus date must be empty or match DATE_PATTERN, then the ident number must pass
     * AppUtils.isValidBirthNumber. Each failure shows its own toast and returns without saving
     * anything or calling dismiss.
     */
    private void saveGuest(DialogInterface dialogInterface, int i) {
        AlertDialog alertDialog = (AlertDialog) dialogInterface;
        EditText name = alertDialog.findViewById(R.id.textEditName);
        EditText identNumber = alertDialog.findViewById(R.id.textEditIdentNumber);
        EditText phone = alertDialog.findViewById(R.id.textEditPhone);
        EditText nearPersonPhone = alertDialog.findViewById(R.id.textEditNearPersonPhone);
        EditText tetVaccDate = alertDialog.findViewById(R.id.textEditTetanusVacinationDate);
        if (DATE_PATTERN.matcher(tetVaccDate.getText().toString()).matches() || tetVaccDate.getText().toString().equals("")) {
            if (AppUtils.isValidBirthNumber(identNumber.getText().toString())) {
                SharedPreferences.Editor ed = prefs.edit();

                ed.putString("guest_name", name.getText().toString());
                ed.putString("guest_ident_number", identNumber.getText().toString());
                ed.putString("guest_tel", phone.getText().toString());
                ed.putString("guest_near_person_tel", nearPersonPhone.getText().toString());
                ed.putString("guest_tetanus_date", tetVaccDate.getText().toString());

                // emerg_ok_guest is set only when a near-person phone is given; an empty field
                // leaves any earlier true value in place, and the SOS drawer item checks this
                // flag.
                if (!nearPersonPhone.getText().toString().equals(""))
                    ed.putBoolean("emerg_ok_guest", true);

                ed.putBoolean("has_guest", true);
                ed.apply();

                // refreshGuest runs after apply, which updates the in-memory preferences at once,
                // so the guest_* values it reads are the ones just entered.
                refreshGuest();

                dialogInterface.dismiss();
            } else {
                Toast.makeText(this, getString(R.string.guest_ident_number_warning), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.guest_tetanus_warning), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handler passed first to the guest-not-found prompt in onCreate; it reopens the guest setup
     * dialog.
     */
    private void retryGuestDialog(DialogInterface dialogInterface, int i) {
        showGuestDialog();
    }

    /**
     * The prompt's other handler: storing show_guest=false stops onCreate from asking again while
     * no guest exists.
     */
    private void disableGuestPrompt(DialogInterface dialogInterface, int i) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("show_guest", false);
        ed.apply();
    }

    /**
     * The stored value must match the check in onCreate, or the news dialog shows on every launch.
     */
    private void markNewDialogShown(DialogInterface dialog) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("show_new_dialog", AppConstants.NEWS_VERSION);
        ed.apply();
    }

    /**
     * Clears the session and per-user stores and resets the shared ProgressTracker to step 0. It
     * then starts DesktopActivity with FLAG_ACTIVITY_CLEAR_TOP, so activities above this one in
     * the task are finished and the home screen comes back without a session.
     */
    private void logout() {
        SessionHolder.getInstance().clearSession();

        // Rebuilds the options menu so it reflects the cleared session.
        invalidateOptionsMenu();
        resetStores();

        ProgressTracker.getInstance().clearSteps();
        ProgressTracker.getInstance().setCurrentStep(0);
        Intent intent = new Intent(this, DesktopActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Shows a progress message and runs a LoadTask whose load step opens and closes a FacilityDao
     * and returns its string form. deliver then hides the progress, enables ReminderSettings and
     * shows the db_prepared toast.
     */
    private void prepareDatabase() {
        showProgress(getResources().getString(R.string.preparing_db));
        LoadTask task = new LoadTask(
                new XmlSource() {
                    @Override
                    public ParseResult load(String... params) {
                        BaseDao dao = new FacilityDao(DesktopActivity.this);
                        dao.open();
                        dao.close();
                        return new ParseResult("1", "" + dao.toString());
                    }

                    @Override
                    public void deliver(boolean itemParsed, ParseResult result) {
                        hideProgress();
                        ReminderSettings.getInstance().setEnabled(true);
                        Toast.makeText(DesktopActivity.this, getResources().getString(R.string.db_prepared), Toast.LENGTH_LONG).show();
                    }
                }
        );
        task.execute();
    }

    public void setItemTitle(MenuItem item, int id) {
        item.setTitle(id);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Dialog dialog;
        Intent intent;

        try {
            switch (item.getItemId()) {
                case R.id.nav_chooseUser:
                    // This assigns progressTracker as it checks. With no recorded steps the user goes
                    // to login; otherwise the member picker is shown.
                    if ((progressTracker = ProgressTracker.getInstance()).countSteps() == 0) {
                        launchActivity(loginActivity.class);
                        break;
                    }

                    SessionHolder session = SessionHolder.getInstance();
                    showMemberPicker(progressTracker, session);
                    break;
                case R.id.main_page:
                case R.id.home:
                    launchActivity(DesktopActivity.class);
                    break;

                case R.id.nav_sos:
                    // SOS needs a session. It opens directly when either the logged-in or the
                    // guest emergency flag is set. Otherwise a dialog asks for a number, stores it
                    // in the session summary and then opens SosActivity.
                    if (SessionHolder.getInstance().getSession() != null) {
                        if (prefs.getBoolean("emerg_ok", false) || prefs.getBoolean("emerg_ok_guest", false)) {
                            intent = new Intent(this, SosActivity.class);
                            startActivity(intent);
                            break;
                        } else {
                            dialog = DialogHelper.showCustomDialog(
                                    this,
                                    getString(R.string.set_temp_emerganci_number),
                                    -1,
                                    true,
                                    R.layout.emerg_number_dialog,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            AlertDialog alertDialog = (AlertDialog) dialogInterface;
                                            EditText emergNumber = alertDialog.findViewById(R.id.emergNumberEditText);
                                            // An empty field stores an empty summary and SOS still
                                            // opens.
                                            SessionHolder.getInstance().getSession()
                                                    .setSummary(emergNumber.getText().toString());
                                            Intent intent = new Intent(DesktopActivity.this, SosActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                            );
                            dialog.show();
                        }
                    } else {
                        dialog = DialogHelper.showMessage(
                                this,
                                getString(R.string.invalid_user),
                                getString(R.string.check_login_or_local_user),
                                android.R.drawable.ic_dialog_alert,
                                true
                        );
                        dialog.show();
                    }
                    break;
                // Summary, health card, personal account, health diary and pass require a session
                // and fall back to the login screen; the guide, news, settings, help and about
                // items open without one.
                case R.id.nav_summary:
                    if (SessionHolder.getInstance().hasSession()) {
                        launchActivity(OverviewMenuActivity.class);
                        break;
                    } else {
                        launchActivity(loginActivity.class);
                        break;
                    }
                case R.id.nav_healthCard:
                    if (SessionHolder.getInstance().hasSession()) {
                        launchActivity(LifeCardMenuActivity.class);
                        break;
                    } else {
                        launchActivity(loginActivity.class);
                        break;
                    }
                case R.id.nav_personalAccount:
                    if (SessionHolder.getInstance().hasSession()) {
                        launchActivity(PersonalAccountActivity.class);
                    } else {
                        launchActivity(loginActivity.class);
                    }
                    break;
                case R.id.nav_healthDiary:
                    if (SessionHolder.getInstance().hasSession()) {
                        launchActivity(HealthDiaryFragmentActivity.class);
                    } else {
                        launchActivity(loginActivity.class);
                    }
                    break;
                case R.id.nav_healthGuide:
                    launchActivity(HealthGuidePrefActivity.class);
                    break;
                case R.id.nav_pass:
                    if (SessionHolder.getInstance().hasSession()) {
                        launchActivity(PersonPassActivity.class);
                    } else {
                        launchActivity(loginActivity.class);
                    }
                    break;
                case R.id.nav_news:
                    launchActivity(AndroidRssReaderActivity.class);
                    break;
                case R.id.nav_settings:
                    launchActivity(PreferencesMenuActivity.class);
                    break;
                // With a session this item logs out after a yes/no confirmation, and without one
                // it opens login; refreshMenu retitles it to logout for the session case.
                case R.id.nav_login:
                    if (SessionHolder.getInstance().hasSession()) {
                        dialog = DialogHelper.showYesNo(
                                this,
                                getResources().getString(R.string.logout),
                                getResources().getString(R.string.logout_text),
                                -1,
                                true,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        logout();
                                    }
                                }
                        );
                        dialog.show();
                    } else {
                        launchActivity(loginActivity.class);
                    }
                    break;
                case R.id.nav_help:
                    launchActivity(HelpScreenActivity.class);
                    break;
                case R.id.nav_about:
                    launchActivity(AboutAppActivity.class);
                    break;
            }

            // Reached for every item, including unmatched ids, so the drawer closes after any
            // selection that does not throw.
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_LONG).show();
            return true;
        }
    }

    public void launchActivity(Class activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    /**
     * Appends in order; the same tile passed twice is stored twice and refreshed twice per
     * updateTiles call.
     */
    public void addTiles(DesktopTileView... tiles) {
        for (DesktopTileView t : tiles) {
            this.tiles.add(t);
        }
    }

    /**
     * Does nothing without a session. Otherwise it clears the icons of the restricted items, shows
     * the session code in the drawer header and action bar, retitles the login item to logout and
     * tints the restricted items blue. session and restrictedItems must be set first, which
     * onCreate does before its call.
     */
    public void refreshMenu() {
        if (session.hasSession()) {
            navMenu.findItem(R.id.nav_sos).setIcon(null);
            navMenu.findItem(R.id.nav_chooseUser).setIcon(null);
            navMenu.findItem(R.id.nav_healthCard).setIcon(null);
            navMenu.findItem(R.id.nav_personalAccount).setIcon(null);
            navMenu.findItem(R.id.nav_healthDiary).setIcon(null);
            navMenu.findItem(R.id.nav_summary).setIcon(null);
            navMenu.findItem(R.id.nav_pass).setIcon(null);

            headerUserName.setText(session.getSession().getCode());
            getSupportActionBar().setTitle(session.getSession().getCode());

            setItemTitle(navMenu.findItem(R.id.nav_login), R.string.logout);
            tintItems(restrictedItems, R.color.blue_text);
        }
    }

    /**
     * Replaces each title with a SpannableString coloured over its full length by the resolved
     * colour resource; the array is changed in place and returned for chaining.
     */
    public MenuItem[] tintItems(MenuItem[] menuItems, int color) {
        for (int i = 0; i < menuItems.length; i++) {
            SpannableString spanString = new SpannableString(menuItems[i].getTitle().toString());
            spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
            menuItems[i].setTitle(spanString);
        }

        return menuItems;
    }

    /**
     * With no call to super, the back key does not close this screen; it only clears the
     * ProgressTracker steps and resets the current step to 0.
     */
    @Override
    public void onBackPressed() {
        ProgressTracker.getInstance().clearSteps();
        ProgressTracker.getInstance().setCurrentStep(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desktop_screen);

        drawerLayout = findViewById(R.id.drawer_layout);
        // headerUserName is assigned again below from the NavigationView header view, and that
        // later value is the one refreshMenu writes to.
        headerUserName = findViewById(R.id.header_user_name);

        // The toggle is registered as a drawer listener and synced so the action bar icon follows
        // the drawer state; onOptionsItemSelected forwards home presses to it.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.unsigned_user);

        NavigationView view = findViewById(R.id.nav_view);
        navMenu = view.getMenu();
        headerView = view.getHeaderView(0);
        headerUserName = headerView.findViewById(R.id.header_user_name);
        view.setNavigationItemSelectedListener(this);

        prefs = getSharedPreferences("torbetra.android.healthcard.2.0", MODE_PRIVATE);

        // An absent key reads as 0, so the dialog shows whenever the stored value differs from
        // NEWS_VERSION.
        if (prefs.getInt("show_new_dialog", 0) != AppConstants.NEWS_VERSION)
            showNewsDialog();

        // With no session and no stored guest, the guest prompt shows only while show_guest is
        // true, which is the default. With a stored guest, refreshGuest rebuilds the guest session
        // from preferences instead.
        if (!SessionHolder.getInstance().hasSession()) {
            if (!prefs.getBoolean("has_guest", false)) {
                if (prefs.getBoolean("show_guest", true)) {
                    Dialog dialog = DialogHelper.showYesNoWithListeners(
                            this,
                            getString(R.string.guest_not_found_title),
                            getString(R.string.guest_not_found_text),
                            -1,
                            false,
                            (dialogInterface, i) -> retryGuestDialog(dialogInterface, i),
                            (dialogInterface, i) -> disableGuestPrompt(dialogInterface, i)
                    );
                    dialog.show();
                }
            } else {
                refreshGuest();
            }
        }

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

        ensureUuid();

        // Runs only while ReminderSettings is not yet enabled; the deliver callback in
        // prepareDatabase enables it, so later onCreate calls skip this while that flag stays set.
        if (!ReminderSettings.getInstance().isEnabled()) prepareDatabase();

        // items = Restrict certain menuItem
        restrictedItems = new MenuItem[]
                {
                        navMenu.findItem(R.id.nav_sos),             // 0
                        navMenu.findItem(R.id.nav_chooseUser),      // 1
                        navMenu.findItem(R.id.nav_healthCard),      // 2
                        navMenu.findItem(R.id.nav_personalAccount), // 3
                        navMenu.findItem(R.id.nav_healthDiary),     // 4
                        navMenu.findItem(R.id.nav_summary),         // 5
                        navMenu.findItem(R.id.nav_pass)             // 6
                };

        // Restricted items start grey; refreshMenu, called at the end of onCreate and again in
        // onResume, recolours them blue when a session exists.
        tintItems(restrictedItems, R.color.grey_text);

        // Must be assigned before refreshMenu, which dereferences it.
        session = SessionHolder.getInstance();

        refreshMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle consume the home button first; other items go to the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMenu();

        updateTiles();
    }

    public void refreshTiles() {
        updateTiles();
    }

    /**
     * Pager adapter with exactly one page, a DesktopFragment; FragmentStatePagerAdapter may
     * destroy and recreate page fragments, so getItem builds a new instance on each call.
     */
    private static class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            return new DesktopFragment();
        }
    }

}
