/*
 * Exposes the bits of mask in a long slot as one boolean that is true when any of them is set.
 */
package blob.binding4;

import blob.wing.ForwardingSource;
import blob.binding7.Slot;

/**
 * Change each flag for set of flags
 */
public final class LongFlagBinding extends ForwardingSource<Boolean, Long> {
	public final long mask;

	public LongFlagBinding(Slot<Long> source, long mask) {
		super(source);
		this.mask = mask;
	}

	@Override
	public Boolean fromSource(Long t) {
		return (t & mask) != 0;
	}

	@Override
	public Long toSource(Boolean u) {
		if (u) {
			// With mask 0b0110 and source 0b0011, true gives 0b0111 and false gives 0b0001; the
			// read was already true.
			return mask | source.get();
		} else {
			return (~mask) & source.get();
		}
	}

}
