/*
 * Linear delay scale from 0 to scale ms, with device values 48 times the millisecond figure.
 */
package blob.levels;

import blob.param4.Parameter2;
import blob.format.SerialHelper;

public final class DelayParam extends Parameter2 {
	public final float scale;

	@Override public final String formatValue(float v) { return formatNumber(v) + " ms"; }
	/**
	 * Example for scale 170: device 8160 is 170 ms, or position 1.0.
	 */
	@Override public final float toLinear(float v) { return v / 48f / this.scale; }
	@Override public final float fromLinear(float v) { return v * this.scale * 48f; }
	@Override public final float normalize(float v) { return v / this.scale; }
	@Override public final float denormalize(float v) { return v * this.scale; }
	@Override public final String getUnit() { return "Delay"; }
	@Override public final String formatNumber(float v) {
		return SerialHelper.formatFixed(denormalize(v), 1, false);
	}

	public DelayParam(float scale) {
		// One step is 0.1 ms: scale 170 gives a step of 1/1700.
		super(1 / (10 * scale));
		this.scale = scale;
	}
}
