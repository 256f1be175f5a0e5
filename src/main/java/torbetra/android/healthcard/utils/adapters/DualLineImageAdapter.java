/*
 * Binds parallel arrays to list rows: each position shows drawable[position] as a centre-cropped
 * image, plus the items1 and items2 texts, and also an itemsId text when that array was given.
 * getView inflates a row only when the list offers no view to recycle, then fills every view by
 * position.
 */
package torbetra.android.healthcard.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DualLineImageAdapter extends BaseAdapter {

	private Context context;
	private int layout, textViewResource1, textViewResource2, imageArea,
			textViewResource3;
	private String[] items1, items2, itemsId;
	private int[] drawable;

	/**
	 * Leaves itemsId null, so getView never touches the third text view and textViewResource3
	 * stays 0.
	 */
	public DualLineImageAdapter(Context context, int layout,
			int textViewResource1, int textViewResource2, int imageArea,
			int[] drawable, String[] items1, String[] items2) {

		this.context = context;
		this.layout = layout;
		this.textViewResource1 = textViewResource1;
		this.textViewResource2 = textViewResource2;
		this.imageArea = imageArea;
		this.drawable = drawable;
		this.items1 = items1;
		this.items2 = items2;
	}

	public DualLineImageAdapter(Context context, int layout,
			int textViewResource1, int textViewResource2,
			int textViewResource3, int imageArea, int[] drawable,
			String[] items1, String[] items2, String[] itemsId) {

		this.context = context;
		this.layout = layout;
		this.textViewResource1 = textViewResource1;
		this.textViewResource2 = textViewResource2;
		this.textViewResource3 = textViewResource3;
		this.imageArea = imageArea;
		this.drawable = drawable;
		this.items1 = items1;
		this.items2 = items2;
		this.itemsId = itemsId;
	}

	/**
	 * items1 sets the row count, so drawable, items2 and, when present, itemsId need at least as
	 * many entries or getView throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public int getCount() {
		return items1.length;
	}

	/**
	 * Rows carry no item object or id; callers read row data by position from the arrays they
	 * passed in.
	 */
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
		String text1;
		String text2;
		String text3;
		View v = convertView;
		ImageView imageView;
		TextView textView1, textView2, textView3;
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (v == null) {
			// Passing false uses the parent's layout params without attaching the row, which the
			// list does itself.
			v = vi.inflate(layout, parent, false);
		}

		imageView = (ImageView) v.findViewById(imageArea);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(drawable[position]);

		text1 = items1[position];
		textView1 = (TextView) v.findViewById(textViewResource1);
		textView1.setText(text1);

		text2 = items2[position];
		textView2 = (TextView) v.findViewById(textViewResource2);
		textView2.setText(text2);

		if (itemsId != null) {
			text3 = itemsId[position];
			textView3 = (TextView) v.findViewById(textViewResource3);
			textView3.setText(text3);
		}
		return v;
	}
}
