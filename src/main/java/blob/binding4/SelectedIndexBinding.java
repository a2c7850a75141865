/*
 * Turns a slot holding a key into the position of the list item whose mapped key equals it, and
 * turns a position back into that key. While registered it also listens to the list and notifies
 * on insertion, removal or replacement, since the same key may move to another position.
 */
package blob.binding4;

import blob.observable.ObservableList;
import blob.wing.ForwardingSource;
import blob.util2.Supplier.Mapper;
import blob.reactive.ReactiveList;
import blob.binding7.ListListener;
import blob.binding7.Slot;

public final class SelectedIndexBinding<S, L> extends ForwardingSource<Integer, S> implements ListListener<L> {
	public final ObservableList<L> items;
	public final Mapper<S, L> mapping;

	public SelectedIndexBinding(Slot<S> source, ObservableList<L> items, Mapper<S, L> mapping) {
		super(source);
		this.items = items;
		this.mapping = mapping;
	}

	@Override
    public final void register() {
	    super.register();
	    items.addListListener(this);
    }
	
	@Override
    public final void unregister() {
	    super.unregister();
	    items.removeListListener(this);
    }

	@Override
	public Integer fromSource(S t) {
		for (int i = 0, k = items.size(); i < k; i++) {
			L item = items.get(i);
			// The source value must not be null, since equals is called on it; the first match
			// wins.
			if (t.equals(mapping.get(item))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public S toSource(Integer u) {
		if (u >= 0 && u < items.size()) {
			L item = items.get(u);
			return mapping.get(item);
		}
		// An index of -1 or one past the end gives null to the source.
		return null;
	}

	@Override public final void onReplaced(L item, L item2, ReactiveList<L> list, int index) {
		notifyChanged(null);
	}

	/**
	 * Nothing is done before removal; onRemoved notifies afterwards.
	 */
	@Override public final void onRemoving(ObservableList list, int from, int to) {}
	@Override public final boolean onInserted(L item, ReactiveList<L> list, int index, int total) {
		notifyChanged(null);
		return false;
	}

	@Override public final void onRemoved(L item, ReactiveList<L> list, int index, int total) {
		notifyChanged(null);
	}



}
