package blob.binding;

import blob.wing.ForwardingSource;
import blob.binding7.Slot;

/**
 * One flag of an int bit mask: true when any bit of the mask is set in the source, and setting it
 * sets or clears those bits while keeping the others.
 */
public final class FlagBinding extends ForwardingSource<Boolean, Integer> {
	public final int mask;

	public FlagBinding(int mask, Slot<Integer> source) {
		super(source);
		this.mask = mask;
	}

	@Override
	public Boolean fromSource(Integer t) {
		return (t & mask) != 0;
	}

	@Override
	public Integer toSource(Boolean u) {
		// Mask 4, true and source 1 give 5.
		if (u) {
			return mask | source.get();
		} else {
			return (~mask) & source.get();
		}
	}
}
