/*
 * Shows Question events as rows with a type icon, the name and a start-end time range, colouring
 * the text by the event's state and end time. Count, items and ids are read straight from the
 * events list, whose ids become row ids. getView picks the icon from the event type id, formats
 * both timestamps with FORMAT, and restores the inflated text colours on rows that need no
 * highlight.
 */
package torbetra.android.healthcard.utils.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.medical.form.Question;
import torbetra.android.healthcard.utils.Utils;

import java.util.Date;
import java.util.List;

public class DualLineImageEventAdapter extends BaseAdapter {

	private Context context;
	private int layout, textViewResource1, textViewResource2, imageArea;
	private int[] drawable;
	// The text colours of a freshly inflated row, given back to recycled rows in no colour state.
	private ColorStateList textColors1, textColors2;
	private static final String FORMAT = "dd.MM.yyyy, HH:mm";

	private List<Question> events;

	public DualLineImageEventAdapter(Context context, int layout,
			int textViewResource1, int textViewResource2, int imageArea,
			int[] drawable, List<Question> events) {

		this.context = context;
		this.layout = layout;
		this.textViewResource1 = textViewResource1;
		this.textViewResource2 = textViewResource2;
		this.imageArea = imageArea;
		this.drawable = drawable;
		this.events = events;
	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int pos) {
		return events.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return events.get(pos).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int drawableIndex;
		String name;
		String dateText;
		String startD;
		String endD;
		View v = convertView;
		ImageView imageView;
		TextView textView1, textView2;
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (v == null) {
			v = vi.inflate(layout, parent, false);
			// Captured only on inflation, from a row not yet recoloured; all rows share these two
			// fields.
			textColors1 = ((TextView) v.findViewById(textViewResource1)).getTextColors();
			textColors2 = ((TextView) v.findViewById(textViewResource2)).getTextColors();
		}

		// Type id 1 maps to drawable[0], id 2 to drawable[1] and so on; a missing type uses
		// drawable[3], so drawable needs at least four entries and type ids must stay within its
		// length.
		drawableIndex = events.get(position).getEventType() == null ? 3 : (int) events
				.get(position).getEventType().getId() - 1;

		imageView = (ImageView) v.findViewById(imageArea);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(drawable[drawableIndex]);

		name = events.get(position).getName();
		textView1 = (TextView) v.findViewById(textViewResource1);
		textView1.setText(name);

		startD = Utils
				.timeStampToDate(events.get(position).getStartTime(), FORMAT);
		endD = Utils.timeStampToDate(events.get(position).getEndTime(), FORMAT);
		textView2 = (TextView) v.findViewById(textViewResource2);
		dateText = startD + " - " + endD;
		// State id 4 shows no time range; any other state shows start - end.
		if (events.get(position).getState().getId() != 4) {
			textView2.setText(dateText);
		} else {
			textView2.setText("");
		}

		// The end time is formatted and parsed back with FORMAT before comparing with now. An
		// event in state 2 whose end has passed turns red; otherwise state 1 turns yellow, and
		// every other case gets the stored default colours back.
		if (Utils.stringToDate(endD, FORMAT).before(new Date())
				&& events.get(position).getState().getId() == 2) {
			textView1.setTextColor(Color.RED);
			textView2.setTextColor(Color.RED);
			// A radius of 0 removes any shadow layer from both texts.
			textView1.setShadowLayer(0, 0, 0, Color.parseColor("#ededed"));
			textView2.setShadowLayer(0, 0, 0, Color.WHITE);
		} else if (events.get(position).getState().getId() == 1) {
			textView1.setTextColor(Color.YELLOW);
			textView2.setTextColor(Color.YELLOW);
		} else {
			textView1.setTextColor(textColors1);
			textView2.setTextColor(textColors2);
		}
		return v;
	}

}
