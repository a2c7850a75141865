/*
 * Exposes a run of count bits, starting at bit shift of an int slot, as a small int, and writes
 * changes back without disturbing the other bits.
 */
package blob.binding4;

import blob.wing.ForwardingSource;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;
import blob.binding7.Slot;

public final class BitFieldBinding extends ForwardingSource<Integer, Integer> {
	public final int shift;
	public final int mask;
	public ScaledParameter bitsProperty;

	public BitFieldBinding(Slot<Integer> pv, int shift, int count, ScaledParameter bitsProperty) {
		this(pv, shift, count);
		this.bitsProperty = bitsProperty;
	}

	public BitFieldBinding(Slot<Integer> source, int shift, int count) {
		super(source);
		this.shift = shift;
		int mask = 0;
		for (int i = 0; i < count; i++) {
			// For example, count 3 gives mask 7 (binary 111).
			mask |= 1 << i;
		}
		this.mask = mask;
	}
	
	
	@Override
    public Integer fromSource(Integer t) {
	    return (t >> shift) & mask;
    }

	@Override
    public Integer toSource(Integer u) {
	    int bits = source.get();
	    // The current source is read so bits outside the field survive: with shift 4 and count 3,
	    // writing 2 over source 0x75 gives 0x25.
	    return ((u & mask) << shift) | (bits & (~(mask << shift)));
    }

	@Override
	public Parameter2 getParameter() {
		return bitsProperty;
	}
}
