/*
 * Stepped curve whose position maps linearly onto a device integer range from minInt to minInt +
 * intRange.
 */
package blob.levels;

import blob.devson.ValueCodec;
import blob.param.curve.SteppedCurve;

public class IntegerRange extends SteppedCurve {
	public final int minInt, intRange;

	/**
	 * Example with bounds 100..500: device 300 gives (300 - 100) / 400 = 0.5, and fromLinear(0.5)
	 * gives 300 back.
	 */
	@Override public float toLinear(float v) { return (v - minInt) / intRange; }
	@Override public float fromLinear(float v) { return v * intRange + minInt; }

	public IntegerRange(float v0, float v1, int i0, int i1, float st, String unit, int dec) {
		super(v0, v1, st, dec, unit);
		this.minInt = i0;
		this.intRange = i1 - i0;
	}
	
	public IntegerRange(float v0, float v1, int i0, int i1, float st, String name, int dec, String unit, float shape) {
		super(v0, v1, st, name, dec, unit);
		this.minInt = i0;
		this.intRange = i1 - i0;
		this.current = shape;
	}

	public IntegerRange(float v0, float v1, float st, String name, int dec, String unit, float shape) {
		// Bounds are encodeFloat16 of the endpoints cut to int, so -23.8 becomes -23.
		this(v0, v1, ValueCodec.encodeFloat16((int)v0), ValueCodec.encodeFloat16((int)v1), st, name, dec, unit, shape);
	}
}
