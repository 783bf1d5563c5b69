package at.syritec.rmbt.android.test;

/**
 * What ViewGauge's cursor follows: the last values (idle), the upload or the download.
 */
enum GaugeState {
	/**
	 * Idle shows the finished test's values; the others follow the live throughput.
	 */
	STATE_IDLE, STATE_UPLOAD, STATE_DOWNLOAD
}
