/*
 * Holds an ordered list of entries, each of which is a list of strings.
 */
package blob.mixer6;

import java.util.ArrayList;

public final class SignalList {
	public final ArrayList<SignalListEntry> items = new ArrayList<>();
	
	public static final class SignalListEntry {
		public final ArrayList<String> entries = new ArrayList<>();
	}
}
