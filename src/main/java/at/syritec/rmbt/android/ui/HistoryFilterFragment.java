/*
 * Builds the history filter screen: a toggle for a 25-result limit, then one row per history
 * device and per history network, each row a name with a checkbox and a divider below. The
 * selection lists come from the activity, are changed in place by the row click listeners through
 * this fragment's fields, and are handed back to the activity in onPause. An empty selection list
 * means every entry is selected, both when the checkboxes are first set and in the listeners.
 * onCreate must run before onCreateView, which reads the activity it stores.
 */
package at.syritec.rmbt.android.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.syritec.rmbt.android.BaseFragment;
import at.syritec.rmbt.android.main.RMBTMainActivity;
import at.syritec.rmbt.android.util.DisplayHelper;

import com.nextradiotv.speedtest01net.R;

import java.util.ArrayList;

public class HistoryFilterFragment extends BaseFragment
{	
	/**
	 * These four fields are package-visible because the click listeners in this package read and
	 * change them directly.
	 */
	CheckBox limit25Box;
	/**
	 * Names of the selected devices; an empty list means all are selected.
	 */
	ArrayList selectedDevices;
	ArrayList selectedNetworks;
	RMBTMainActivity mainActivity;
	
	private LinearLayout deviceContainer;
	private LinearLayout networkContainer;
	private View rootView; //Hauptview
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mainActivity = (RMBTMainActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		//Layout erstellen
		rootView = inflater.inflate(R.layout.history_filter, container, false);
		deviceContainer = (LinearLayout)rootView.findViewById(R.id.deviceList);
		networkContainer = (LinearLayout)rootView.findViewById(R.id.networkList);
		RelativeLayout limit25 = (RelativeLayout) rootView.findViewById(R.id.Limit25Wrapper);
		
		this.limit25Box = (CheckBox) rootView.findViewById(R.id.Limit25CheckBox);
		// Checked exactly when the activity's limit is 25; any other value, such as the 0 stored
		// when the toggle is cleared, leaves it unchecked.
		if (this.mainActivity.getHistoryResultLimit() == 25)
			this.limit25Box.setChecked(true);
		else
			this.limit25Box.setChecked(false);
		// The whole wrapper row handles taps; its listener flips the checkbox and stores the new
		// limit.
		limit25.setOnClickListener(new Limit25ClickListener(this));
		
		
		// Both lists are replaced with new empty ones only when both are null, which starts the
		// filter with everything selected.
		this.selectedDevices = this.mainActivity.getSelectedHistoryDevices();
		this.selectedNetworks = this.mainActivity.getSelectedHistoryNetworks();
		
		// init
		if (this.selectedDevices == null && this.selectedNetworks == null)
		{
		  this.selectedDevices = new ArrayList();
		  this.selectedNetworks = new ArrayList();
		}
		

		final Resources res = this.mainActivity.getResources();
		final float scale = res.getDisplayMetrics().density;
		final int paddingH = DisplayHelper.dpToPx(5.0f, scale);
		final int dividerHeight = DisplayHelper.dpToPx(1.0f, scale);
		 
		String[] names = this.mainActivity.getHistoryDevices();
		if (names != null)
		{
			// Row ids run from 0 to n-1 and checkbox ids from n to 2n-1, so a listener given a row
			// finds its checkbox at row id plus n.
			for (int i = 0; i < names.length; i++)
			{
				//Neues Relative Layout erstellen
				RelativeLayout rl = new RelativeLayout(this.mainActivity);
				
				//id vergaben
				rl.setId(i);
				//Mache es clickable
				rl.setClickable(true);	
				
				LayoutParams param = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rl.setLayoutParams(param);
		 
				//erstelle Textview zum Anzeigen des Namens			
				TextView tv = new TextView(this.mainActivity, null, R.style.textMediumLight);
				
				android.widget.RelativeLayout.LayoutParams params1 = 
				new android.widget.RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
				params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params1.addRule(RelativeLayout.CENTER_VERTICAL);
				tv.setGravity(Gravity.START);
				tv.setPadding(paddingH, 0, paddingH, 0);
				tv.setText(names[i]);
				tv.setTextAppearance(this.mainActivity, R.style.blockHeaderSmall);

				
		 		//Textview zum Relative Layout hinzufügen
				rl.addView(tv, params1);
				 
				//Checkbox erstellen
				CheckBox cb = new CheckBox(this.mainActivity);
				android.widget.RelativeLayout.LayoutParams params2 = 
						new android.widget.RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT);
				params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params2.addRule(RelativeLayout.CENTER_VERTICAL);
				cb.setGravity(Gravity.END);
				cb.setPadding(paddingH, 0, paddingH, 0);
				
				//Checkbox-Id = Zeilen-Id + Anzahl, damit der Click-Listener sie findet
				cb.setOnClickListener(null);
				// The checkbox takes no taps of its own, so a tap anywhere on the row reaches the
				// row's listener, which sets the checkbox.
				cb.setClickable(false);
				// Example: with 3 device names, row 1 holds the checkbox with id 4.
				cb.setId(i + names.length);
				// An empty selection shows every box checked, matching the rule that empty means
				// all.
				if (selectedDevices.isEmpty() || selectedDevices.contains(names[i]))
				{
		  			cb.setChecked(true);
				}
		  		else
		  		{
		  			cb.setChecked(false);
		  		}
				
				//Checkbox zum Relative Layout hinzufügen
				rl.addView(cb, params2);
				
				// Each row gets its own listener, all sharing the names array, which maps a row id
				// back to its name.
				rl.setOnClickListener(new DeviceClickListener(this, names));
				
				//Relative Layout zum Container hinzufügen
				deviceContainer.addView(rl);
				
				// A divider of the 1 dp height follows every row, the last one included.
				View divider = new View(this.mainActivity);
				RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);

				divider.setBackgroundResource(R.drawable.bg_trans_light_10);
				deviceContainer.addView(divider, dividerParams);
			}	
			
			deviceContainer.invalidate();
		}

		
		//add Networks
		names = this.mainActivity.getHistoryNetworks();
		if (names != null)
		{
			// Network rows reuse ids from 0, the same as device rows; lookups stay apart because
			// the listener searches only within the tapped row.
			for(int i = 0; i < names.length; i++)
			{
				//Neues Relative Layout erstellen
				RelativeLayout rl = new RelativeLayout(this.mainActivity);
				
				//id vergaben
				rl.setId(i);
				//Mache es clickable
				rl.setClickable(true);	
				
				LayoutParams param = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rl.setLayoutParams(param);
		 
				//erstelle Textview zum Anzeigen des Namens
				
				TextView tv = new TextView(this.mainActivity, null, R.style.textMediumLight);
				
				android.widget.RelativeLayout.LayoutParams params1 = 
				new android.widget.RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
				params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params1.addRule(RelativeLayout.CENTER_VERTICAL);
				tv.setGravity(Gravity.START);
				tv.setPadding(paddingH, 0, paddingH, 0);
				tv.setText(names[i]);
				tv.setTextAppearance(this.mainActivity, R.style.blockHeaderSmall);

				
		 		//Textview zum Relative Layout hinzufügen
				rl.addView(tv, params1);
				 
				//Checkbox erstellen
				CheckBox cb = new CheckBox(this.mainActivity);
				android.widget.RelativeLayout.LayoutParams params2 = 
						new android.widget.RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT);
				params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params2.addRule(RelativeLayout.CENTER_VERTICAL);
				cb.setGravity(Gravity.END);
				cb.setPadding(paddingH, 0, paddingH, 0);
				
				//Checkbox-Id = Zeilen-Id + Anzahl, damit der Click-Listener sie findet
				cb.setOnClickListener(null);
				cb.setClickable(false);
				cb.setId(i + names.length);
				// Same rule as for devices: an empty network selection checks every box.
				if (selectedNetworks.isEmpty() || selectedNetworks.contains(names[i]))
				{
		  			cb.setChecked(true);
				}
		  		else
		  		{
		  			cb.setChecked(false);
		  		}
				
				//Checkbox zum Relative Layout hinzufügen
				rl.addView(cb, params2);
				
				// Network rows get NetworkClickListener, which updates selectedNetworks instead of
				// selectedDevices.
				rl.setOnClickListener(new NetworkClickListener(this, names));
				//Relative Layout zum Container hinzufügen
				networkContainer.addView(rl);
				
				View divider = new View(this.mainActivity);
				RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);

				divider.setBackgroundResource(R.drawable.bg_trans_light_10);
				networkContainer.addView(divider, dividerParams);
			}			
			networkContainer.invalidate();
		}
		
		return rootView;
	}
	
	@Override
	public void onPause()
	{
	  // The lists were changed in place by the listeners; storing them back here leaves the
	  // activity holding the current choice when this screen is paused or left.
	  this.mainActivity.setSelectedHistoryDevices(selectedDevices);
	  this.mainActivity.setSelectedHistoryNetworks(selectedNetworks);
	  super.onPause();
	}
}
