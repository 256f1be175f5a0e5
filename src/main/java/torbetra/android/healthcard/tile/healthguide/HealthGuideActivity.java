/*
 * Lists facilities near a position and opens the detail screen for a tapped one. Without usable
 * fac_address coordinates in the intent, onResume starts LocationService and registers a receiver.
 * The first location broadcast then sets latitude and longitude, shows the facilities and
 * unregisters itself; with coordinates given, onResume shows the facilities directly. Online, a
 * tap runs a LoadTask with this activity as its XmlSource: load sends the opening-hours request
 * and deliver opens FacilityDetailActivity. Offline, the detail screen opens at once. latitude,
 * longitude, selectedId, facilityCount and categoryId feed all the intents built here.
 */
package torbetra.android.healthcard.tile.healthguide;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import app.core.common.contract.Mappable;
import app.contract.XmlSource;
import app.data.db.FacilityDao;
import app.health.store.ItemIndex;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.insurance.xml.OpeningHoursParser;
import app.medical.ParseResult;
import app.tasks.LoadTask;
import app.tasks.SoapRequestBuilder;
import app.util.adapter.PlaceListAdapter;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.desktop.DesktopActivity;
import torbetra.android.healthcard.services.LocationService;

import java.io.IOException;

public class HealthGuideActivity extends HealthGuideBaseActivity implements XmlSource, Mappable
{
  private FacilityDao repository;
  private ListView listView;
  private boolean receiverRegistered = false;
  /**
   * -1 marks a position not yet known, matching the -1 defaults used when reading the coordinate
   * extras.
   */
  private double latitude = -1;
  private double longitude = -1;
  /**
   * Number of facilities requested, taken from the "fac_count" extra; 20 when that extra is an
   * empty string.
   */
  private int facilityCount = 20;
  private int categoryId = 1;
  /**
   * Id of the last tapped row, kept because deliver runs later than the tap and still needs it.
   */
  private long selectedId = -1;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.list_layout);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
    repository = new FacilityDao(this);
    repository.open();
    listView = findViewById(R.id.listLayoutListView);
    readIntentExtras();
    setupItemClickListener();
    // jestli jsem ze vstupnich parametru nezjistil geolokaci
    if (getIntent().getExtras().getDouble("fac_address_latitude", -1) == -1 && getIntent().getExtras().getDouble("fac_address_longitude", -1) == -1)
    {
      // Progress is shown only when both coordinate extras are -1 or absent; onResume applies the
      // same test to choose between the location service and the given coordinates.
      showProgress(getResources().getString(R.string.location_search));
    }
    // Situace kdy nejsou udelena prava polohovat
    if ((ContextCompat.checkSelfPermission(HealthGuideActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        && (ContextCompat.checkSelfPermission(HealthGuideActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
    {
      launchActivity(DesktopActivity.class);
      Toast.makeText(getApplicationContext(), R.string.location_off_permissions_denied, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Both location actions are handled alike, except that the no-location action also raises a
   * warning dialog. Only registerLocationReceiver registers this receiver.
   */
  private final BroadcastReceiver locationReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context a_context, Intent a_intent)
    {
      if (a_intent.getAction().equals("torbetra.android.healthcard.services.LOCATION_BROADCAST")
          || a_intent.getAction().equals("torbetra.android.healthcard.services.LOCATION_BROADCAST_NOLOC"))
      {
        hideProgress();
        // nyni lze bezpecne provest patricne operace
        latitude = a_intent.getDoubleExtra("latitude", 50.078735);
        longitude = a_intent.getDoubleExtra("longitude", 14.447594);
        showFacilities(a_context, latitude, longitude);
        if (a_intent.getAction().equals("torbetra.android.healthcard.services.LOCATION_BROADCAST_NOLOC"))
        {
          DialogHelper.showMessage(a_context, getResources().getString(R.string.warning),
              getResources().getString(R.string.location_not_found), android.R.drawable.ic_dialog_alert, true).show();
        }
        try
        {
          // Unregistering after the first result means later broadcasts are ignored. The
          // IllegalArgumentException is caught in case the receiver is no longer registered.
          a_context.unregisterReceiver(locationReceiver);
        } catch (IllegalArgumentException a_e)
        {
          a_e.printStackTrace();
        }
        receiverRegistered = false;
      }
    }
  };

  private void registerLocationReceiver()
  {
    IntentFilter filter = new IntentFilter();
    filter.addAction("torbetra.android.healthcard.services.LOCATION_BROADCAST");
    filter.addAction("torbetra.android.healthcard.services.LOCATION_BROADCAST_NOLOC");
    registerReceiver(locationReceiver, filter);
    // The flag records the registration, so onPause unregisters only a receiver that was actually
    // registered.
    receiverRegistered = true;
  }

  private void showFacilities(Context a_context, double a_latitude, double a_longitude)
  {
    // The adapter is built after this call and reads the entries of the shared ItemIndex.
    showFacilitiesOnMap(repository, a_latitude, a_longitude, facilityCount, categoryId); // HealthGuideBaseActivity
    listView.setAdapter(new PlaceListAdapter(a_context, R.layout.facility_list_row, R.id.titleTextView, R.id.descriptionTextView, R.id.distanceTextView, ItemIndex
        .getInstance().getEntries()));
  }

  private void readIntentExtras()
  {
    Bundle extras = getIntent().getExtras();
    String facilityCountText = extras.getString("fac_count");
    // The "fac_count" extra must be present and either empty or numeric: "12" gives 12 and ""
    // gives 20, while non-numeric text makes Integer.parseInt throw.
    if (!facilityCountText.equals(""))
    {
      facilityCount = Integer.parseInt(facilityCountText);
    } else
    {
      facilityCount = 20;
    }
    // Category 1 is used when the "fac_category" extra is missing.
    categoryId = extras.getInt("fac_category", 1);
  }

  private void setupItemClickListener()
  {
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        try
        {
          selectedId = id; // jakou jsem kliknul ikonu
          if (AppUtils.isNetworkAvailable(HealthGuideActivity.this))
          {
            HealthGuideActivity.this.showLoading();
            // The row id is mapped back to a facility through ItemIndex, and that facility's code
            // is the only argument passed on for load.
            new LoadTask(HealthGuideActivity.this).execute(ItemIndex.getInstance().findById(id).getCode());
          }
          else
          {
            // Without a network, the detail screen opens without opening hours, and the current
            // position is sent as both the facility address and the default point.
            Intent i = new Intent(HealthGuideActivity.this, FacilityDetailActivity.class);
            i.putExtra("_id", selectedId);
            i.putExtra("fac_address_latitude", latitude);
            i.putExtra("fac_address_longitude", longitude);
            i.putExtra("default_latitude", latitude);
            i.putExtra("default_longitude", longitude);
            startActivity(i);
          }
        } catch (Exception a_e)
        {
          // Any failure, such as an id missing from ItemIndex, shows a server_error toast and
          // prints the message.
          Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_LONG).show();
          System.out.println(a_e.getMessage());
        }
      }
    });
  }

  @Override
  public void deliver(boolean isSuccess, ParseResult result)
  {
    hideProgress();
    Intent i = new Intent(HealthGuideActivity.this, FacilityDetailActivity.class);
    i.putExtra("_id", selectedId);
    i.putExtra("fac_category", categoryId);
    i.putExtra("fac_limit", facilityCount);
    i.putExtra("default_latitude", latitude);
    i.putExtra("default_longitude", longitude);
    // Opening hours are the second ';'-separated payload field, added only on success with status
    // "1": a payload "a;Mo-Fr 8-16" gives "Mo-Fr 8-16". In every other case, a null result
    // included, the detail screen still opens without hours.
    if (result != null && isSuccess && result.getStatus().equals("1") && result.getPayload().split(";").length > 1)
    {
      String openingHours = result.getPayload().split(";")[1];
      i.putExtra("openingHours", openingHours);
    }
    startActivity(i);

  }

  @Override
  public ParseResult load(String... a_args) throws IOException
  {
    // a_args[0] is the facility code from the item click; the uuid comes from private preferences,
    // with an empty string when none is stored.
    String ico = a_args[0];
    SharedPreferences settings = getSharedPreferences("torbetra.android.healthcard.2.0", Context.MODE_PRIVATE);
    String uuid = settings.getString("uuid", "");
    String soapReq = SoapRequestBuilder.buildGetICOOrdHodiny(uuid, ico);
    // An IOException from the request propagates to the caller and is not handled here.
    return SoapRequestBuilder.getInstance().sendRequest("https://eforms.example/eServices2/WSKartaZ?wsdl", "http://kartaz/WSKartaZ/GetICOHours", soapReq, new OpeningHoursParser());
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem a_item)
  {
    if (a_item.getItemId() == R.id.map)
    {
      if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS)
      {
        // The current position goes as both the facility address and the default point, along with
        // the current category and count. zoom_on_fac false makes the map fit bounds.
        Intent i = new Intent(HealthGuideActivity.this, HealthGuideMapActivity.class);
        i.putExtra("fac_address_latitude", latitude);
        i.putExtra("fac_address_longitude", longitude);
        i.putExtra("default_latitude", latitude);
        i.putExtra("default_longitude", longitude);
        i.putExtra("fac_category", categoryId);
        i.putExtra("fac_limit", facilityCount);
        i.putExtra("zoom_on_fac", false);
        startActivity(i);
      }
      else
      {
        GooglePlayServicesUtil.getErrorDialog(GooglePlayServicesUtil.isGooglePlayServicesAvailable(this), this, 0).show();
      }
      return true;
    }
    else if (a_item.getItemId() == android.R.id.home)
    {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(a_item);
  }

  @Override
  public void onBackPressed()
  {
    // Back stops the location service and goes to HealthGuidePrefActivity through launchActivity
    // instead of finishing normally.
    stopLocationService();
    launchActivity(HealthGuidePrefActivity.class);
  }

  private void startLocationService()
  {
    // The check keeps the service from being started again when it is already running, as on
    // repeated onResume calls.
    if (!AppUtils.isServiceRunning(this, LocationService.class))
    {
      Intent intent = new Intent(this, LocationService.class);
      startService(intent);
    }
  }

  // stop se provadi pri opusteni aktivity !!!
  private void stopLocationService()
  {
    if (AppUtils.isServiceRunning(this, LocationService.class))
    {
      Intent service = new Intent(this, LocationService.class);
      stopService(service);
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Closes the DAO opened in onCreate, so it stays open for the whole life of the activity.
    repository.close();
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Location updates stop on every pause and the receiver is dropped; onResume starts and
    // registers them again when no coordinates were given.
    stopLocationService();
    if (receiverRegistered)
    {
      try
      {
        unregisterReceiver(locationReceiver);
      } catch (IllegalArgumentException a_e)
      {
        a_e.printStackTrace();
      }
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    getSupportActionBar().setTitle(R.string.facility_list);
    // Runs on every resume, so returning to this screen either waits for a fresh fix or redraws
    // the list at the given coordinates.
    if ((getIntent().getExtras().getDouble("fac_address_latitude", -1) == -1) && (getIntent().getExtras().getDouble("fac_address_longitude", -1) == -1))
    {
      startLocationService();
      registerLocationReceiver();
    }
    else
    {
      latitude = getIntent().getExtras().getDouble("fac_address_latitude");
      longitude = getIntent().getExtras().getDouble("fac_address_longitude");
      showFacilities(this, latitude, longitude);
    }
  }
}
