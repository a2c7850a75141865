/*
 * Implements Slot as an inert binding: reads return null, writes, listener calls, attach, reset
 * and notifications do nothing, and byte and validator queries return empty arrays. Its only
 * identity is the key from getKey, which subclasses supply and which also serves as the label.
 */
package blob.bindings2;

import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.validate.Validator;

// Inert binding: holds no value and ignores writes; subclasses supply the key.
public abstract class EmptyBinding implements Slot<Object>
{
	@Override public final Object get() {return null;}

	@Override public final void update(Object data, Object source) {}

	@Override public final void set(Object data, Object source) {}

	@Override public final void transfer(Object data, Object source, Slot<Object> s) {}

	/**
	 * A fresh empty array is returned rather than null, so callers can read its length.
	 */
	@Override public final byte[] toBytes()
	{
		return new byte[0];
	}

	@Override public final void addListener(Callback<Object> m) {}

	@Override public final void removeListener(Callback<Object> m) {}

	@Override public final Validator[] getValidators()
	{
		return new Validator[0];
	}

	@Override public final void attach(DataModelLeaf model) {}

	@Override public final Keyed getKeyed()
	{
		return null;
	}

	@Override public final void reset(Object source) {}

	@Override public final Parameter2 getParameter()
	{
		return null;
	}

	@Override public final void notifyChanged(Object source) {}

	@Override public final String getLabel()
	{
		return getKey();
	}
}
