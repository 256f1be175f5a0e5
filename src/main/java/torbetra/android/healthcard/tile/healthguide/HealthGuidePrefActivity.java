/*
 * Gathers a facility search from the user and starts HealthGuideActivity with category id, count
 * and coordinate extras. On OK the inputs are saved to SharedPreferences. The current-position
 * branch then starts the search at once with -1,-1 coordinates. The address branch instead starts
 * a LoadTask whose load() geocodes the typed text over HTTP and whose deliver() parses the
 * "lat;lng" reply and starts the same search. onCreate must fill the category spinner before
 * restoreSettings selects a position in it, and the drawer sends session-only items to login when
 * no session exists.
 */
package torbetra.android.healthcard.tile.healthguide;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.contract.XmlSource;
import app.data.db.FacilityDao;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.medical.ParseResult;
import app.health.store.ProgressTracker;
import app.health.store.SessionHolder;
import app.tasks.LoadTask;
import app.tasks.SoapRequestBuilder;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.desktop.DesktopActivity;
import torbetra.android.healthcard.tile.about.AboutAppActivity;
import torbetra.android.healthcard.tile.healthdiary.HealthDiaryFragmentActivity;
import torbetra.android.healthcard.tile.help.HelpScreenActivity;
import torbetra.android.healthcard.tile.lifecard.LifeCardMenuActivity;
import torbetra.android.healthcard.tile.login.loginActivity;
import torbetra.android.healthcard.tile.news.AndroidRssReaderActivity;
import torbetra.android.healthcard.tile.overviews.OverviewMenuActivity;
import torbetra.android.healthcard.tile.pass.PersonPassActivity;
import torbetra.android.healthcard.tile.personalacc.PersonalAccountActivity;
import torbetra.android.healthcard.tile.preferences.PreferencesMenuActivity;
import torbetra.android.healthcard.tile.sos.SosActivity;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen for the facility search: the user picks a category, a result count and either a
 * typed address or the current GPS position, and the choice opens HealthGuideActivity. It also
 * serves as an XmlSource, so LoadTask calls load() off the screen and hands the result to
 * deliver().
 */
public class HealthGuidePrefActivity extends HealthGuideBaseActivity implements
        NavigationView.OnNavigationItemSelectedListener, XmlSource
{
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private SharedPreferences prefs;
    Menu navMenu;
    android.view.View navHeader;
    /**
     * Opened in onCreate and again in onStart, closed in onStop; its category cursor backs the
     * spinner.
     */
    private FacilityDao facilityDb;
    private Spinner categorySpinner;
    private EditText addressEdit, countEdit;
    private RadioButton addressRadio;
    private RadioGroup radioGroup;
    private Button okButton;
    /**
     * Assigned only when the choose-user drawer item is picked.
     */
    ProgressTracker progressTracker;
    TextView headerUserName;
    /**
     * Holds the latest GPS prompt so onDestroy can pass it to DialogHelper.dismissIfShowing.
     */
    private AlertDialog alertDialog;

    /**
     * Question shown when the GPS provider is off. The positive button opens the system
     * location-source settings and the negative one only closes the dialog. Nothing here resumes
     * the search, so the user presses OK again after coming back.
     */
    private void promptEnableGps()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Being non-cancelable, back or an outside tap can't dismiss it; one of the two buttons
        // must be chosen.
        builder.setMessage("Zdá se, že máte vyplé GPS. Přejete si jej zapnout?")
                .setCancelable(false).setPositiveButton("Ano", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        }).setNegativeButton("Ne", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Geocodes a URL-encoded address and returns "lat;lng". A network error, a bad JSON body or an
     * empty results array returns null, so the caller does not take it for a hit or for the -1,-1
     * that the GPS branch sends.
     */
    private String geocodeAddress(String address)
    {
        // Each byte read is appended as one char; the lat and lng values parsed below are plain
        // ASCII numbers.
        StringBuilder stringBuilder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        try
        {
            // The address is concatenated into the query string as given, so it must already be
            // URL-encoded, as load() does.
            HttpGet request = new HttpGet(SoapRequestBuilder.resolve("https://maps.googleapis.com/maps/api/geocode/json?address="+address+"&key=YOUR_API_KEY"));
            InputStream stream = client.execute(request).getEntity().getContent();
            int b;
            while ((b = stream.read()) != -1)
            {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            // Closes the connection and with it the response stream.
            client.getConnectionManager().shutdown();
        }
        JSONObject jsonObject;
        double latitude = -1.0d;
        double longitude = -1.0d;
        try
        {
            // If the request failed, the builder is empty and new JSONObject("") throws
            // JSONException, which returns null below; so does an empty results array.
            jsonObject = new JSONObject(stringBuilder.toString());
            // Only the first match is used. For a reply whose results[0].geometry.location is
            // {lat: 50.08, lng: 14.42}, the method returns "50.08;14.42".
            longitude = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lng");

            latitude = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lat");

        } catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        // Double concatenation uses Double.toString, which writes a dot as decimal separator
        // whatever the locale. That lets deliver() split on ";" and parse each half with
        // Double.parseDouble.
        return latitude + ";" + longitude;
    }

    /**
     * The spinner's cursor comes from populateCategorySpinner and is closed here, when the screen
     * is destroyed, not in onStop.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DialogHelper.dismissIfShowing(alertDialog);
        ((ResourceCursorAdapter) categorySpinner.getAdapter()).getCursor().close();
    }

    /**
     * Writes the form under the fac_* keys that restoreSettings reads back. The category is stored
     * as the spinner position, while the intent extras carry the row id from the cursor.
     */
    private void saveSettings()
    {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("fac_count", countEdit.getText().toString());
        ed.putString("fac_address", addressEdit.getText().toString());
        ed.putInt("fac_category", categorySpinner.getSelectedItemPosition());
        ed.putBoolean("fac_address_radio", addressRadio.isChecked());
        ed.apply();
    }

    private void populateCategorySpinner()
    {
        // SimpleCursorAdapter needs an _id column in this cursor, and "name" supplies the label.
        // getSelectedItemId later returns that _id.
        Cursor facilityTypesCursor = facilityDb.getCategories();
        ResourceCursorAdapter dataAdapter = new SimpleCursorAdapter(this,
                android.R.layout.simple_spinner_item, facilityTypesCursor,
                new String[]{"name"},
                new int[]{android.R.id.text1});


        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown_row);

        categorySpinner.setAdapter(dataAdapter);
    }

    private void setupClickListeners()
    {
        okButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(android.view.View v)
            {

                // Saving comes before validation, so an empty count or address is persisted too
                // and shown again next time.
                saveSettings();

                if (countEdit.getText().toString().equals(""))
                {
                    DialogHelper.showMessage(
                            HealthGuidePrefActivity.this,
                            getResources().getString(R.string.error),
                            getResources().getString(
                                    R.string.count_required),
                            android.R.drawable.ic_dialog_alert, true).show();
                    return;
                }

                // Address mode requires text, then a network connection, then geocodes
                // asynchronously. Either failure shows a dialog and starts nothing.
                if (addressRadio.isChecked())
                {
                    if (addressEdit.getText().toString().equals(""))
                    {
                        DialogHelper
                                .showMessage(
                                        HealthGuidePrefActivity.this,
                                        getResources().getString(
                                                R.string.error),
                                        getResources()
                                                .getString(
                                                        R.string.address_required),
                                        android.R.drawable.ic_dialog_alert,
                                        true).show();
                        return;
                    }
                    if (AppUtils.isNetworkAvailable(HealthGuidePrefActivity.this))
                    {
                        // deliver() hides this progress first thing when the task hands back its
                        // result.
                        showProgress(getResources().getString(
                                R.string.getting_address));
                        new LoadTask(HealthGuidePrefActivity.this)
                                .execute();

                    } else
                    {
                        DialogHelper
                                .showMessage(
                                        HealthGuidePrefActivity.this,
                                        getResources().getString(
                                                R.string.connection_error),
                                        getResources()
                                                .getString(
                                                        R.string.check_connection),
                                        android.R.drawable.ic_dialog_alert,
                                        true).show();
                    }

                } else
                {

                    // Only the GPS provider is checked, so a network-only location setting still
                    // leads to the prompt.
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean enabled = locationManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);

                    if (!enabled)
                    {
                        promptEnableGps();
                        return;
                    }

                    // Count is clamped to at least 1: "0" or "-5" become "1", and "20" stays "20".
                    // It travels as a String extra.
                    String facilityCount = countEdit.getText().toString()
                            .equals("") ? "1" : countEdit.getText()
                            .toString();
                    if (Long.parseLong(facilityCount) < 1)
                    {
                        facilityCount = "1";
                    }
                    Intent intent = new Intent(HealthGuidePrefActivity.this,
                            HealthGuideActivity.class);

                    intent.putExtra("fac_category",
                            (int) categorySpinner.getSelectedItemId());

                    intent.putExtra("fac_count", facilityCount);

                    // These are the coordinate extras that deliver() fills with geocoded values;
                    // this branch sends -1,-1 in their place.
                    intent.putExtra("fac_address_latitude", -1.0d);
                    intent.putExtra("fac_address_longitude",-1.0d);
                    startActivity(intent);
                }

            }
        });
        // The address field can be edited and focused only while the address radio is the checked
        // one. Switching to current position disables it but keeps its text.
        radioGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                addressEdit
                        .setEnabled(addressRadio.getId() == checkedId ? true
                                : false);
                addressEdit
                        .setFocusable(addressRadio.getId() == checkedId ? true
                                : false);
                addressEdit
                        .setFocusableInTouchMode(addressRadio.getId() == checkedId ? true
                                : false);

            }
        });
    }

    /**
     * On first run the defaults are count 20, an empty address, the first category and
     * current-position mode. setSelection needs the adapter, so populateCategorySpinner must run
     * first. setupClickListeners runs later, so setChecked here fires no listener, and only the
     * enabled state of the address field is set directly.
     */
    private void restoreSettings()
    {
        countEdit.setText(prefs.getString("fac_count", "20"));
        addressEdit.setText(prefs.getString("fac_address", ""));
        categorySpinner.setSelection(prefs.getInt("fac_category", 0));

        addressRadio.setChecked(prefs.getBoolean("fac_address_radio", false));
        addressEdit.setEnabled(prefs.getBoolean("fac_address_radio", false));

    }

    /**
     * The order matters. Views and prefs are bound before the drawer items are tinted, the spinner
     * is filled before settings are restored, and listeners are attached last.
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facility_preferences);
        drawerLayout = findViewById(R.id.drawer_layout);
        headerUserName = findViewById(R.id.header_user_name);
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // Shows the home icon that drawerToggle, through onOptionsItemSelected, turns into the
        // drawer switch.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navMenu = navigationView.getMenu();
        navHeader = navigationView.getHeaderView(0);
        // Replaces the lookup made above with the view inside the navigation header.
        headerUserName = navHeader.findViewById(R.id.header_user_name);
        navigationView.setNavigationItemSelectedListener(this);


        facilityDb = new FacilityDao(this);
        // Opened here for populateCategorySpinner; onStart opens it again on each start, and
        // onStop closes it.
        facilityDb.open();

        okButton = findViewById(R.id.okButton);
        categorySpinner = findViewById(R.id.categorySpinner);
        addressEdit = findViewById(R.id.addressText);
        countEdit = findViewById(R.id.facilitiesCountEditText);
        addressRadio = findViewById(R.id.addressRadio);
        radioGroup = findViewById(R.id.radioGroup1);

        // The same file holds the emergency flags read in the SOS branch.
        prefs = getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);

        //tint menu items
        MenuItem[] items =
                {
                        navMenu.findItem(R.id.nav_sos),
                        navMenu.findItem(R.id.nav_chooseUser),
                        navMenu.findItem(R.id.nav_healthCard),
                        navMenu.findItem(R.id.nav_personalAccount),
                        navMenu.findItem(R.id.nav_healthDiary),
                        navMenu.findItem(R.id.nav_summary),
                        navMenu.findItem(R.id.nav_pass)
                };

        // Every listed item is greyed first. With a session they lose their icons, the login item
        // reads logout, and the same items are tinted blue.
        tintItems(items, R.color.grey_text);

        if (SessionHolder.getInstance().hasSession())
        {
            navMenu.findItem(R.id.nav_sos).setIcon(null);
            navMenu.findItem(R.id.nav_chooseUser).setIcon(null);
            navMenu.findItem(R.id.nav_healthCard).setIcon(null);
            navMenu.findItem(R.id.nav_personalAccount).setIcon(null);
            navMenu.findItem(R.id.nav_healthDiary).setIcon(null);
            navMenu.findItem(R.id.nav_summary).setIcon(null);
            navMenu.findItem(R.id.nav_pass).setIcon(null);

            setItemTitle(navMenu.findItem(R.id.nav_login), R.string.logout);

            // tintItems rebuilds each title from its plain text, so the blue span replaces the
            // grey one instead of stacking on it.
            tintItems(items, R.color.blue_text);
        }

        populateCategorySpinner();
        restoreSettings();
        setupClickListeners();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            launchActivity(DesktopActivity.class);
            Toast.makeText(getApplicationContext(), R.string.location_off_permissions_denied
                    , Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Pairs with onStop so the database is open while the screen is visible; onCreate has
        // already opened it once before the first start.
        facilityDb.open();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        facilityDb.close();
    }

    /**
     * Starts a fresh DesktopActivity and doesn't call super, so this screen is not finished and
     * stays under it in the back stack.
     */
    public void onBackPressed()
    {
        launchActivity(DesktopActivity.class);
    }


    @Override
    public void setItemTitle(MenuItem item, int resId)
    {
        item.setTitle(resId);
    }

    @Override
    public void deliver(boolean ok, ParseResult result)
    {
        hideProgress();

        // load() always returns status "1", so this only guards against other XmlSource
        // producers or a failed task.
        if (!ok || !result.getStatus().equals("1"))
            return;

        String loc = result.getPayload();

        // A failed geocode arrives as null: the user is told and no search starts.
        if (loc == null)
        {
            DialogHelper.showMessage(this, getResources().getString(R.string.error),
                    getResources().getString(R.string.general_error), android.R.drawable.ic_dialog_alert, true).show();
            return;
        }

        // This is the same clamp as the current-position branch: an empty or below-1 count becomes
        // "1".
        String facilityCount = countEdit.getText().toString().equals("") ? "1"
                : countEdit.getText().toString();
        if (Long.parseLong(facilityCount) < 1)
        {
            facilityCount = "1";
        }
        // Expects the "lat;lng" built by geocodeAddress.
        String[] latlng = loc.split(";");
        String latitude = latlng[0];
        String longitude = latlng[1];

        Intent intent = new Intent(HealthGuidePrefActivity.this,
                HealthGuideActivity.class);

        // From "50.08;14.42", latitude 50.08 and longitude 14.42 go out as double extras.
        intent.putExtra("fac_address_latitude", Double.parseDouble(latitude));
        intent.putExtra("fac_address_longitude", Double.parseDouble(longitude));
        intent.putExtra("fac_category", (int) categorySpinner.getSelectedItemId());
        intent.putExtra("fac_count", facilityCount);
        startActivity(intent);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Set on each resume, so the title is restored after returning from another screen.
        getSupportActionBar().setTitle(R.string.parameters_setup);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The drawer toggle gets the item first, so the home button opens and closes the drawer.
        if (drawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each drawer item launches one screen or dialog. Summary, health card, diary, personal
     * account and pass go to the login screen when no session exists. Any exception skips closing
     * the drawer and shows a server-error toast. It always returns true, so the tapped item shows
     * as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        try
        {
            // Used only by the session-gated cases to pick between their own screen and the login
            // screen.
            Class activityClass = null;

            switch (item.getItemId())
            {
                case R.id.home:
                    launchActivity(DesktopActivity.class);
                    break;

                case R.id.main_page:
                    launchActivity(DesktopActivity.class);
                    break;

                case R.id.nav_healthGuide:
                    // Picking this same screen starts another copy of it through launchActivity.
                    launchActivity(HealthGuidePrefActivity.class);
                    break;

                case R.id.nav_about:
                    launchActivity(AboutAppActivity.class);
                    break;

                case R.id.nav_summary:

                    if (SessionHolder.getInstance().hasSession())
                    {
                        activityClass = OverviewMenuActivity.class;
                    } else
                        activityClass = loginActivity.class;

                    launchActivity(activityClass);
                    break;

                case R.id.nav_healthCard:

                    if (SessionHolder.getInstance().hasSession())
                    {
                        activityClass = LifeCardMenuActivity.class;
                    } else
                        activityClass = loginActivity.class;

                    launchActivity(activityClass);
                    break;

                case R.id.nav_healthDiary:

                    if (SessionHolder.getInstance().hasSession())
                    {
                        activityClass = HealthDiaryFragmentActivity.class;
                    } else
                        activityClass = loginActivity.class;

                    launchActivity(activityClass);
                    break;

                case R.id.nav_personalAccount:
                    if (SessionHolder.getInstance().hasSession())
                    {
                        activityClass = PersonalAccountActivity.class;
                    } else
                        activityClass = loginActivity.class;

                    launchActivity(activityClass);
                    break;

                case R.id.nav_pass:
                    if (SessionHolder.getInstance().hasSession())
                    {
                        activityClass = PersonPassActivity.class;
                    } else
                        activityClass = loginActivity.class;

                    launchActivity(activityClass);
                    break;

                case R.id.nav_settings:
                    launchActivity(PreferencesMenuActivity.class);
                    break;

                case R.id.nav_help:
                    launchActivity(HelpScreenActivity.class);
                    break;

                case R.id.nav_news:
                    launchActivity(AndroidRssReaderActivity.class);
                    break;

                case R.id.nav_sos:

                    // Only this case tests getSession() for null; the gated cases above use
                    // hasSession().
                    if (SessionHolder.getInstance().getSession() == null)
                    {
                        Dialog dialog = DialogHelper.showMessage(this,
                                getString(R.string.invalid_user), getString(R
                                        .string.check_login_or_local_user),
                                android.R.drawable.ic_dialog_alert, true);

                        dialog.show();
                        break;
                    }

                    // Either saved emergency flag opens SOS directly; otherwise a dialog asks for
                    // a number first.
                    if (prefs.getBoolean("emerg_ok",
                            false)
                            || prefs.getBoolean(
                            "emerg_ok_guest", false))

                    {
                        Intent intent = new Intent(this, SosActivity.class);
                        startActivity(intent);
                    } else
                    {
                        Dialog dialog = DialogHelper
                                .showCustomDialog(
                                        this,
                                        getString(R.string.set_temp_emerganci_number),
                                        -1,
                                        true,
                                        R.layout.emerg_number_dialog,
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which)
                                            {
                                                // The listener receives the AlertDialog built from
                                                // emerg_number_dialog, so the number field is found
                                                // through it.
                                                AlertDialog alert = (AlertDialog) dialog;
                                                EditText editText = alert
                                                        .findViewById(R.id.emergNumberEditText);
                                                // The typed number is kept on the current session
                                                // through setSummary and is not written to prefs, so
                                                // the flags checked above stay as they were.
                                                SessionHolder
                                                        .getInstance()
                                                        .getSession()
                                                        .setSummary(editText.getText().toString());
                                                Intent intent = new Intent(HealthGuidePrefActivity.this,
                                                        SosActivity.class);
                                                startActivity(intent);
                                            }

                                        });

                        dialog.show();

                    }

                    break;

                case R.id.nav_chooseUser:
                    progressTracker = ProgressTracker.getInstance();

                    // With no recorded steps the user is sent to login; otherwise showMemberPicker
                    // receives the tracker and the session.
                    if (progressTracker.countSteps() == 0)
                    {
                        launchActivity(loginActivity.class);
                    } else
                    {
                        SessionHolder session = SessionHolder.getInstance();
                        showMemberPicker(progressTracker, session);
                    }

                    break;

                case R.id.nav_login:

                    // Without a session the item acts as a login link; with one it asks for
                    // confirmation before logout().
                    if (!SessionHolder.getInstance().hasSession())
                    {
                        launchActivity(loginActivity.class);
                        break;
                    }

                    Dialog yesNoDialog = DialogHelper.showYesNo(this,
                            getResources().getString(R.string.logout),
                            getResources().getString(R.string.logout_text),
                            -1, true,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    logout();
                                }
                            });
                    yesNoDialog.show();
                    break;
            }
            // Reached only when no exception is thrown, including after the SOS and logout dialogs
            // are shown.
            drawerLayout.closeDrawer(Gravity.START);
        } catch (Exception exc)
        {
            Toast.makeText(getApplicationContext(), R.string.server_error
                    , Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Clears the session, refreshes the options menu, resets stores and empties the progress steps
     * with the current step set back to 0. FLAG_ACTIVITY_CLEAR_TOP finishes the activities above
     * an existing DesktopActivity in the task instead of stacking another one on top.
     */
    private void logout()
    {
        SessionHolder.getInstance().clearSession();
        invalidateOptionsMenu();
        resetStores();
        ProgressTracker.getInstance().clearSteps();
        ProgressTracker.getInstance().setCurrentStep(0);
        Intent intent = new Intent(this, DesktopActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void launchActivity(Class classType)
    {
        // With no flags set, the manifest launch mode decides whether a new instance is stacked.
        Intent intent = new Intent(this, classType);
        startActivity(intent);
    }

    /**
     * params is ignored; the address comes from the text field. Status is always "1", and a failed
     * geocode travels as a null payload that deliver() reports.
     */
    @Override
    public ParseResult load(String... params) throws IOException
    {
        // The whole address is encoded, so reserved characters such as & or # stay in it.
        String address = URLEncoder.encode(addressEdit.getText().toString(), "UTF-8");
        return new ParseResult("1", geocodeAddress(address));
    }

    /**
     * Each title is turned into plain text and given one foreground-color span over its full
     * length. The same array is returned.
     */
    @Override
    public MenuItem[] tintItems(MenuItem[] items, int tintColor)
    {
        for (int i = 0; i < items.length; i++)
        {
            SpannableString s = new SpannableString(items[i].getTitle().toString());
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, tintColor)), 0, s.length(), 0);
            items[i].setTitle(s);
        }
        return items;
    }
}
