package blob.mixer13;

import blob.scales.LevelScale;

public final class PercentParam extends LevelScale {
	@Override public final float toLinear(float v) {
		// A percent becomes a fraction before normalizing, so 50 becomes 0.5.
		return normalize( v / 100f);
	}

	// zero maps to the lowest raw value
	@Override public final float fromLinear(float v) {
		return v == 0? -32768 : denormalize( v) * 100;
	}
}
