/*
 * Backs a list of Question events, each row showing an icon, a name and a start–end time, with
 * overdue rows in red. getView reuses or inflates a row and picks the icon from the event type's
 * id. It formats both timestamps with AppUtils.formatTimestamp, then parses the end text back with
 * parseDateOrNow to compare it with now. The layout's own colour lists are captured from the first
 * bound row and restored on rows that are not overdue.
 */
package app.util.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.helper.AppUtils;
import app.medical.form.Question;

import java.util.Date;
import java.util.List;

public class EventListAdapter  extends BaseAdapter {
	private final int[] iconList;
	private final Context context;
	private final List<Question> events;		
	private final int layout;
	private final int titleId;
	private final int timeId;
	private final int imageId;
	// The layout's own text colours, taken from the first row before any row is coloured red.
	private ColorStateList titleColors, timeColors;
	
	public EventListAdapter(Context context, int layout, int titleId, int timeId, int imageId, int[] icons, List<Question> events){
		this.context = context;
		this.layout = layout;
		this.titleId = titleId;
		this.timeId = timeId;
		this.imageId = imageId;
		this.iconList = icons;
		this.events = events;
	}	
	
	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the event's own id.
		return events.get(position).getId();		
	}
	
	@Override
	public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);		
        View rowView = convertView;
        int iconIndex;	        
        
        if(rowView == null)
        	rowView = layoutInflater.inflate(layout, parent, false);	 
        
        // Type id n selects icons[n-1], so type 1 uses icons[0]. An event with no type uses
        // icons[3], so the array needs at least four entries.
        iconIndex = events.get(position).getEventType() == null ? 3 : (int)events.get(position).getEventType().getId() - 1;
        
        ImageView theImage = (ImageView) rowView.findViewById(imageId);
        theImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        theImage.setImageResource(iconList[iconIndex]);               
        
        TextView theTextView = (TextView) rowView.findViewById(titleId);
        theTextView.setText(events.get(position).getName()); 
        
        TextView theTimeView = (TextView) rowView.findViewById(timeId);
        if(titleColors == null){
        	titleColors = theTextView.getTextColors();
        	timeColors = theTimeView.getTextColors();
        }
        // Start and end time hold the timestamps in epoch milliseconds.
        String startTime = AppUtils.formatTimestamp(events.get(position).getStartTime(),"dd.MM.yyyy, HH:mm");
        String endTime = AppUtils.formatTimestamp(events.get(position).getEndTime(),"dd.MM.yyyy, HH:mm");
        // State id 4 leaves the time line blank; every other state shows "start - end".
        theTimeView.setText(events.get(position).getState().getId() != 4 ? startTime + " - " + endTime : "");
        
        Date now = new Date();
        // The end time is reread from the minute-precision text, so seconds are lost. If parsing
        // fails, the returned time is no earlier than now, so the row is not coloured red.
        Date endDate = AppUtils.parseDateOrNow(endTime, "dd.MM.yyyy, HH:mm");
        // Condition id 2 with an end time already past turns the row red; any other row gets the
        // layout's colours back, as a recycled row may have been red.
        if(endDate.before(now) && events.get(position).getState().getId() == 2){
        	theTextView.setTextColor(Color.RED);
        	theTimeView.setTextColor(Color.RED);
        	// A zero radius removes the text shadow.
        	theTextView.setShadowLayer(0, 0, 0, Color.parseColor("#ededed"));
        	theTimeView.setShadowLayer(0, 0, 0, Color.WHITE);        	
        } else {
        	theTextView.setTextColor(titleColors);
        	theTimeView.setTextColor(timeColors);
        }
        
        return rowView;
	}
}
