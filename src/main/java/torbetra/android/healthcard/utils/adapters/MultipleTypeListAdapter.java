package torbetra.android.healthcard.utils.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Joins several adapters into one list, shown in the order their sections were added. A row
 * position is mapped to a section by subtracting each earlier section's count in turn.
 */
public class MultipleTypeListAdapter extends BaseAdapter {

	public MultipleTypeListAdapter(Context context) {
	}

	/**
	 * LinkedHashMap keeps sections in insertion order. Adding a caption that already exists
	 * replaces that adapter but keeps its original place.
	 */
	public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();

	public void addSection(String caption, Adapter adapter) {
		sections.put(caption, adapter);
	}

	@Override
	public Object getItem(int position) {
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount();

			if (position < size)
				return adapter.getItem(position);
			position -= size;
		}
		return null;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : this.sections.values())
			total += adapter.getCount();
		return total;
	}

	/**
	 * View types are offset by the view type counts of earlier sections. For example, if section A
	 * has 2 types and B has 1, B's type 0 becomes 2. getViewTypeCount gives the sum of the
	 * sections' counts.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		for (Object section : sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount();
			if (position < size)
				return (type + adapter.getItemViewType(position));
			position -= size;
			type += adapter.getViewTypeCount();
		}
		// -1 is returned for positions past the last section.
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		// At least 1, as a list requires, also while no section has been added.
		int total = 0;
		for (Adapter adapter : this.sections.values())
			total += adapter.getViewTypeCount();
		return Math.max(total, 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount();

			if (position < size)
				return adapter.getView(position, convertView, parent);
			position -= size;
		}
		return null;
	}

	public boolean areAllItemsSelectable() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * The flat position is used as the id, so ids change when sections grow.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
