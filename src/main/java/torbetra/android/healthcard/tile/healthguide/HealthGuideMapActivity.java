/*
 * Shows facilities and a starting point on a Google map. onCreate reads the facility id,
 * coordinates, zoom flag, limit and category from the extras, opens the FacilityDao and requests
 * the map from the fragment. onMapReady then calls showFacilitiesOnMap, adds a marker for each
 * ItemIndex entry plus the starting point, and configures the map. The first camera change places
 * the camera once, either fitting the address and first entry or zooming onto one facility.
 * Tapping a marker's info window opens directions from the default point in an external maps app.
 */
package torbetra.android.healthcard.tile.healthguide;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.core.common.contract.Mappable;
import app.data.db.FacilityDao;
import app.health.store.ItemIndex;
import app.medical.Facility;

import torbetra.android.healthcard.R;
import torbetra.android.healthcard.desktop.DesktopActivity;

/**
*
* Mapa
*
*/
public class HealthGuideMapActivity extends HealthGuideBaseActivity implements Mappable, OnMapReadyCallback
{
  private FacilityDao repository;
  private GoogleMap map;
  /**
   * -1 is the default when the coordinate extras are missing; these coordinates feed both
   * showFacilitiesOnMap and the bounds in updateCamera.
   */
  private double facLatitude = -1;
  private double facLongitude = -1;
  private boolean zoomOnFac = false;   
  private long facilityId = -1;
  private int facilityLimit = -1;
  private int facilityCategory = -1;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.health_guide_map_activity);
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    facilityId = getIntent().getExtras().getLong("_id", -1);
    facLatitude = getIntent().getExtras().getDouble("fac_address_latitude", -1);
    facLongitude = getIntent().getExtras().getDouble("fac_address_longitude", -1);
    zoomOnFac = getIntent().getExtras().getBoolean("zoom_on_fac", false);    
    facilityLimit = getIntent().getExtras().getInt("fac_limit", -1);
    facilityCategory = getIntent().getExtras().getInt("fac_category", -1);
    repository = new FacilityDao(this);
    repository.open();
    // The layout must contain a SupportMapFragment with the id map, or the cast or getMapAsync
    // fails; map stays null until onMapReady.
    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    mapFragment.getMapAsync(this);
    // Situace kdy nejsou udelena prava polohovat
    if ((ContextCompat.checkSelfPermission(HealthGuideMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        && (ContextCompat.checkSelfPermission(HealthGuideMapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
    {
      launchActivity(DesktopActivity.class);
      Toast.makeText(getApplicationContext(), R.string.location_off_permissions_denied, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    getSupportActionBar().setTitle(R.string.facility_map);
  }

  @Override
  protected void onStart()
  {
    // Opens the DAO again on each start, pairing with the close in onStop.
    super.onStart();
    repository.open();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    repository.close();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // The map menu item leaves this screen by finishing, returning to the screen that opened it.
    if (item.getItemId() == R.id.map)
    {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onMapReady(GoogleMap a_googleMap)
  {
    map = a_googleMap;
    // This order runs showFacilitiesOnMap before addMarkers, which reads the ItemIndex entries,
    // and configures the map last.
    showFacilitiesOnMap(repository, facLatitude, facLongitude, facilityLimit, facilityCategory); // HealthGuideBaseActivity
    addMarkers();
    setupMap();
  }

  private void setupMap()
  {
    if (map != null)
    {
      map.getUiSettings().setZoomControlsEnabled(true);
      map.getUiSettings().setCompassEnabled(true);
      map.getUiSettings().setMyLocationButtonEnabled(true);
      map.getUiSettings().setZoomGesturesEnabled(true);
      try
      {
        // This call throws SecurityException without location permission; the catch shows a toast
        // and the rest of the setup continues.
        map.setMyLocationEnabled(true);
      } catch (SecurityException a_e)
      {
        Toast.makeText(this, "Práva odepřena", Toast.LENGTH_LONG).show();
      }
      map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
      map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
      {
        @Override
        public void onInfoWindowClick(Marker a_marker)
        {
          StringBuilder stringBuilder = new StringBuilder();
          LatLng coords = a_marker.getPosition();
          // For a default point 50.1,14.4 and a marker at 49.9,14.5, the query becomes
          // saddr=50.1,14.4&daddr=49.9,14.5&mode=transit, which asks for transit directions.
          stringBuilder.append("http://maps.google.com/maps?saddr=");
          stringBuilder.append(getIntent().getExtras().getDouble("default_latitude"));
          stringBuilder.append(",");
          stringBuilder.append(getIntent().getExtras().getDouble("default_longitude"));
          stringBuilder.append("&daddr=" + coords.latitude + "," + coords.longitude + "&mode=transit");
          Intent intent = new Intent(Intent.ACTION_VIEW,
              Uri.parse(stringBuilder.toString()));
          // The explicit maps-app class is tried first. If that activity is missing, the same URI
          // is retried as a plain view intent, and the install toast appears only if nothing
          // handles it.
          intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
          try
          {
            startActivity(intent);
          } catch (ActivityNotFoundException ex)
          {
            try
            {
              Intent unrestrictedInt = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuilder.toString()));
              startActivity(unrestrictedInt);
            } catch (ActivityNotFoundException innerEx)
            {
              Toast.makeText(HealthGuideMapActivity.this, "Prosím, nainstalujte MAP aplikaci", Toast.LENGTH_LONG).show();
            }
          }
        }
      });
      map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
      {
        @Override
        public void onCameraChange(CameraPosition a_position)
        {
          // The listener removes itself after one call, so the camera is placed only once and the
          // moves updateCamera makes do not trigger it again.
          updateCamera();
          // po me nic nedelat :)
          map.setOnCameraChangeListener(null);
        }

      });
    }
  }

  private void updateCamera()
  {
    if (!zoomOnFac)
    {
      LatLngBounds.Builder builder = new LatLngBounds.Builder();
      builder.include(new LatLng(facLatitude, facLongitude));
      // Fits the view to the given address and the first entry; with no entries, to the address
      // alone.
      if (!ItemIndex.getInstance().getEntries().isEmpty())
      {
        builder.include(new LatLng(ItemIndex.getInstance().getEntries().get(0).getLatitude(),
            ItemIndex.getInstance().getEntries().get(0).getLongitude()));
      }
      LatLngBounds bounds = builder.build();
      // The padding of 20 is in pixels around the fitted bounds; with only the address included,
      // the bounds are a single point.
      map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));

    } else
    {
      // Centres on the facility with the given id, then animates to zoom level 18; an id missing
      // from ItemIndex leaves the camera where it was.
      Facility facility = ItemIndex.getInstance().findById(facilityId);
      if (facility != null)
      {
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(facility.getLatitude(), facility.getLongitude())));
        map.animateCamera(CameraUpdateFactory.zoomTo(18));
      }
    }
  }

  /**
   * Adds one marker per ItemIndex entry, then one starting-point marker at default_latitude and
   * default_longitude, which Bundle.getDouble reads as 0.0 when absent.
   */
  protected void addMarkers()
  {
    for (Facility facility : ItemIndex.getInstance().getEntries())
    {
      // Each marker is titled with the facility name, and its snippet is a newline followed by the
      // navigation_bubble text.
      map.addMarker(new MarkerOptions().position(new LatLng(facility.getLatitude(), facility.getLongitude())).title(facility.getName())
          .snippet((new StringBuilder()).append("\n").append(getResources().getString(R.string.navigation_bubble)).toString()));

    }
    // Extra marker for the starting point, drawn in azure so it stands apart from the facility
    // markers.
    map.addMarker(new MarkerOptions().position(new LatLng(getIntent().getExtras().getDouble("default_latitude"),
        getIntent().getExtras().getDouble("default_longitude"))).title("Výchozí bod")
        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));

  }

  @Override
  public void onBackPressed()
  {
    // Back just finishes this screen.
    finish();
  }

}
