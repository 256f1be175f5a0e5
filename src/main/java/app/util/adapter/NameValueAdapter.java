/*
 * Binds any list of Listable items to rows of the given layout, with getLabel() in the name view
 * and getDetail() in the value view. getView reuses convertView when it is given and inflates
 * otherwise. Every item id is 0, so ids do not tell rows apart.
 */
package app.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.contract.Listable;

import java.util.List;

public class NameValueAdapter extends BaseAdapter {
	private final Context context;
	private final List<? extends Listable> items;			
	private final int layout;
	private final int nameId;
	private final int valueId;
	
	public NameValueAdapter(Context context, int layout, int nameId, int valueId, List<? extends Listable> list){
		this.context = context;
		this.layout = layout;
		this.nameId = nameId;
		this.valueId = valueId;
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
        
        if(rowView == null){
        	// Inflating against the parent without attaching gives the row the parent's layout
        	// parameters and leaves attaching to the list.
        	rowView = layoutInflater.inflate(layout, parent, false);
        }            
        
        TextView theNameView = (TextView) rowView.findViewById(nameId);
        theNameView.setText(items.get(position).getLabel());
        
        TextView theValueView = (TextView) rowView.findViewById(valueId);
        theValueView.setText(items.get(position).getDetail());
        
        return rowView;
	}
}
