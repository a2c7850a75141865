package blob.propertytree;

import blob.binding7.Slot;
import blob.e4.Pair2;

/** Pairs a slot with its key path; equality and hash use the path only. */
public final class ParameterEntry
	  extends Pair2<Slot<?>, String>
{
	/**
	 * The stored path is compared with the argument itself, so a String holding the path matches.
	 */
	@Override
	public final boolean equals(Object key) { return second.equals(key); }
	@Override
	public final int hashCode() { return second.hashCode(); }

	public ParameterEntry() {
		super();
		throw null;
	}
	
	public ParameterEntry(Object k, Object v) {
		super((Slot<?>) k, (String) v);
	}
}
