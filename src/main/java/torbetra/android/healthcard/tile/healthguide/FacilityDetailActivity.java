/*
 * Displays one facility's details as a two-line list and can hand that facility on to the map
 * screen. onCreate looks the facility up in ItemIndex by the "_id" extra and reads the opening
 * hours, category and limit extras. If the lookup fails, an error dialog appears whose button
 * finishes the activity. When neither fine nor coarse location permission is granted, it launches
 * DesktopActivity and shows a toast, whatever the lookup result. The map menu item opens
 * HealthGuideMapActivity for this facility, and home or back simply finish.
 */
package torbetra.android.healthcard.tile.healthguide;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import app.core.common.contract.Mappable;
import app.health.store.ItemIndex;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.medical.Facility;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.desktop.DesktopActivity;

public class FacilityDetailActivity extends HealthGuideBaseActivity implements Mappable
{
  private Facility facility;
  private String openingHours;
  private ListView listView;
  private int facilityCategory = -1;
  private int facilityLimit = -1;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.list_layout);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
    listView = findViewById(R.id.listLayoutListView);
    // A missing "_id" extra becomes -1 and is looked up like any other id; a null result takes the
    // error-dialog branch below.
    facility = ItemIndex.getInstance().findById(getIntent().getLongExtra("_id", -1));
    openingHours = getIntent().getStringExtra("openingHours");
    facilityCategory = getIntent().getIntExtra("fac_category", -1);
    facilityLimit = getIntent().getIntExtra("fac_limit", -1);
    if (facility != null)
    {
      populateDetails();
    } else
    {
      DialogHelper.showMessageWithListener(this, getString(R.string.error), getString(R.string.general_error), -1, false, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface a_dialog, int a_which)
        {
          finish();
        }
      }
      ).show();
    }
    // Situace kdy nejsou udelena prava polohovat
    if ((ContextCompat.checkSelfPermission(FacilityDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        && (ContextCompat.checkSelfPermission(FacilityDetailActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
    {
      launchActivity(DesktopActivity.class);
      Toast.makeText(getApplicationContext(), R.string.location_off_permissions_denied, Toast.LENGTH_LONG).show();
    }

  }

  private void populateDetails()
  {
    try
    {
      String facilityName;
      // With no workplace name, only the name is shown; otherwise the label is "name - workplace name".
      if (facility.getWorkplaceName() == null || facility.getWorkplaceName().equals(""))
      {
        facilityName = facility.getName();
      } else
      {
        // For example, name "Clinic" with workplace "Ward B" gives "Clinic - Ward B", while a null
        // or empty workplace gives just "Clinic".
        facilityName = facility.getName() + " - " + facility.getWorkplaceName();
      }
      // A null or empty opening-hours extra gives four rows instead of five. In both branches
      // headers and descr are built in matching order, label i over value i, and must stay the
      // same length.
      if (openingHours != null && !openingHours.equals(""))
      {
        String[] headers = new String[] { getString(R.string.facility), getString(R.string.doc_ico), getString(R.string.street),
            getString(R.string.doc_zip) + ", " + getString(R.string.doc_city), getString(R.string.opening_hours) };
        // Postal code and city share one row, such as "11000, City", matching the combined zip and
        // city header.
        String[] descr = new String[] { facilityName, facility.getCode(), facility.getStreet(), facility.getPostalCode() + ", " + facility.getCity(), openingHours };
        listView.setAdapter(AppUtils.createTwoLineAdapter(this, headers, descr));
      } else
      {
        String[] headers = new String[] { getString(R.string.facility), getString(R.string.doc_ico), getString(R.string.street), getString(R.string.doc_zip) + ", "
            + getString(R.string.doc_city) };
        String[] descr = new String[] { facilityName, facility.getCode(), facility.getStreet(), facility.getPostalCode() + ", " + facility.getCity() };
        listView.setAdapter(AppUtils.createTwoLineAdapter(this, headers, descr));
      }
    } catch (Exception a_e)
    {
      // Any exception while reading the facility or building the adapter ends here with a
      // server_error toast, and the list gets no adapter.
      Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    getSupportActionBar().setTitle(R.string.facility_detail);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem a_item)
  {
    try
    {
      if (a_item.getItemId() == R.id.map)
      {
        // The availability code is queried again in the else branch so the error dialog shows the
        // actual Play Services problem; the request code is 0.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS)
        {
          Intent i = new Intent(FacilityDetailActivity.this, HealthGuideMapActivity.class);
          i.putExtra("_id", facility.getId());
          i.putExtra("fac_address_latitude", facility.getLatitude());
          i.putExtra("fac_address_longitude", facility.getLongitude());
          // The default coordinates are forwarded unchanged from the incoming intent;
          // Bundle.getDouble gives 0.0 for an absent key.
          i.putExtra("default_latitude", getIntent().getExtras().getDouble("default_latitude"));
          i.putExtra("default_longitude", getIntent().getExtras().getDouble("default_longitude"));
          // With zoom_on_fac false the map fits bounds around the facility coordinates sent above,
          // instead of zooming onto one facility.
          i.putExtra("zoom_on_fac", false);
          i.putExtra("fac_category", facilityCategory);
          i.putExtra("fac_limit", 1); // jen jednu pokud bylo vybrane z vice ...
          startActivity(i);
        } else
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
    } catch (Exception a_e)
    {
      // Exceptions from either branch, such as a null facility after a failed lookup, end in a
      // toast rather than a crash.
      Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_LONG).show();
    }
    return super.onOptionsItemSelected(a_item);
  }

  @Override
  public void onBackPressed()
  {
    // Back only finishes, returning to whichever screen started this one.
    finish();
  }

}
