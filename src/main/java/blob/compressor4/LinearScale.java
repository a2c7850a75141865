/*
 * Maps raw values to a linear fraction by dividing by 6272, so raw 3136 gives 0.5.
 */
package blob.compressor4;

import blob.levels.LinearParameter;

public final class LinearScale extends LinearParameter {

	@Override public float toLinear(float np) { return np/6272f; }
	@Override public float fromLinear(float l) { return l*6272f; }
}
