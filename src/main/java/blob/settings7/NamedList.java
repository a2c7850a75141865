/*
 * Pairs a fixed label with a growable list of items; add appends and does not check for duplicates
 * or null.
 */
package blob.settings7;

import java.util.ArrayList;

public class NamedList<T> {

	public final String name;
	public final ArrayList<T> items = new ArrayList<>();

	public NamedList(String label) {
		name = label;
	}

	public void add(T option) {
		items.add(option);
	}
}
