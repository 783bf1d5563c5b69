/*
 * Runs a single speed test on a worker thread over one line-based socket exchange: PING/PONG round
 * trips, then timed GET chunk downloads, then timed PUT chunk uploads, then QUIT/BYE. The worker
 * writes volatile fields (phase, progress, the running and final figures, the error and the stored
 * result), which a bound client polls through the getters. The phase moves INIT, PING, DOWN, UP,
 * END, or to ERROR on any exception. A run that gets through QUIT/BYE is inserted into
 * ResultDatabase and counted in the preferences before the phase turns END, and the worker stops
 * the service when it finishes.
 */
package at.syritec.rmbt.android.test;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import at.syritec.rmbt.android.util.ResultDatabase;
import at.syritec.rmbt.android.util.TestResult;
import at.syritec.rmbt.traffic.StreamTrafficCounter;

import com.nextradiotv.speedtest01net.R;

/**
 * Runs one speed test in the background against the test server: ping, then download, then
 * upload. Its state is read through the binder; a finished test is stored for the history.
 */
public class RMBTService extends Service {

	public enum Phase { INIT, PING, DOWN, UP, END, ERROR }

	/** default preferences naming the test server */
	public static final String PREF_HOST = "test_server_host";
	public static final String PREF_PORT = "test_server_port";

	/**
	 * MIN_CHUNK is also the buffer size, so a larger chunk is moved in several reads or writes;
	 * doubling from 64 KiB reaches MAX_CHUNK, 4 MiB, after six chunks.
	 */
	static final int PING_COUNT = 10;
	static final int MIN_CHUNK = 64 * 1024;
	static final int MAX_CHUNK = 4 * 1024 * 1024;
	// share of the whole progress for the ping; download and upload share the rest
	static final float PING_PART = 0.1f;

	private final IBinder binder = new RMBTBinder();
	private Thread thread;

	/**
	 * Volatile so that the UI thread reading the getters sees each value the worker thread writes.
	 */
	private volatile Phase phase = Phase.INIT;
	private volatile float progress;
	private volatile double currentMbps;
	private volatile double pingMs;
	private volatile double downloadMbps;
	private volatile double uploadMbps;
	private volatile String error;
	private volatile TestResult result;

	public class RMBTBinder extends Binder {
		public RMBTService getService() {
			return RMBTService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start while a test runs joins that test.
		if (thread == null || !thread.isAlive()) {
			// Only the status fields are reset; the ping, download, upload and current figures
			// keep the previous test's values until the new run overwrites them.
			phase = Phase.INIT;
			progress = 0;
			error = null;
			result = null;
			thread = new Thread(new Runnable() {
				public void run() {
					runTest();
				}
			}, "rmbt-test");
			thread.start();
		}
		// The system does not recreate a killed service for this start, so no test restarts on its
		// own.
		return START_NOT_STICKY;
	}

	void runTest() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String host = prefs.getString(PREF_HOST, getString(R.string.test_server_host));
		int port = prefs.getInt(PREF_PORT, getResources().getInteger(R.integer.test_server_port));
		// The resource is in milliseconds and is turned into nanoseconds, the unit of the
		// counter's elapsed time: 7000 gives 7 000 000 000 ns.
		long duration = getResources().getInteger(R.integer.test_duration) * 1000000L;
		Socket socket = new Socket();
		try {
			// Five seconds to connect; after that every read waits at most ten seconds, and a
			// timeout throws, which ends the test in ERROR.
			socket.connect(new InetSocketAddress(host, port), 5000);
			socket.setSoTimeout(10000);
			// One counter wraps both streams, so transfer can read the bytes moved each way and
			// the time since its last reset.
			StreamTrafficCounter counter = new StreamTrafficCounter();
			InputStream in = counter.countIn(socket.getInputStream());
			OutputStream out = counter.countOut(socket.getOutputStream());

			phase = Phase.PING;
			pingMs = ping(in, out);
			progress = PING_PART;

			phase = Phase.DOWN;
			downloadMbps = transfer(in, out, counter, duration, true);

			phase = Phase.UP;
			uploadMbps = transfer(in, out, counter, duration, false);

			send(out, "QUIT");
			expect(in, "BYE");
			progress = 1;
			// store runs before END is published, so a client that sees END finds getResult set;
			// if store throws, the phase becomes ERROR instead.
			store();
			phase = Phase.END;
		} catch (Exception e) {
			// Some exceptions carry no message, so toString gives at least the exception's class
			// name.
			error = e.getMessage() != null ? e.getMessage() : e.toString();
			phase = Phase.ERROR;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
			// stopSelf ends the service only once no client is bound; TestFragment's binding keeps
			// it, and its state, alive.
			stopSelf();
		}
	}

	/** the median round trip of PING_COUNT pings, in ms */
	double ping(InputStream in, OutputStream out) throws IOException {
		double[] rtt = new double[PING_COUNT];
		for (int i = 0; i < PING_COUNT; i++) {
			long start = System.nanoTime();
			send(out, "PING");
			expect(in, "PONG");
			rtt[i] = (System.nanoTime() - start) / 1e6;
			// Each ping adds a tenth of PING_PART: after the third, progress is 0.1 * 3 / 10 =
			// 0.03.
			progress = PING_PART * (i + 1) / PING_COUNT;
		}
		Arrays.sort(rtt);
		// Median of the sorted times: with 10 samples it averages indices 4 and 5; with an odd
		// count both indices name the same middle sample.
		return (rtt[(PING_COUNT - 1) / 2] + rtt[PING_COUNT / 2]) / 2;
	}

	/**
	 * Downloads (GET) or uploads (PUT) chunks for the given time (ns), doubling the chunk up to
	 * MAX_CHUNK; returns the throughput in Mbit/s.
	 */
	double transfer(InputStream in, OutputStream out, StreamTrafficCounter counter, long duration,
			boolean download) throws IOException {
		byte[] buf = new byte[MIN_CHUNK];
		int chunk = MIN_CHUNK;
		// Download fills progress from 0.1 to 0.55 and upload from 0.55 to 1.0, each taking half
		// of the 0.9 left after the ping.
		float base = download ? PING_PART : (1 + PING_PART) / 2;
		// Reset so that bytes and time cover only this phase, not the ping or the download before
		// it.
		counter.reset();
		// The time is checked only between chunks, so a phase runs past duration by up to one
		// chunk.
		while (counter.getElapsedTime() < duration) {
			if (download) {
				send(out, "GET " + chunk);
				for (int left = chunk; left > 0; ) {
					// A read may return fewer bytes than asked, so the loop reads until the whole
					// chunk has arrived; the data itself is discarded.
					int n = in.read(buf, 0, Math.min(left, buf.length));
					if (n < 0)
						throw new IOException("connection closed by the test server");
					left -= n;
				}
			} else {
				send(out, "PUT " + chunk);
				// Every chunk is a power-of-two multiple of MIN_CHUNK, so each write sends a full
				// buffer.
				for (int left = chunk; left > 0; left -= buf.length)
					out.write(buf, 0, Math.min(left, buf.length));
				// The server confirms the byte count before the next chunk is sent, so the timing
				// covers the server receiving the whole chunk.
				expect(in, "OK " + chunk);
			}
			long elapsed = counter.getElapsedTime();
			// currentMbps is the average since this phase started, not the rate of the last chunk.
			currentMbps = mbps(download ? counter.getBytesReceived() : counter.getBytesSent(), elapsed);
			// Halfway through the download (elapsed / duration = 0.5) this gives 0.1 + 0.45 * 0.5
			// = 0.325; Math.min holds the last chunk's overshoot at the phase's end value.
			progress = base + (1 - PING_PART) / 2 * Math.min(1f, (float) elapsed / duration);
			chunk = Math.min(chunk * 2, MAX_CHUNK);
		}
		return mbps(download ? counter.getBytesReceived() : counter.getBytesSent(), counter.getElapsedTime());
	}

	/** throughput in Mbit/s of bytes moved in nanos */
	static double mbps(long bytes, long nanos) {
		// Bits per microsecond equal Mbit/s: 1 000 000 bytes in 1e9 ns give 8e6 * 1000 / 1e9 = 8
		// Mbit/s. A non-positive time gives 0 instead of dividing by it.
		return nanos <= 0 ? 0 : bytes * 8d * 1000d / nanos;
	}

	private static void send(OutputStream out, String line) throws IOException {
		// Each command is one ASCII line ending in a newline; the flush sends it before the caller
		// waits for an answer.
		out.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	private static void expect(InputStream in, String answer) throws IOException {
		StringBuilder line = new StringBuilder();
		int b;
		// Reads byte by byte up to the newline, which is dropped; the rest must match exactly, so
		// any extra character, such as a trailing carriage return, fails the test.
		while ((b = in.read()) != '\n') {
			if (b < 0)
				throw new IOException("connection closed by the test server");
			line.append((char) b);
		}
		if (!line.toString().equals(answer))
			throw new IOException("unexpected answer from the test server: " + line);
	}

	/** stores the result for the history and counts the test; the client id is made once */
	private void store() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String provider = tm.getNetworkOperatorName();
		// When telephony gives no operator name, the active network's extra info is used instead.
		if ((provider == null || provider.length() == 0) && info != null)
			provider = info.getExtraInfo();
		TestResult r = new TestResult(System.currentTimeMillis(), Build.MODEL,
				info != null ? info.getTypeName() : null, provider, pingMs, downloadMbps, uploadMbps);
		ResultDatabase db = new ResultDatabase(this);
		db.insert(r);
		db.close();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("nbtest", prefs.getInt("nbtest", 0) + 1);
		// The uuid is written only while absent, so it stays the same across tests; the count and
		// the id are saved in one commit.
		if (prefs.getString("uuid", null) == null)
			editor.putString("uuid", UUID.randomUUID().toString());
		editor.commit();
		result = r;
	}

	public Phase getPhase() {
		return phase;
	}

	/** the whole test's progress, 0 to 1 */
	public float getProgress() {
		return progress;
	}

	/** the throughput of the running download or upload, Mbit/s */
	public double getCurrentMbps() {
		return currentMbps;
	}

	public double getPingMs() {
		return pingMs;
	}

	public double getDownloadMbps() {
		return downloadMbps;
	}

	public double getUploadMbps() {
		return uploadMbps;
	}

	public String getError() {
		return error;
	}

	/** the stored result once the phase is END */
	public TestResult getResult() {
		return result;
	}
}
