/*
 * Shows any list as single-line text rows using each item's toString(), with the first row in bold
 * italic. Rows are reused when the list passes a convertView, and the typeface is set on every
 * bind. Every item id is 0.
 */
package app.util.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class TextListAdapter extends BaseAdapter {
	private final Context context;
	private final List<?> items;		
	private final int layout;
	private final int titleId;
	
	/**
	 * The list comes before the title view id in this parameter order.
	 */
	public TextListAdapter(Context context, int layout, List<?> list, int titleId){
		this.context = context;
		this.layout = layout;
		this.titleId = titleId;
		this.items = list;	
		
	}	
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;		
	}
	
	@Override
	public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertView;
        
        if(rowView == null)
        	rowView = layoutInflater.inflate(layout, parent, false);            
        
        TextView theTextView = (TextView) rowView.findViewById(titleId);
        // Any object type works, since only toString() is shown.
        theTextView.setText(items.get(position).toString());
        
        // The first row is bold italic; other rows are set back to normal, as a recycled view may
        // come from the first row.
        if(position == 0){
        	theTextView.setTypeface(null, Typeface.BOLD_ITALIC);	
        } else {
        	theTextView.setTypeface(null, Typeface.NORMAL);
        }
        
        return rowView;
	}
}
