package at.syritec.rmbt.android.test;

/**
 * Posted by ViewGauge.setIdleValues: redraws the gauge with the idle values once the view has
 * settled.
 */
class GaugeUpdater implements Runnable {
	final ViewGauge gauge;
	
	GaugeUpdater(ViewGauge gauge) {
		this.gauge = gauge;
	}
	
	@Override
	public void run() {
		// Only marks the view dirty; the gauge redraws in its next draw pass.
		gauge.invalidate();
	}
}
