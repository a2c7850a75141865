/*
 * Passes linear conversion straight through LevelScale's normalize and denormalize, with no curve
 * of its own.
 */
package blob.dynamics4;

import blob.scales.LevelScale;

public final class IdentityParam extends LevelScale {
	@Override public final float toLinear(float v) {
		return normalize( v);
	}

	@Override public final float fromLinear(float v) {
		return denormalize( v);
	}
}
