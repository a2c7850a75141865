/*
 * Inverts a boolean slot both ways, so reads and writes each pass through logical negation.
 */
package blob.binding4;

import blob.wing.ForwardingSource;
import blob.binding7.Slot;

public final class NotBinding extends ForwardingSource<Boolean, Boolean> {

	public NotBinding(Slot<Boolean> source) {
		super(source);
	}

	@Override
    public Boolean fromSource(Boolean t) {
	    return !t;
    }

	@Override
    public Boolean toSource(Boolean u) {
	    return !u;
    }
}
