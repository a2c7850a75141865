/*
 * A Boolean holder for whether value4 is in a shared list: setting true adds it once, false
 * removes it, and the new state is then passed on through transfer.
 */
package blob.binding4;

import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Change for multiple selection (membership)
 */
public final class SetMembershipBinding<T> extends ValueHolder<Boolean> {
	public final List<T> items;
	public final Integer value4;

	public SetMembershipBinding(ArrayList<T> items, Integer value) {
		super(false);
		this.items = items;
		this.value4 = value;
		// The initial state comes from the list's current contents; the held value starts false.
		boolean contains = items.contains(value);
		if (contains) {
			if (!items.contains(value)) {
				items.add((T) value);
			}
		} else {
			items.remove(value);
		}
		transfer(contains, null, this);
	}

	@Override
	public final void set(Boolean u, Object source) {
		boolean value = (boolean) u;
		Integer v = value4;
		List<T> items = this.items;
		if (value) {
			if (!items.contains(v)) {
				items.add((T) v);
			}
		} else {
			// v is an Integer, so this calls remove(Object) and drops one occurrence rather than
			// removing by index.
			items.remove(v);
		}
		transfer(value, source, this);
    }
}
