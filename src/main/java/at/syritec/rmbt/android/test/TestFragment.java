/*
 * Shows a running RMBTService test by polling. Once the service is bound and the fragment is
 * resumed, a Handler runnable calls update on the main thread and reposts itself every 100 ms
 * while update returns true. update reads the phase and figures from the service into the text
 * views, progress bar and gauge; at END it keeps the stored TestResult and stops polling, at ERROR
 * it shows a dialog and stops. share hands the result's figures to ShareCardTask, whose callback
 * re-enables the button and offers the PNG it made to a send chooser.
 */
package at.syritec.rmbt.android.test;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import at.syritec.rmbt.android.TrackedFragment;
import at.syritec.rmbt.android.ui.ProgressView;
import at.syritec.rmbt.android.ui.ShareCardCallback;
import at.syritec.rmbt.android.ui.ShareCardTask;
import at.syritec.rmbt.android.util.MessageDialogFragment;
import at.syritec.rmbt.android.util.TestResult;

import com.nextradiotv.speedtest01net.R;

/**
 * The running test's screen: binds RMBTService and shows its phase, progress, gauge and, at the
 * end, the ping, download and upload; the result can be shared as a card.
 */
public class TestFragment extends TrackedFragment implements ServiceConnection, ShareCardCallback {

	static final long UPDATE_INTERVAL = 100;
	// the gauge's scale is logarithmic up to this throughput
	static final double GAUGE_MAX_MBPS = 1000d;

	/**
	 * Created on the main thread together with the fragment, so the updater runs there and may
	 * touch the views.
	 */
	private final Handler handler = new Handler();
	private final Runnable updater = new Runnable() {
		public void run() {
			// Reposting only while update returns true stops the polling after END or ERROR, or
			// once the service is gone.
			if (update())
				handler.postDelayed(this, UPDATE_INTERVAL);
		}
	};

	RMBTService service;
	/**
	 * Set at END and read by share; the share button, the only way to reach share, becomes visible
	 * at the same moment.
	 */
	TestResult result;

	private TextView phaseView, pingView, downView, upView;
	private ProgressView progressView;
	private ViewGauge gauge;
	private Button shareButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.test, container, false);
		phaseView = (TextView) view.findViewById(R.id.test_phase);
		pingView = (TextView) view.findViewById(R.id.test_ping);
		downView = (TextView) view.findViewById(R.id.test_down);
		upView = (TextView) view.findViewById(R.id.test_up);
		progressView = (ProgressView) view.findViewById(R.id.test_progress);
		gauge = (ViewGauge) view.findViewById(R.id.test_gauge);
		shareButton = (Button) view.findViewById(R.id.test_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share();
			}
		});
		phaseView.setText(R.string.test_init);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept while the activity is recreated. Its bind keeps the service, which stops itself once
		// the test has ended, and so the test's state until this screen is left.
		setRetainInstance(true);
		// The application context, not the activity, holds the binding, so it outlives the
		// activity's recreation while this fragment is retained; onDestroy unbinds through the
		// same context.
		getActivity().getApplicationContext().bindService(new Intent(getActivity().getApplicationContext(), RMBTService.class),
				this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		getActivity().getApplicationContext().unbindService(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Polling starts from whichever comes last: a resume with the service already connected,
		// or a connection while resumed.
		if (service != null)
			handler.post(updater);
	}

	@Override
	public void onPause() {
		handler.removeCallbacks(updater);
		super.onPause();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = ((RMBTService.RMBTBinder) binder).getService();
		if (isResumed())
			handler.post(updater);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The pending poll is dropped along with the service; update would stop on a null service
		// anyway.
		handler.removeCallbacks(updater);
		service = null;
	}

	/** shows the service's state; false once the test has ended */
	boolean update() {
		if (service == null)
			return false;
		RMBTService.Phase phase = service.getPhase();
		// The progress is shown in every phase, INIT and ERROR included.
		progressView.setProgress(service.getProgress());
		switch (phase) {
			case INIT:
				return true;
			case PING:
				phaseView.setText(R.string.ping1);
				return true;
			case DOWN:
				phaseView.setText(R.string.down1);
				// The ping is final once the download runs, and the download figure once the
				// upload runs, so each is shown from the following phase on.
				pingView.setText(format(R.string.test_ms, service.getPingMs()));
				gauge.setDownloadValue(toGauge(service.getCurrentMbps()));
				return true;
			case UP:
				phaseView.setText(R.string.up1);
				downView.setText(format(R.string.test_mbit, service.getDownloadMbps()));
				gauge.setUploadValue(toGauge(service.getCurrentMbps()));
				return true;
			case END:
				result = service.getResult();
				phaseView.setText(R.string.test_end);
				pingView.setText(format(R.string.test_ms, result.pingMs));
				downView.setText(format(R.string.test_mbit, result.downloadMbps));
				upView.setText(format(R.string.test_mbit, result.uploadMbps));
				// After END the gauge shows both final values at rest instead of following one
				// phase.
				gauge.setIdleValues(toGauge(result.downloadMbps), toGauge(result.uploadMbps));
				shareButton.setVisibility(View.VISIBLE);
				return false;
			default:
				phaseView.setText(R.string.test_error);
				// shown once, not again on each resume
				if (getActivity().getFragmentManager().findFragmentByTag("error") == null)
					MessageDialogFragment.newInstance(getString(R.string.test_error), service.getError(), "test")
							.show(getActivity().getFragmentManager(), "error");
				return false;
		}
	}

	private String format(int format, double value) {
		return getResources().getString(format, value);
	}

	/** a throughput as the gauge's fraction 0 to 1, on a log scale up to GAUGE_MAX_MBPS */
	static double toGauge(double mbps) {
		// 100 Mbit/s gives log10(101) / log10(1001), about 2.004 / 3.000 = 0.668; 0 or a negative
		// value gives 0, and 1000 or more gives 1.
		return Math.min(1d, Math.log10(1d + Math.max(0d, mbps)) / Math.log10(1d + GAUGE_MAX_MBPS));
	}

	void share() {
		// Disabled until the task reports back, so a second tap cannot start a second card.
		shareButton.setEnabled(false);
		ShareCardTask task = new ShareCardTask(getActivity(), getString(R.string.app_name), "Android",
				result.provider != null ? result.provider : "",
				DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(result.time)),
				format(R.string.test_mbit, result.downloadMbps), format(R.string.test_mbit, result.uploadMbps),
				format(R.string.test_ms, result.pingMs));
		task.setCallback(this);
		task.execute();
	}

	@Override
	public void onShareCardCreated(Uri file) {
		shareButton.setEnabled(true);
		// With no file, the button is usable again and nothing is sent.
		if (file == null)
			return;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/png");
		send.putExtra(Intent.EXTRA_STREAM, file);
		startActivity(Intent.createChooser(send, getString(R.string.test_share)));
	}

	@Override
	public void onShareCardCancelled() {
		shareButton.setEnabled(true);
	}
}
