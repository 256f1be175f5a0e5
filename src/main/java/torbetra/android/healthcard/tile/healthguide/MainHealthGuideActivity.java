/*
 * Base for health-guide screens: it adds a map button to the menu of Mappable subclasses and gives
 * subclasses a helper that fills a facility data source around a location.
 */
package torbetra.android.healthcard.tile.healthguide;

import android.os.Bundle;
import android.view.Menu;

import app.ui.styleables.ImportActivity;
import torbetra.android.healthcard.R;
import torbetra.android.healthcard.database.datasources.FacilityDataSource;
import app.core.common.contract.Mappable;

public class MainHealthGuideActivity extends ImportActivity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Only activities implementing Mappable get the map button; returning true always shows the
	 * menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// mappable activities
		if(this instanceof Mappable){
			getMenuInflater().inflate(R.menu.map_button_menu, menu);
		}
		return true;
	}
	
	/**
	 * Besides the coordinates, category and search index, passes the squared cosine of the
	 * latitude. At latitude 60 the cosine is 0.5, so the value is 0.25.
	 */
	protected void fillPlaceList(FacilityDataSource dataSource, double lat, double lon, int category, int searchIndex) {
    	
		// fill facilities
		dataSource.fillFacilities(
				lat, 
				lon, 
				category,			
				Math.pow( Math.cos(Math.toRadians(lat)), 2), 
				searchIndex);
	}
}
