/*
 * Orders key names so those in the owner's selected set come before the rest, reading the set live
 * on each comparison.
 */
package blob.filter;

import java.util.Comparator;
import java.util.HashSet;

public final class SelectedFirstComparator implements Comparator {
	public final FilteredSerializer owner;

	public SelectedFirstComparator(FilteredSerializer owner) {
		this.owner = owner;
	}

	// Selected keys sort before all others
	@Override
	public final int compare(Object o1, Object o2) {
		String key1 = (String) o1;
		String key2 = (String) o2;
		HashSet selected = owner.selected;
		int a = selected.contains(key1) ? 1 : 0;
		int b = selected.contains(key2) ? 1 : 0;
		// Returns -1, 0 or 1; Collections.sort is stable, so ties keep their original order.
		return b - a;
	}
}
