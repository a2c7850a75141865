/*
 * Shows an int slot as a float; writes truncate toward zero, so 2.9f stores 2 and -2.9f stores -2.
 */
package blob.binding4;

import blob.wing.ForwardingSource;
import blob.binding7.Slot;

public final class FloatIntBinding extends ForwardingSource<Float, Integer> {

	public FloatIntBinding(Slot<Integer> source) {
		super(source);
	}

	@Override
	public Float fromSource(Integer t) {
		return (float)(int) t;
	}

	@Override
	public Integer toSource(Float u) {
		return (int)(float) u;
	}
}
