package at.syritec.rmbt.android.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * Toggles one device row's checkbox and adds or removes the device name in the fragment's
 * selection.
 */
class DeviceClickListener implements View.OnClickListener
{
	final HistoryFilterFragment fragment;
	private final String[] names;
  
	public void onClick(View v)
	{
		// The row id is the array index and the box id is index + length, as set when the rows
		// were built.
		CheckBox cb = (CheckBox) v.findViewById(v.getId() + this.names.length);
		if (cb.isChecked())
		{
			cb.setChecked(false);
			// An empty selection stands for all, so it is filled with all before one is taken out.
			if (fragment.selectedDevices.isEmpty())
				fragment.selectedDevices.addAll(java.util.Arrays.asList(this.names));
			// Removes the entry by value, matching the name added on check.
			fragment.selectedDevices.remove(this.names[v.getId()]);
		}
	    else
	    {
	    	cb.setChecked(true);
	    	fragment.selectedDevices.add(this.names[v.getId()]);
	    }
	}

	DeviceClickListener(HistoryFilterFragment fragment, String[] names)
	{
		this.fragment = fragment;
		this.names = names;
	}
}
