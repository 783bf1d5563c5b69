/*
 * Start tab fragment: it inflates the start layout, wires the start button to StartClickListener,
 * and on each resume sets the main activity's action bar to the test title and the app logo.
 */
package at.syritec.rmbt.android.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import at.syritec.rmbt.android.TrackedFragment;

import com.nextradiotv.speedtest01net.R;

public class StartFragment extends TrackedFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	/**
	 * The cast requires the host to be RMBTMainActivity; the title is reapplied every time the
	 * fragment comes back to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		((RMBTMainActivity) getActivity()).updateActionBar(R.string.test, R.drawable.app_logo);
	}
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.start, container, false);

		((Button) view.findViewById(R.id.start))
				.setOnClickListener(new StartClickListener(this));

		return view;
	}

}
