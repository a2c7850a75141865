/*
 * Caps the delay at 65535 samples, about 682.66 ms at 96 samples per ms.
 */
package blob.me;

/** Samples: 0 .. 65535 */
public final class DelayTimeLong extends DelayTime {
	public DelayTimeLong() { super(65535); }
}
