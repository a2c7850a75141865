/*
 * Fixed -24..0 dB trim in 1 dB steps; default position 0.5 is -12 dB.
 */
package blob.levels;

public final class TrimParam extends DecibelRange {
	public TrimParam() {
		super(-24, 0, 1, 0, "Trim");
	}
}
