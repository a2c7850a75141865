/*
 * Presents an int slot as a boolean that is true while the slot equals value, with elseValue
 * optionally written when it is cleared.
 */
package blob.binding4;

import blob.wing.ForwardingSource;
import blob.binding7.Slot;

public class IntEqualityBinding extends ForwardingSource<Boolean, Integer> {
	public final int value;
	public int elseValue;
	public boolean useElseValue = false;

	public IntEqualityBinding(int value, Slot<Integer> source) {
		super(source);
		this.value = value;
	}

	public IntEqualityBinding(Slot<Integer> source, int value, int elseValue) {
		this(value, source);
		this.elseValue = elseValue;
	    useElseValue = true;
	}

	@Override
	public Boolean fromSource(Integer t) {
		return t == value;
	}

	@Override
	public final Integer toSource(Boolean u) {
		// set and update are overridden to write the slot directly rather than through this
		// conversion.
		return null;
	}

	@Override
	public final void set(Boolean u, Object source) {
		if (u) {
			this.source.set(value, source);
		} else if (useElseValue && get()) {
			this.source.set(elseValue, source);
		}
	}

	@Override
	public final void update(Boolean u, Object source) {
		if (u) {
			this.source.update(value, source);
		} else if (useElseValue) {
			this.source.update(elseValue, source);
		}
	}
	
}
