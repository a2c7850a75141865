/*
 * Caps the delay at 32764 samples, about 341.29 ms at 96 samples per ms.
 */
package blob.me;

/** Samples: 0 .. 32764 */
public final class DelayTimeShort extends DelayTime {
	public DelayTimeShort() { super(32764); }
}
