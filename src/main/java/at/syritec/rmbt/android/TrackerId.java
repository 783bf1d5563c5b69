package at.syritec.rmbt.android;

/**
 * Used to store an ID for every Google Analytics (tracking) instance
 */
public enum TrackerId {
	/**
	 * Keys into ApplicationRmbt.trackers, so each value yields at most one tracker per process.
	 */
	APP_TRACKER,
	GLOBAL_TRACKER
	
}
