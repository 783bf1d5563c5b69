/*
 * Handles a tap on a network row of the history filter: finds the row's checkbox at row id plus
 * name count, flips it, and updates the fragment's shared network selection, where an empty list
 * means all are selected.
 */
package at.syritec.rmbt.android.ui;

import android.view.View;
import android.widget.CheckBox;

class NetworkClickListener implements View.OnClickListener
{
	final HistoryFilterFragment fragment;
	private final String[] names;

	public void onClick(View v)
	{
		CheckBox cb = (CheckBox) v.findViewById(v.getId() + this.names.length);
	    if (cb.isChecked())
	    {
	    	cb.setChecked(false);
	    	// An empty selection stands for all, so it is filled with all before one is taken out.
	    	if (fragment.selectedNetworks.isEmpty())
	    		fragment.selectedNetworks.addAll(java.util.Arrays.asList(this.names));
	    	// Example: names A, B, C and an empty list; unticking B first fills the list to A, B,
	    	// C and then leaves A, C.
	    	fragment.selectedNetworks.remove(this.names[v.getId()]);
	    }
	    else
	    {
            cb.setChecked(true);
            fragment.selectedNetworks.add(this.names[v.getId()]);
	    }
	    System.out.println(fragment.selectedNetworks.toString());
	}

	NetworkClickListener(HistoryFilterFragment fragment, String[] names)
	{
		this.fragment = fragment;
		this.names = names;
	}
}
