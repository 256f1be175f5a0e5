/*
 * Shows any ITwoLineAdapterable items as two-line text rows, asking each item for its first and
 * second line on every bind. The item list is held by reference, and a row view is inflated only
 * when the list offers none to recycle.
 */
package torbetra.android.healthcard.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import torbetra.android.healthcard.interfaces.ITwoLineAdapterable;

import java.util.List;

public class TwoLineAdapter extends BaseAdapter {

	private Context context;
	private int layout, textResource1, textResource2;
	private List<? extends ITwoLineAdapterable> items;

	public TwoLineAdapter(Context context, int layout, int textResource1,
			int textResource2, List<? extends ITwoLineAdapterable> items) {

		this.context = context;
		this.layout = layout;
		this.textResource1 = textResource1;
		this.textResource2 = textResource2;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	/**
	 * Every row reports id 0, so callers must use the position or getItem to find the item.
	 */
	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (v == null) {
			v = vi.inflate(layout, parent, false);
		}

		TextView textView = (TextView) v.findViewById(textResource1);
		// Both lines are set on every bind, so a recycled row never keeps text from its last item.
		textView.setText(items.get(position).getFirstLine());

		TextView textView2 = (TextView) v.findViewById(textResource2);
		textView2.setText(items.get(position).getSecondLine());

		return v;
	}
}
