/*
 * Shows health facilities as rows with name, workplace name and a formatted distance, read from
 * the facility list given to the constructor. Row ids are the facilities' own ids, and getView
 * reuses a recycled row when one is offered, overwriting all three texts so no old values remain.
 */
package torbetra.android.healthcard.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.medical.Facility;
import torbetra.android.healthcard.utils.Utils;

import java.util.List;

public class HealthGuideAdapter extends BaseAdapter {

	private Context context;
	private int layout, textViewResource1, textViewResource2, textViewResource3;
	private List<Facility> facilityList;

	/**
	 * The list is kept by reference, so changes to it show once the list is told its data changed.
	 */
	public HealthGuideAdapter(Context context, int layout,
			int textViewResource1, int textViewResource2,
			int textViewResource3, List<Facility> facilityList) {

		this.context = context;
		this.facilityList = facilityList;
		this.layout = layout;
		this.textViewResource1 = textViewResource1;
		this.textViewResource2 = textViewResource2;
		this.textViewResource3 = textViewResource3;
	}

	@Override
	public int getCount() {
		return facilityList.size();
	}

	@Override
	public Object getItem(int pos) {
		return facilityList.get(pos);
	}

	/**
	 * Facility ids become row ids, which list click callbacks receive alongside the position.
	 */
	@Override
	public long getItemId(int pos) {
		return facilityList.get(pos).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String text1;
		String text2;
		double distanceD;
		String distanceS;
		View v = convertView;
		TextView textView1, textView2, textView3;
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (v == null) {
			v = vi.inflate(layout, parent, false);
		}

		textView1 = (TextView) v.findViewById(textViewResource1);
		textView2 = (TextView) v.findViewById(textViewResource2);
		textView3 = (TextView) v.findViewById(textViewResource3);

		if (facilityList != null) {
			// A null name or workplace name clears the text a recycled row still shows.
			if (facilityList.get(position).getName() != null) {
				text1 = facilityList.get(position).getName();
				textView1.setText(text1);
			} else {
				textView1.setText("");
			}

			if (facilityList.get(position).getWorkplaceName() != null) {
				text2 = facilityList.get(position).getWorkplaceName();
				textView2.setText(text2);
			} else {
				textView2.setText("");
			}

			// The double distance is narrowed to float before Utils.getFormatedDistance turns it
			// into the text shown as-is.
			distanceD = facilityList.get(position).getDistance();
			distanceS = Utils.getFormatedDistance((float) distanceD);

			textView3.setText(distanceS);

		}
		return v;
	}
}
