/*
 * Self-service hub with five tiles and a navigation drawer whose items route to the app's other
 * screens. Session state from SessionHolder drives most choices. onCreate tints the
 * session-dependent drawer items grey. With a live session, it also removes their icons, shows the
 * session code in the header and title, retitles the login item, and tints them blue. onResume
 * refreshes three tile icons from the session. Screens that need a session fall back to
 * loginActivity, and logout clears the session and progress tracker before returning to the
 * desktop.
 */
package torbetra.android.healthcard.tile.selfservice;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.styleables.ImportActivity;
import app.health.store.ProgressTracker;
import app.health.store.SessionHolder;
import app.helper.DialogHelper;

import com.google.android.material.navigation.NavigationView;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.components.DesktopTileView;
import torbetra.android.healthcard.desktop.DesktopActivity;
import torbetra.android.healthcard.tile.about.AboutAppActivity;
import torbetra.android.healthcard.tile.agreement.AgreementActivity;
import torbetra.android.healthcard.tile.cancelaccess.CancelAccessActivity;
import torbetra.android.healthcard.tile.datarecovery.DataRecoveryActivity;
import torbetra.android.healthcard.tile.ecommunication.ECommunicationActivity;
import torbetra.android.healthcard.tile.healthdiary.HealthDiaryFragmentActivity;
import torbetra.android.healthcard.tile.healthguide.HealthGuidePrefActivity;
import torbetra.android.healthcard.tile.help.HelpScreenActivity;
import torbetra.android.healthcard.tile.lifecard.LifeCardMenuActivity;
import torbetra.android.healthcard.tile.login.loginActivity;
import torbetra.android.healthcard.tile.newcard.NewCardActivity;
import torbetra.android.healthcard.tile.news.AndroidRssReaderActivity;
import torbetra.android.healthcard.tile.overviews.OverviewMenuActivity;
import torbetra.android.healthcard.tile.pass.PersonPassActivity;
import torbetra.android.healthcard.tile.personalacc.PersonalAccountActivity;
import torbetra.android.healthcard.tile.preferences.PreferencesMenuActivity;
import torbetra.android.healthcard.tile.sos.SosActivity;

public class SelfServiceActivity extends ImportActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DesktopTileView eCommunicationTile;
    /**
     * newCardTile, agreementTile and cancelAccessTile follow the session in updateTiles; the
     * e-communication and data-recovery tiles open their screens directly.
     */
    private DesktopTileView newCardTile;
    private DesktopTileView agreementTile;
    private DesktopTileView cancelAccessTile;
    private DesktopTileView dataRecoveryTile;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    TextView headerUserName;
    /**
     * Assigned only when the choose-user drawer item is tapped.
     */
    ProgressTracker progressTracker;
    /**
     * The drawer's menu, captured in onCreate and used to find, tint and retitle items.
     */
    Menu menu;
    /**
     * Same preferences file as the settings screen; read here for the emergency-number flags.
     */
    private SharedPreferences prefs;
    View headerView;

    /** Aktualizuje stav ikon dlaždic newCardTile, agreementTile a cancelAccessTile
     * podle toho, zda je uživatel přihlášen
     */
    private void updateTiles (){
        // Runs from onResume, so coming back from login or logout refreshes these icons without
        // recreating the activity.
        boolean hasSession = SessionHolder.getInstance().hasSession();
        newCardTile.setIconState(hasSession);
        agreementTile.setIconState(hasSession);
        cancelAccessTile.setIconState(hasSession);
    }

    /** Metoda na odhlášení uživatele */
    private void logout() {
        // The session is cleared first, and invalidateOptionsMenu then rebuilds the toolbar menu
        // without it. The inherited resetStores follows, and the tracker's steps are cleared and
        // its current step set back to 0.
        SessionHolder.getInstance().clearSession();
        invalidateOptionsMenu();
        resetStores();
        ProgressTracker.getInstance().clearSteps();
        ProgressTracker.getInstance().setCurrentStep(0);
        Intent intent = new Intent(this, DesktopActivity.class);
        // CLEAR_TOP returns to an existing DesktopActivity and finishes the activities stacked
        // above it, this one included.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /** Metoda, která zajistí, že po stisknutí některé dlaždice se provede patřičná akce */
    private void setupTileClicks() {
        eCommunicationTile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SelfServiceActivity.this, ECommunicationActivity.class);
                startActivity(intent);
            }
        });

        dataRecoveryTile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SelfServiceActivity.this, DataRecoveryActivity.class);
                startActivity(intent);
            }
        });


        newCardTile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getLocked() returning true opens the target screen, and false opens
                // loginActivity instead; the agreement and cancel-access tiles below use the same
                // rule.
                final Intent intent = newCardTile.getLocked() ?
                        new Intent(SelfServiceActivity.this, NewCardActivity.class) :
                        new Intent(SelfServiceActivity.this, loginActivity.class);
                startActivity(intent);
            }
        });

        agreementTile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Intent intent = agreementTile.getLocked() ?
                        new Intent(SelfServiceActivity.this, AgreementActivity.class) :
                        new Intent(SelfServiceActivity.this, loginActivity.class);
                startActivity(intent);
            }
        });

        cancelAccessTile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Intent intent = cancelAccessTile.getLocked() ?
                        new Intent(SelfServiceActivity.this, CancelAccessActivity.class) :
                        new Intent(SelfServiceActivity.this, loginActivity.class);
                startActivity(intent);
            }
        });
    }

    /** Metoda pro postranní hlavní menu */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // All dispatching sits in one try block. An exception raised while handling the item shows
        // the server_error toast and skips closeDrawer, so the drawer stays open.
        try {
            Class activityClass = null;
            switch (menuItem.getItemId()) {
                case R.id.main_page:
                    activityClass = DesktopActivity.class;
                    openActivity(activityClass);
                    break;
                case R.id.nav_sos:
                    if (SessionHolder.getInstance().getSession() != null) { // jen když je uživatel přihlášen nebo místní
                        // If either stored flag is true, SosActivity opens directly. Otherwise a
                        // dialog asks for a number first.
                        if (prefs.getBoolean("emerg_ok", false) || prefs.getBoolean("emerg_ok_guest", false)) {
                            Intent intent = new Intent(this, SosActivity.class);
                            startActivity(intent);
                        }
                        else {

                            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reads the typed number from the dialog's custom layout and
                                    // stores it on the current session through setSummary, before
                                    // SosActivity opens.
                                    EditText emergNumberEditText = ((AlertDialog)dialog).findViewById(R.id.emergNumberEditText);
                                    SessionHolder.getInstance().getSession().setSummary(emergNumberEditText.getText().toString());
                                    final Intent intent = new Intent(SelfServiceActivity.this, SosActivity.class);
                                    startActivity(intent);
                                }
                            };

                            Dialog d = DialogHelper.showCustomDialog(this, getString(R.string.set_temp_emerganci_number), -1, true,
                                    R.layout.emerg_number_dialog, positiveListener);
                            d.show();
                        }
                    }
                    else {

                        // Reached when getSession() returns null.
                        Dialog d = DialogHelper.showMessage(this, getString(R.string.invalid_user), getString(R.string.check_login_or_local_user), android.R.drawable.ic_dialog_alert,
                                true);
                        d.show();
                    }

                    break;
                case R.id.nav_chooseUser:
                    progressTracker = ProgressTracker.getInstance();
                    // A step count of zero goes straight to login. Any other count opens the
                    // inherited showMemberPicker with the tracker and the session holder.
                    if (progressTracker.countSteps() == 0) {
                        activityClass = loginActivity.class;
                        openActivity(activityClass);
                    } else {
                        SessionHolder sessionHolder = SessionHolder.getInstance();
                        showMemberPicker(progressTracker, sessionHolder);
                    }
                    break;
                case R.id.nav_healthCard:
                    // Items that need a session follow this pattern: with a session they open
                    // their screen, otherwise loginActivity. The health diary, summary, personal
                    // account and pass items below repeat it.
                    if (SessionHolder.getInstance().hasSession()) {
                        activityClass = LifeCardMenuActivity.class;
                        openActivity(activityClass);
                    }
                    else {
                        activityClass = loginActivity.class;
                        openActivity(activityClass);
                    }
                    break;
                case R.id.nav_healthGuide:
                    activityClass = HealthGuidePrefActivity.class;
                    openActivity(activityClass);
                    break;
                case R.id.nav_settings:
                    activityClass = PreferencesMenuActivity.class;
                    openActivity(activityClass);
                    break;
                case R.id.nav_help:
                    activityClass = HelpScreenActivity.class;
                    openActivity(activityClass);
                    break;
                case R.id.nav_login:
                    // One item serves as both login and logout, and onCreate retitles it when a
                    // session exists. Logging out first asks for confirmation, and logout runs
                    // only from the positive button.
                    if (!(SessionHolder.getInstance().hasSession())) {
                        activityClass = loginActivity.class;
                        openActivity(activityClass);
                    } else {

                        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        };
                        Dialog d = DialogHelper.showYesNo(this, getResources().getString(R.string.logout), getResources().getString(R.string.logout_text), -1, true, positiveListener);
                        d.show();
                    }
                    break;
                case R.id.nav_news:
                    activityClass = AndroidRssReaderActivity.class;
                    openActivity(activityClass);
                    break;
                case R.id.nav_about:
                    activityClass = AboutAppActivity.class;
                    openActivity(activityClass);
                    break;
                case R.id.nav_healthDiary:
                    if (SessionHolder.getInstance().hasSession()) {
                        activityClass = HealthDiaryFragmentActivity.class;
                        openActivity(activityClass);
                    }
                    else {
                        activityClass = loginActivity.class;
                        openActivity(activityClass);
                    }
                    break;
                case R.id.nav_summary:
                    if (SessionHolder.getInstance().hasSession()) {
                        activityClass = OverviewMenuActivity.class;
                        openActivity(activityClass);
                    }
                    else {
                        activityClass = loginActivity.class;
                        openActivity(activityClass);
                    }
                    break;
                case R.id.nav_personalAccount:
                    if (SessionHolder.getInstance().hasSession()) {
                        activityClass = PersonalAccountActivity.class;
                        openActivity(activityClass);
                    }
                    else {
                        activityClass = loginActivity.class;
                        openActivity(activityClass);
                    }
                    break;
                case R.id.nav_pass:
                    if (SessionHolder.getInstance().hasSession()) {
                        activityClass = PersonPassActivity.class;
                        openActivity(activityClass);
                    }
                    else {
                        activityClass = loginActivity.class;
                        openActivity(activityClass);
                    }
                    break;
                default: break;
            }


            // Closes the drawer for every id, including ids that fall through to default.
            drawerLayout.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
        }
        // Returning true marks the item as handled, so NavigationView shows it as selected, even
        // when the catch branch ran.
        return true;
    }

    /** Metoda pro spuštění nové aktivity */
    public void openActivity(Class activityClass){
        // Starts the screen with no extras or flags, so this activity stays on the back stack
        // beneath it.
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }

    /** Nastavení titulku položky menu */
    public void setMenuItemTitle(MenuItem item, int title){
        item.setTitle(title);
    }

    /**
     * Rebuilds each title as a SpannableString coloured along its full length from a colour
     * resource id, and sets it back on the same item. Because the span is built from
     * getTitle().toString(), earlier spans are dropped, so a second call replaces the colour
     * instead of adding to it. The array passed in is the one returned.
     */
    public MenuItem[] tintMenuItems(MenuItem[] menuItems, int color){
        for (int i=0; i<menuItems.length; i++) {
            SpannableString spanString = new SpannableString(menuItems[i].getTitle().toString());
            spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
            menuItems[i].setTitle(spanString);
        }
        return menuItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_service_activity);
        getSupportActionBar().setTitle(R.string.self_service);

        drawerLayout = findViewById(R.id.drawer_layout);
        headerUserName = findViewById(R.id.header_user_name);
        // The toggle is registered as a drawer listener and synced so the home icon matches the
        // drawer state; onOptionsItemSelected forwards taps to it.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Replaces the self_service title set above. When a session exists, it is replaced again
        // by the session code further down.
        getSupportActionBar().setTitle(R.string.unsigned_user);

        NavigationView navigationView = findViewById(R.id.nav_view);

        menu = navigationView.getMenu();
        headerView = navigationView.getHeaderView(0);
        // Looks the name up inside the navigation header view, replacing the earlier lookup on the
        // activity layout.
        headerUserName = headerView.findViewById(R.id.header_user_name);

        navigationView.setNavigationItemSelectedListener(this);

        prefs = getSharedPreferences("torbetra.android.healthcard.2.0", MODE_PRIVATE);

        eCommunicationTile = findViewById(R.id.eCommunicationTile);
        newCardTile = findViewById(R.id.newCardTile);
        agreementTile = findViewById(R.id.agreementTile);
        cancelAccessTile = findViewById(R.id.cancelAccessTile);
        dataRecoveryTile = findViewById(R.id.dataRecoveryTile);

        // These seven items depend on a session. They start grey and turn blue only when a session
        // exists.
        MenuItem menuItems[] = new MenuItem[] {menu.findItem(R.id.nav_sos),
                                               menu.findItem(R.id.nav_chooseUser),
                                               menu.findItem(R.id.nav_healthCard),
                                               menu.findItem(R.id.nav_personalAccount),
                                               menu.findItem(R.id.nav_healthDiary),
                                               menu.findItem(R.id.nav_summary),
                                               menu.findItem(R.id.nav_pass)};

        menuItems = tintMenuItems(menuItems, R.color.grey_text);

        // Pokud session existuje, nastavíme o daném uživateli data v aplikaci a změníme vzhled navMenu
        SessionHolder sessionHolder = SessionHolder.getInstance();
        if (sessionHolder.hasSession()) {

            // With a session, the icons of the session-dependent items are removed.
            menu.findItem(R.id.nav_sos).setIcon(null);
            menu.findItem(R.id.nav_chooseUser).setIcon(null);
            menu.findItem(R.id.nav_healthCard).setIcon(null);
            menu.findItem(R.id.nav_personalAccount).setIcon(null);
            menu.findItem(R.id.nav_healthDiary).setIcon(null);
            menu.findItem(R.id.nav_summary).setIcon(null);
            menu.findItem(R.id.nav_pass).setIcon(null);

            // The session code appears both in the drawer header and as the action bar title.
            headerUserName.setText(sessionHolder.getSession().getCode());
            getSupportActionBar().setTitle(sessionHolder.getSession().getCode());

            // The login item now reads as logout, matching the branch in onNavigationItemSelected
            // that confirms and logs out.
            setMenuItemTitle(menu.findItem(R.id.nav_login), R.string.logout);

            // Because tintMenuItems rebuilds the titles from plain text, blue replaces the grey
            // applied earlier.
            menuItems = tintMenuItems(menuItems, R.color.blue_text);
        }

        // Only click handlers are attached here. Tile icon states are set by updateTiles in
        // onResume, which runs after onCreate.
        setupTileClicks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle handle the home button to open or close the drawer before the default
        // handling sees it.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes tile icons each time the screen returns to the foreground, which picks up a
        // session started or ended on another screen.
        updateTiles();
    }
}
