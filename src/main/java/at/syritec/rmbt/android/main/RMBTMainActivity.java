package at.syritec.rmbt.android.main;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import at.syritec.rmbt.android.ApplicationRmbt;
import at.syritec.rmbt.android.CapptainActivity;
import at.syritec.rmbt.android.util.ResultDatabase;

import com.nextradiotv.speedtest01net.R;

import java.util.ArrayList;

/**
 * Main screen: hosts TabsFragment (layout main). Screens opened from a tab, such as the test,
 * replace the fragment_content1 container over the tab content, on the back stack that the tab
 * listeners clear. Also keeps the history filter chosen in HistoryFilterFragment.
 */
public class RMBTMainActivity extends CapptainActivity {
	/**
	 * Results the history shows at most; 0 = no limit.
	 */
	private int historyResultLimit = 25;
	/**
	 * Null until HistoryFilterFragment hands its selection back.
	 */
	private ArrayList selectedHistoryDevices;
	private ArrayList selectedHistoryNetworks;

	/**
	 * Created in onCreate and running only between onStart and onStop.
	 */
	MainLocationListener locationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Until the conditions are accepted ("nbuse" = 1), they are shown over the main screen;
		// AcceptClickListener comes back here.
		if (PreferenceManager.getDefaultSharedPreferences(this).getInt("nbuse", 0) != 1) {
			// The main screen is still built underneath; the conditions activity opens above it.
			startActivity(new Intent(this, ActivityCondition.class));
		}

		locationListener = new MainLocationListener(this, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		((ApplicationRmbt) getApplication()).startTracking(this);
		// Tracking starts before location updates; onStop stops them in the reverse order.
		locationListener.start();
	}

	@Override
	protected void onStop() {
		// Reverse of onStart's order.
		locationListener.stop();
		((ApplicationRmbt) getApplication()).stopTracking(this);
		super.onStop();
	}

	/**
	 * Sets the action bar's title and icon; a title of -1 leaves the title empty.
	 */
	public void updateActionBar(int titleRes, int iconRes) {
		// -1 is not a resource id, so it is checked before getString is called.
		getSupportActionBar().setTitle(titleRes == -1 ? "" : getString(titleRes));
		getSupportActionBar().setIcon(iconRes);
	}

	public int getHistoryResultLimit() {
		// Zero or negative means no limit; the query applies only a positive limit.
		return historyResultLimit;
	}

	public void setHistoryResultLimit(int limit) {
		historyResultLimit = limit;
	}

	public ArrayList getSelectedHistoryDevices() {
		return selectedHistoryDevices;
	}

	public void setSelectedHistoryDevices(ArrayList devices) {
		selectedHistoryDevices = devices;
	}

	public ArrayList getSelectedHistoryNetworks() {
		return selectedHistoryNetworks;
	}

	public void setSelectedHistoryNetworks(ArrayList networks) {
		selectedHistoryNetworks = networks;
	}

	/**
	 * The devices found in the stored results, sorted.
	 */
	public String[] getHistoryDevices() {
		// A new helper per call, closed even when the query throws.
		ResultDatabase db = new ResultDatabase(this);
		try {
			return db.getDevices();
		} finally {
			db.close();
		}
	}

	/**
	 * The network types found in the stored results, sorted.
	 */
	public String[] getHistoryNetworks() {
		ResultDatabase db = new ResultDatabase(this);
		try {
			return db.getNetworks();
		} finally {
			db.close();
		}
	}
}
