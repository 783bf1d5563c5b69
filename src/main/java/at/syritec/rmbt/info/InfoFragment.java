/*
 * Builds the info screen as nine title/value rows taken from string resources, default shared
 * preferences and package info. InfoItemAdapter renders the rows and InfoItemClickListener acts on
 * clicks by position. Because of that, the row order in buildItems must match the listener's
 * branches. onResume casts the host to RMBTMainActivity to update the action bar.
 */
package at.syritec.rmbt.info;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import at.syritec.rmbt.android.TrackedFragment;
import at.syritec.rmbt.android.main.RMBTMainActivity;

import com.nextradiotv.speedtest01net.R;

import java.util.ArrayList;

public class InfoFragment extends TrackedFragment {
	/**
	 * Rebuilt on every onCreateView, and the clear inside buildItems stops a recreated view from
	 * showing duplicate rows.
	 */
	ArrayList<InfoItem> items = new ArrayList<InfoItem>();
	private InfoItemAdapter adapter;
	
	@Override
	public void onResume() {
		super.onResume();		
		((RMBTMainActivity) getActivity()).updateActionBar(R.string.info, R.drawable.app_logo);  
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View info = inflater.inflate(R.layout.help, container, false);		
		
		
		// initialize content
		buildItems();
		
		// fill content
		final ListView listView = (ListView) info.findViewById(R.id.listinfo);
		adapter = new InfoItemAdapter(this, getActivity(), R.layout.item, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new InfoItemClickListener(this));
		
		return info;
	}
	
	private void buildItems() {
		// clear items
		items.clear();
		
		// Explicit indices 0 through 8 match plain appends because the list was just cleared.
		// These indices are the positions the click listener branches on.
		InfoItem item = new InfoItem(this, getResources().getString(R.string.mention), "", true);
		items.add(0,item );
		
		item = new InfoItem(this, getResources().getString(R.string.website), getResources().getString(R.string.site01net), true);
		items.add(1,item);
		
		item = new InfoItem(this, getResources().getString(R.string.email), getResources().getString(R.string.emailcontact), true);
		items.add(2,item);				
		
		item = new InfoItem(this, getResources().getString(R.string.condition), "",true);
		items.add(3,item);
		
		// Device uuid from default shared preferences, shown empty when it was never stored.
		item = new InfoItem(this, getResources().getString(R.string.uuid), PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("uuid", ""), false);
		items.add(4,item);	
		
		// Test counter "nbtest" defaults to 0 and is turned into text by string concatenation.
		item = new InfoItem(this, getResources().getString(R.string.counter), ""+ PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("nbtest", 0), false);
		items.add(5,item);
		
		PackageInfo versionInfo;
		try {
			versionInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			item = new InfoItem(this, getResources().getString(R.string.version), versionInfo.versionName, false);
			items.add(6,item);
		} catch (PackageManager.NameNotFoundException e) {
			// Shows "-" when the package lookup fails, so index 6 stays filled and the later rows
			// keep their positions.
			item = new InfoItem(this, getResources().getString(R.string.version), "-", false);
			items.add(6,item);
		}
		
		item = new InfoItem(this, getResources().getString(R.string.developement),"Acme Software", true);
		items.add(7,item);
		item = new InfoItem(this,getResources().getString(R.string.google1),"",true);
		items.add(8,item);
	}
}
