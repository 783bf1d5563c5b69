/*
 * Toggles the 25-result limit checkbox when its row is tapped and stores the matching limit in the
 * activity: 25 when checked, 0 when cleared.
 */
package at.syritec.rmbt.android.ui;

import android.view.View;

class Limit25ClickListener implements View.OnClickListener
{
	final HistoryFilterFragment fragment;
	
	public void onClick(View v)
	{
		if (this.fragment.limit25Box.isChecked())
		{
			this.fragment.limit25Box.setChecked(false);
			this.fragment.mainActivity.setHistoryResultLimit(0);
		}
		else
		{
			this.fragment.limit25Box.setChecked(true);
			this.fragment.mainActivity.setHistoryResultLimit(25);
		}
	}

	Limit25ClickListener(HistoryFilterFragment fragment)
	{
		this.fragment = fragment;
	}
}
