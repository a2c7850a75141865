package blob.blink;

import blob.param4.Parameter2;
import blob.timer2.CoordinateState;
import blob.binding7.Slot;

/**
 * Helper to track the user Blink button presses.
 */
public final class BlinkRateEstimator {
	public final CoordinateState timer; /* X = last tap time, Y = delay */
	public Parameter2 curve;
	public Slot<Float> source;

	public BlinkRateEstimator() {
		timer = new CoordinateState(this);
	}

	/**
	 * Called repeatedly as the user presses the blink button with timestamps.
	 */
	public final void sample() {
		double now = System.currentTimeMillis();
		double tap = now - timer.offsetX;
		// > 3 seconds we restart
		if (tap > 3000) {
			// A restart emits nothing; the next tap within 3000 ms seeds the average.
			timer.offsetX = now;
			timer.offsetY = 0;
			return;
		}
		// simple floating avg
		if (timer.offsetY == 0)
			timer.offsetY = tap; // seed
		else
			timer.offsetY = tap * .25 + timer.offsetY * .75;

		// Example: an average of 500 ms and a 300 ms tap give 0.25*300 + 0.75*500 = 450 ms.
		timer.offsetX = now;
		// propagate
		BlinkRateEstimator target = timer.source;
		double delay = timer.offsetY;
		if (target.source == null)
			return;
		// The average is in display units and is converted back to the source's raw value.
		float value = target.curve.parseDisplayValue(delay);
		target.source.set(value, target);
	}

}
