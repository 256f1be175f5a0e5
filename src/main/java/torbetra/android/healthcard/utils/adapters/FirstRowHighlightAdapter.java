/*
 * Lists any objects as single text rows using each item's toString, with the first row in bold
 * italic and every other row in normal style. Row views are inflated only when the list offers
 * none to recycle.
 */
package torbetra.android.healthcard.utils.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class FirstRowHighlightAdapter extends BaseAdapter {

	private Context context;
	private int layout;
	private int textResource;
	private List<?> items;

	public FirstRowHighlightAdapter(Context context, int layout,
			List<?> items, int textResource) {
		this.context = context;
		this.layout = layout;
		this.textResource = textResource;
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
	 * Every row reports id 0, so ids cannot tell rows apart.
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

		TextView textView = (TextView) v.findViewById(textResource);
		// A null item throws NullPointerException here.
		textView.setText(items.get(position).toString());

		// Other rows are set back to normal, as a recycled first-row view would keep its bold italic.
		if (position == 0) {
			textView.setTypeface(null, Typeface.BOLD_ITALIC);
		} else {
			textView.setTypeface(null, Typeface.NORMAL);
		}
		return v;
	}

}
