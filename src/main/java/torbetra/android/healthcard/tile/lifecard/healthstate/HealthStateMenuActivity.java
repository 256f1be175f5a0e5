/*
 * Shows the health-state tile menu, where each tile opens one detail screen, plus a navigation
 * drawer for moving across the app. Drawer behaviour depends on SessionHolder: several items route
 * to the login screen when there is no session, and onCreate switches the drawer between a
 * signed-out and a signed-in look. Logout clears the session and stores, resets ProgressTracker
 * and returns to the desktop. Any exception inside a drawer action is caught and reported by a
 * toast instead of ending the screen.
 */
package torbetra.android.healthcard.tile.lifecard.healthstate;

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

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.health.store.ProgressTracker;
import app.health.store.SessionHolder;
import app.helper.DialogHelper;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.components.DesktopTileView;
import torbetra.android.healthcard.desktop.DesktopActivity;
import torbetra.android.healthcard.tile.about.AboutAppActivity;
import torbetra.android.healthcard.tile.healthdiary.HealthDiaryFragmentActivity;
import torbetra.android.healthcard.tile.healthguide.HealthGuidePrefActivity;
import torbetra.android.healthcard.tile.help.HelpScreenActivity;
import torbetra.android.healthcard.tile.lifecard.LifeCardBaseActivity;
import torbetra.android.healthcard.tile.lifecard.LifeCardMenuActivity;
import torbetra.android.healthcard.tile.login.loginActivity;
import torbetra.android.healthcard.tile.news.AndroidRssReaderActivity;
import torbetra.android.healthcard.tile.overviews.OverviewMenuActivity;
import torbetra.android.healthcard.tile.pass.PersonPassActivity;
import torbetra.android.healthcard.tile.personalacc.PersonalAccountActivity;
import torbetra.android.healthcard.tile.preferences.PreferencesMenuActivity;
import torbetra.android.healthcard.tile.sos.SosActivity;

public class HealthStateMenuActivity extends LifeCardBaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onCreate; used by the toggle and closed after each drawer action.
     */
    private DrawerLayout drawerLayout;
    private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    Menu menu;
    View headerView;
    /**
     * Private preferences read by the SOS item for the emerg_ok and emerg_ok_guest flags.
     */
    private SharedPreferences prefs;
    /**
     * Assigned only when the choose-user item is picked.
     */
    ProgressTracker progressTracker;
    TextView headerUserName;


    /**
     * The session is cleared before invalidateOptionsMenu, and the progress steps are emptied and
     * the current step set to 0 before the desktop starts.
     */
    private void logout() {
        SessionHolder.getInstance().clearSession();
        invalidateOptionsMenu();
        resetStores();
        ProgressTracker.getInstance().clearSteps();
        ProgressTracker.getInstance().setCurrentStep(0);
        Intent intent = new Intent(this, DesktopActivity.class);
        // If a desktop instance is already in the task, CLEAR_TOP finishes the activities above
        // it, including this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Each tile starts its detail activity with no extras; the detail screens shown here read the
     * current Report from SnapshotHolder instead.
     */
    private void setupTileListeners() {
        // Allergies
        DesktopTileView allergyTile = findViewById(R.id.allergyTile);
        allergyTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HealthStateMenuActivity.this, AlergyInfoActivity.class);
                startActivity(i);
            }
        });

        // Anamnesis
        DesktopTileView anamnesisTile = findViewById(R.id.anamnesisTile);
        anamnesisTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HealthStateMenuActivity.this, AnamnesisInfoActivity.class);
                startActivity(i);
            }
        });

        // Medicine
        DesktopTileView medicineTile = findViewById(R.id.medicineTile);
        medicineTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HealthStateMenuActivity.this, MedicamentsInfoActivity.class);
                startActivity(i);
            }
        });

        // Health events
        DesktopTileView healthEventsTile = findViewById(R.id.healthEventsTile);
        healthEventsTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HealthStateMenuActivity.this, HealthEventsInfoActivity.class);
                startActivity(i);
            }
        });

        // Other details
        DesktopTileView otherDetailsTile = findViewById(R.id.otherDetailsTile);
        otherDetailsTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HealthStateMenuActivity.this, OtherInformationActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Always returns true. Closing the drawer sits inside the try, so an exception skips it and
     * only shows the server_error toast.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.nav_sos:
                    Intent startIntent;
                    // SOS needs a session: without one a warning is shown. With one, either stored
                    // flag goes straight to SosActivity; otherwise the user first types a
                    // temporary number.
                    if (SessionHolder.getInstance().getSession() == null) {
                        Dialog messageDialog = DialogHelper.showMessage(this, getString(R.string.invalid_user),
                                getString(R.string.check_login_or_local_user),
                                android.R.drawable.ic_dialog_alert, true);
                        messageDialog.show();
                    } else {
                        if (prefs.getBoolean("emerg_ok", false) || prefs.getBoolean("emerg_ok_guest", false)) {
                            startIntent = new Intent(this, SosActivity.class);
                            startActivity(startIntent);
                        } else {
                            final Dialog emergencyNumberDialog = DialogHelper.showCustomDialog(this,
                                    getString(R.string.set_temp_emerganci_number), -1, true, R.layout.emerg_number_dialog,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface which, int whichButton) {
                                            final EditText numberEditText = ((androidx.appcompat.app.AlertDialog) which).findViewById(R.id.emergNumberEditText);
                                            // The typed number is stored as the session's summary
                                            // before SosActivity is started.
                                            SessionHolder.getInstance().getSession().setSummary(numberEditText.getText().toString());
                                            Intent i = new Intent(HealthStateMenuActivity.this, SosActivity.class);
                                            startActivity(i);
                                        }
                                    });
                            emergencyNumberDialog.show();
                        }
                    }
                    break;
                case R.id.nav_login:
                    // With a session the login item offers logout behind a yes/no dialog; without
                    // one it opens the login screen.
                    if (SessionHolder.getInstance().hasSession()) {
                        // Already signed-in: offer user-initiated logout flow
                        final Dialog logoutDialog = DialogHelper.showYesNo(
                                this,
                                getResources().getString(R.string.logout),
                                getResources().getString(R.string.logout_text),
                                -1,
                                true,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface which, int whichButton) {
                                        logout();
                                    }
                                }
                        );
                        logoutDialog.show();
                    } else {
                        openActivity(loginActivity.class);
                    }
                    break;
                // Both ids lead to the desktop.
                case R.id.home:
                case R.id.main_page:
                    openActivity(DesktopActivity.class);
                    break;
                case R.id.nav_about:
                    openActivity(AboutAppActivity.class);
                    break;
                case R.id.nav_healthCard:
                    // This and the other session-gated items below fall back to loginActivity when
                    // hasSession is false.
                    if (SessionHolder.getInstance().hasSession()) {
                        openActivity(LifeCardMenuActivity.class);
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
                case R.id.nav_healthDiary:
                    if (SessionHolder.getInstance().hasSession()) {
                        openActivity(HealthDiaryFragmentActivity.class);
                    } else {
                        openActivity(loginActivity.class);
                    }
                    break;
                case R.id.nav_healthGuide:
                    openActivity(HealthGuidePrefActivity.class);
                    break;
                case R.id.nav_settings:
                    openActivity(PreferencesMenuActivity.class);
                    break;
                case R.id.nav_news:
                    openActivity(AndroidRssReaderActivity.class);
                    break;
                case R.id.nav_help:
                    openActivity(HelpScreenActivity.class);
                    break;
                case R.id.nav_summary:
                    if (SessionHolder.getInstance().hasSession()) {
                        openActivity(OverviewMenuActivity.class);
                    } else {
                        openActivity(loginActivity.class);
                    }
                    break;
                case R.id.nav_pass:
                    if (SessionHolder.getInstance().hasSession()) {
                        openActivity(PersonPassActivity.class);
                    } else {
                        openActivity(loginActivity.class);
                    }
                    break;
                case R.id.nav_chooseUser:
                    // With zero steps the login screen opens and the inner break skips the picker;
                    // otherwise showMemberPicker gets the tracker and the session holder.
                    progressTracker = ProgressTracker.getInstance();
                    if (progressTracker.countSteps() == 0) {
                        openActivity(loginActivity.class);
                        break;
                    }
                    SessionHolder sessionData = SessionHolder.getInstance();
                    showMemberPicker(progressTracker, sessionData);
                    break;
            }
            // Runs after every id, matched or not, unless an exception was thrown.
            drawerLayout.closeDrawer(Gravity.START);

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Starts the given activity with a plain intent and no flags; most drawer items go through
     * here.
     */
    public void openActivity(Class activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    //method for tinting menu items in navigation view
    public MenuItem[] tintMenuItems(MenuItem[] arrayOfMenuItems, int colorId) {
        for (int i = 0; i < arrayOfMenuItems.length; i++) {
            SpannableString spanString = new SpannableString(arrayOfMenuItems[i].getTitle().toString());
            spanString.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(this, colorId)), 0, spanString.length(), 0);
            arrayOfMenuItems[i].setTitle(spanString);
        }
        return arrayOfMenuItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_state_menu);
        getSupportActionBar().setTitle(R.string.health_state);
        drawerLayout = findViewById(R.id.drawer_layout);
        headerUserName = findViewById(R.id.header_user_name);
        // The toggle is registered as a drawer listener and synced so the action bar icon matches
        // the drawer state; onOptionsItemSelected passes taps to it.
        drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Replaces the health_state title set above; a signed-in user's code replaces it again
        // below.
        getSupportActionBar().setTitle(R.string.unsigned_user);
        final NavigationView navigationView = findViewById(R.id.nav_view);
        menu = navigationView.getMenu();
        headerView = navigationView.getHeaderView(0);
        // This lookup inside the navigation header replaces the earlier one and is the view that
        // receives the session code.
        headerUserName = headerView.findViewById(R.id.header_user_name);
        navigationView.setNavigationItemSelectedListener(this);
        prefs = getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);
        // These seven items are tinted grey by default and turned blue below when a session
        // exists.
        MenuItem[] arrayOfMenuItems = new MenuItem[]{
                menu.findItem(R.id.nav_sos),
                menu.findItem(R.id.nav_chooseUser),
                menu.findItem(R.id.nav_healthCard),
                menu.findItem(R.id.nav_personalAccount),
                menu.findItem(R.id.nav_healthDiary),
                menu.findItem(R.id.nav_summary),
                menu.findItem(R.id.nav_pass)
        };
        tintMenuItems(arrayOfMenuItems, R.color.grey_text);
        //if user is logged in, change state of menu for logged user
        SessionHolder sessionData = SessionHolder.getInstance();
        // For a signed-in user the seven items lose their icons, the header and title show the
        // session code, and the login item is retitled to logout.
        if (sessionData.hasSession()) {
            menu.findItem(R.id.nav_sos).setIcon(null);
            menu.findItem(R.id.nav_chooseUser).setIcon(null);
            menu.findItem(R.id.nav_healthCard).setIcon(null);
            menu.findItem(R.id.nav_personalAccount).setIcon(null);
            menu.findItem(R.id.nav_healthDiary).setIcon(null);
            menu.findItem(R.id.nav_summary).setIcon(null);
            menu.findItem(R.id.nav_pass).setIcon(null);
            headerUserName.setText(sessionData.getSession().getCode());
            getSupportActionBar().setTitle(sessionData.getSession().getCode());
            setItemTitle(menu.findItem(R.id.nav_login), R.string.logout);
            tintMenuItems(arrayOfMenuItems, R.color.blue_text);
        }

        setupTileListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the toggle handle nav drawer presses; otherwise fall back to the default implementation
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void setItemTitle(MenuItem item, int title) {
        item.setTitle(title);
    }
}
