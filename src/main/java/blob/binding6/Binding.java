/*
 * Immutable record that pairs a name and an integer priority with a GroupList of SignalSource
 * handlers, which BindingTable searches by byte pair.
 */
package blob.binding6;

import blob.routing13.GroupList;
import blob.routing13.SignalSource;

public final class Binding {
	public final String name;
	public final GroupList<SignalSource> handler;
	public final int priority;

	public Binding(final String name, final GroupList<SignalSource> handler, final int priority) {
		this.name = name;
		this.handler = handler;
		this.priority = priority;
	}
}
