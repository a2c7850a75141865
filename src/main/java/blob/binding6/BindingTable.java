/*
 * Looks up a two-byte input across an array of Bindings and returns the first binding whose
 * handler matches, paired with that match.
 */
package blob.binding6;

import blob.e4.Pair2;
import blob.routing13.Match;
import blob.routing13.SignalSource;

public final class BindingTable {
	public final Binding[] bindings;

	public BindingTable(final Binding[] bindings) {
		this.bindings = bindings;
	}

	public final Pair2<Binding, Match<SignalSource>> find(final int byte1, final int byte2) {
		for(final Binding binding : bindings) {
			// byte2 is passed to findAtInGroup first and byte1 second. Array order decides which
			// binding wins when several match, and the method returns null when none does.
			final Match<SignalSource> step = binding.handler.findAtInGroup(byte2, byte1);
			if(step != null) {
				return new Pair2<>(binding, step);
			}
		}
		return null;
	}
}
