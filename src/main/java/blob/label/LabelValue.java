package blob.label;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.pref.ValueHolder;
import blob.routing13.GroupList;
import blob.routing13.Match;
import blob.routing13.SignalSource;

/**
 * The display label ("Ch 1", "N/A" without a source) of the source that a pair of routing slots
 * selects in a source list: index holds the source index, selection the group id (null for any
 * group). Subclasses set the two slots; while bound, a change to either relabels and notifies.
 */
public class LabelValue extends ValueHolder<String> {
	public final GroupList list;
	public Slot<Integer> index;
	public Slot<Integer> selection;
	public final Callback<Integer> slotListener = new Callback<Integer>() {
		@Override
		public void onValueChanged(Integer value, Object source) {
			transfer(computeLabel(), source, null);
		}
	};

	public LabelValue(GroupList list) {
		super("");
		this.list = list;
	}

	/**
	 * Looks the source up in the list: by group and index, or the first at the index when no
	 * group slot is set.
	 */
	public final String computeLabel() {
		if (index == null) {
			return SignalSource.describeWithGroup(null, null);
		}
		Match<?> match = list.findAt(index, selection);
		return match == null
				? SignalSource.describeWithGroup(null, null)
				: SignalSource.describeWithGroup(match.group, match.item);
	}

	@Override
	public String get() {
		// Unbound, nothing keeps value current, so the label is looked up again.
		value = computeLabel();
		return value;
	}

	/** Starts watching the current slots. */
	public void bind() {
		if (index != null) {
			index.addListener(slotListener);
		}
		if (selection != null) {
			selection.addListener(slotListener);
		}
		value = computeLabel();
	}

	/** Stops watching the slots that bind attached to. */
	public void unbind() {
		if (index != null) {
			index.removeListener(slotListener);
		}
		if (selection != null) {
			selection.removeListener(slotListener);
		}
	}

	@Override
	public void addListener(Callback<String> listener) {
		// The slots are watched only while this has listeners.
		if (listeners.isEmpty()) {
			bind();
		}
		super.addListener(listener);
	}

	@Override
	public void removeListener(Callback<String> listener) {
		super.removeListener(listener);
		if (listeners.isEmpty()) {
			unbind();
		}
	}
}
