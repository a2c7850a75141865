package blob.levels;

import blob.format.SerialHelper;
import blob.param4.ScaledParameter;

/**
 * A value on a plain linear scale from 0 to 100 %. Subclasses map the mixer's raw number to the
 * 0..1 position through toLinear and fromLinear.
 */
public abstract class LinearParameter extends ScaledParameter {
	public final float normalize(float v) { return v / 100f; }
	public final float denormalize(float v) { return v * 100f; }
	public final String getUnit() { return "%"; }
	public final String formatNumber(float v) { return SerialHelper.formatFixed(denormalize(v), 0, false); }

	public LinearParameter() {
		super(0.01f);
	}
}
