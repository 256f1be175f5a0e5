package app.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adapter for headers and list view items 
 */
public class SectionedAdapter extends BaseAdapter{
    /**
     * LinkedHashMap keeps sections in insertion order, matching the order of headers.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();  
    public final ArrayAdapter<String> headers;	
	
	/**
	 * Constructs a new SectionedAdapter using line+item layout
	 * @param context Context
	 * @param headerLayout int
	 */
	public SectionedAdapter(Context context, int headerLayout){				
		headers = new ArrayAdapter<String>(context, headerLayout);								
	}
	
	/**
	 * Adds a new section to the adapter
	 * @param sectionHeader String - Section header
	 * @param sectionAdapter Adapter - the corresponding adapter
	 */
	public void addSection(String sectionHeader, Adapter sectionAdapter){
		// A repeated header adds no second header row; its adapter replaces the earlier one in the
		// map, so headers and sections stay in step.
		if (!sections.containsKey(sectionHeader))
			headers.add(sectionHeader);
		sections.put(sectionHeader, sectionAdapter);
	}
	
	@Override
	public int getCount() {
		int total = 0;
		for(Adapter adapter: sections.values()){
			// Each section takes its item count plus one header row.
			total += adapter.getCount()+1;
		}		
		
		return total;
	}

	@Override
	public Object getItem(int position) {
		// Walks sections subtracting each section's size; position 0 within a section is its
		// header, e.g. with sizes 3 and 2 items, position 4 is the second header.
		for(Object section: sections.keySet()){
			Adapter adapter = sections.get(section);
			int size = adapter.getCount()+1;
			if(position == 0)
				return (section);
			
			if(position < size)
				return (adapter.getItem(position-1));
				
			// else skip past it
			position -= size;			
		}		
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position){
		// Type 0 is reserved for headers; each section's types are shifted past those of earlier
		// sections.
		int type = 1;
		for(Object section: sections.keySet()){
			Adapter adapter = sections.get(section);
			int size = adapter.getCount()+1;
			
			if(position==0)
				return 0;
			
			if(position < size)
				return (type + adapter.getItemViewType(position - 1));
				
			// else skip past it
			position -= size;
			type+= adapter.getViewTypeCount();
		}	
		
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionIndex=0;
		for(Object section: sections.keySet()){
			Adapter adapter = sections.get(section);
			int size = adapter.getCount()+1;
			
			// sectionIndex tracks the header index in the same order as the map.
			if(position == 0)
				return headers.getView(sectionIndex, convertView, parent);
			
			if(position < size)
				return adapter.getView(position-1, convertView, parent);
			
			// else skip past it
			position -= size;
			sectionIndex++;
		}		
		
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// assume that headers count as one, then total all views
		int total = 1;
		
		for(Adapter adapter: sections.values()){
			total += adapter.getViewTypeCount();
		}		
		
		return total;
	}
	
	@Override
	public boolean isEnabled(int position){
		// Header rows are not clickable.
		return(getItemViewType(position) != 0);
	}
}
