package torbetra.android.healthcard.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows one image and one line of text per row.
 * 
 * @param Context
 *            context of current application
 * @param int layout
 *            specified layout
 * @param int textViewResource
 *            resource for text (R.id.xy)
 * @param int imageArea
 *            resource for image (R.id.xy)
 * @param int[] drawable
 *            images to display
 * @param String []
 *            items to display
 * 
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private int layout, textViewResource, imageArea;
	private String[] items;
	private int[] drawable;

	/**
	 * drawable and items are matched by index. Row count comes from items, so drawable must be at
	 * least as long.
	 */
	public ImageAdapter(Context context, int layout, int textViewResource,
			int imageArea, int[] drawable, String[] items) {

		this.context = context;
		this.layout = layout;
		this.textViewResource = textViewResource;
		this.imageArea = imageArea;
		this.drawable = drawable;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String text;
		View v = convertView;
		ImageView imageView;
		TextView textView;

		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (v == null) {
			v = vi.inflate(layout, parent, false);
		}

		imageView = (ImageView) v.findViewById(imageArea);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(drawable[position]);

		text = items[position];
		textView = (TextView) v.findViewById(textViewResource);
		textView.setText(text);

		return v;
	}
}
