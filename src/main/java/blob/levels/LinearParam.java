package blob.levels;

import blob.param.curve.SteppedCurve;

/**
 * A decibel value on a plain linear scale between min and max, shown with the given decimals.
 */
public class LinearParam extends SteppedCurve {
	public LinearParam(float min, float max, float step, int decimals, String label) {
		this(min, max, step, 0.5f, decimals, label);
	}
	/**
	 * shape is the default position, 0..1 across the range.
	 */
	public LinearParam(float min, float max, float step, float shape, int decimals, String label) {
		super(min, max, step, " dB", decimals, label, shape);
	}
}
