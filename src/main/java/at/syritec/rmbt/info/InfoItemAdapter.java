/*
 * Binds a list of InfoItem objects to rows inflated from one layout id. getView fills the standard
 * text1 and text2 views of each row, and isEnabled makes the list treat rows whose item is not
 * clickable as disabled, so taps on them are not delivered.
 */
package at.syritec.rmbt.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each InfoItem in the given row layout: the title in text1, the value in text2 (hidden
 * when empty). Only clickable items can be tapped.
 */
class InfoItemAdapter extends ArrayAdapter<InfoItem> {
	final InfoFragment fragment;
	private final int layout;
	
	InfoItemAdapter(final InfoFragment fragment, final Context context, final int layout, final ArrayList<InfoItem> items) {
		super(context, layout, items);
		this.fragment = fragment;
		this.layout = layout;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when the list has none to recycle; a recycled row is refilled
			// below like a new one.
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		final InfoItem item = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.title);
		final TextView value = (TextView) convertView.findViewById(android.R.id.text2);
		value.setText(item.value);
		// Null and empty values both collapse the second line, so a row with only a title takes no
		// extra height.
		value.setVisibility(item.value == null || item.value.length() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}
	
	@Override
	public boolean isEnabled(final int position) {
		return getItem(position).clickable;
	}
}
