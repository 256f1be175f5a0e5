/*
 * Shows facilities as rows with a name, a workplace name and a distance text from
 * AppUtils.formatDistance. getView reuses a recycled row when one is given and sets all three text
 * views on every bind, clearing a line whose value is null. The constructor takes the address view
 * id before the distance view id.
 */
package app.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.helper.AppUtils;
import app.medical.Facility;

import java.util.List;

public class PlaceListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Facility> places;		
	private final int layout;
	private final int cityId;
	private final int distanceId;
	private final int addressId;
	
	public PlaceListAdapter(Context context, int layout, int cityId, int addressId, int distanceId, List<Facility> places){
		this.context = context;
		this.layout = layout;
		this.cityId = cityId;
		this.distanceId = distanceId;
		this.addressId = addressId;
		this.places = places;		
	}	
	
	@Override
	public int getCount() {
		return places.size();
	}

	@Override
	public Object getItem(int position) {
		return places.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the facility's own id.
		return places.get(position).getId();		
	}
	
	@Override
	public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        
        View rowView = convertView;
        
        if(rowView == null)
        	rowView = layoutInflater.inflate(layout, parent, false);	            
        
        // Despite its id name, this view shows the facility's name.
        TextView theCityTextView = (TextView) rowView.findViewById(cityId);
        
        // dual list with address
        TextView theAddressTextView = (TextView) rowView.findViewById(addressId);
        
        TextView theDistView = (TextView) rowView.findViewById(distanceId);
                
        // Null name or workplace name empties its line, so a recycled view keeps no previous text.
        if(places != null){
        	if(places.get(position).getName() != null) {
        		theCityTextView.setText(places.get(position).getName());
        	} else {
        		theCityTextView.setText("");
        	}                
        
        	if(places.get(position).getWorkplaceName() != null){
        		theAddressTextView.setText(places.get(position).getWorkplaceName()); 
        	} else {
        		theAddressTextView.setText("");
        	}
        
        	// getDistance() is in metres and shown through formatDistance.
        	theDistView.setText(AppUtils.formatDistance(places.get(position).getDistance()));
        }
           
        return rowView;
	}
}
