/*
 * Delay curve stored in whole samples but shown in milliseconds. normalize rounds milliseconds
 * times samplesPerMs to a sample count before the base mapping, and denormalize divides the base
 * result back by samplesPerMs. toLinear and fromLinear skip that conversion and pass values
 * straight to the base mapping.
 */
package blob.me;

import blob.format.SerialHelper;
import blob.param.curve.SteppedCurve;

/** Curve whose output range is 0 .. max/samplerate milliseconds. */
public class DelayTime extends SteppedCurve {

	/** Samples per millisecond */
	public final int samplesPerMs;

	public DelayTime(int samplesMax, int samplerate) {
		super(0, samplesMax, 1, 0, " ms");
		// Integer division: 96000 gives 96, so 10 ms rounds to 960 samples.
		samplesPerMs = samplerate / 1000;
		unit = "Delay";
	}

	@Override
	public final float toLinear(float norm) {
		return super.normalize(norm);
	}

	@Override
	public final float fromLinear(float plain) {
		return super.denormalize(plain);
	}

	@Override
	public final float normalize(float delayMilliseconds) {
		return super.normalize(Math.round(delayMilliseconds * samplesPerMs));
	}

	@Override
	public final float denormalize(float samplesNormalized) {
		return super.denormalize(samplesNormalized) / samplesPerMs;
	}

	@Override
	public final String formatNumber(float norm) {
		return SerialHelper.formatFixed(this.denormalize(norm), 2, false);
	}

	public DelayTime(int max) {
		this(max, 96000);
	}
}
