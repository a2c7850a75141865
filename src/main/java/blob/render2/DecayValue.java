package blob.render2;

/**
 * Produces a value from a phase that advances on every call.
 */
public final class DecayValue {
	public float phase;

	/**
	 * Returns the value for the current phase and advances the phase by 10.
	 */
	public final float nextValue() {
		// The phase grows by 10 on each call. For example, phase 0 returns about 0.111.
		float f = phase;
		phase = f + 10;
		return -1.8641352E06F / (f - 1.6777216E7f);
	}
}
