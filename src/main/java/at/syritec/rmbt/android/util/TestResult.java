package at.syritec.rmbt.android.util;

/**
 * One finished speed test as it is stored for the history.
 */
public class TestResult {
	/** ms since epoch */
	public final long time;
	public final String device;
	/** network type name */
	public final String network;
	/** provider or operator */
	public final String provider;
	/**
	 * Measured values are stored exactly as passed in; no range is checked, so zero or negative
	 * results stay as they are.
	 */
	public final double pingMs;
	public final double downloadMbps;
	public final double uploadMbps;

	public TestResult(long time, String device, String network, String provider,
			double pingMs, double downloadMbps, double uploadMbps) {
		this.time = time;
		this.device = device;
		this.network = network;
		this.provider = provider;
		this.pingMs = pingMs;
		this.downloadMbps = downloadMbps;
		this.uploadMbps = uploadMbps;
	}
}
