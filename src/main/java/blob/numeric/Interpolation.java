package blob.numeric;

/**
 * Holds a start value and the per-step weights for an interpolation over a number of steps.
 *
 */
public final class Interpolation {

	/**
	 * 1 / number of steps
	 */
	public float divisor;
	/**
	 * 1 - divisor
	 */
	public float modulo;
	/**
	 * Starting value
	 */
	public float start;

	public Interpolation(final float value, final int interpolation) {
		divisor = 1.0f / interpolation;
		modulo = 1.0f - divisor;
		start = value;
	}
}
