/*
 * Selects over string sources, building a numeric-suffix PropertyChain for each slot and selected
 * set instead of a plain one.
 */
package blob.mixer25;

import blob.propertychain.PropertyChain;
import blob.propertychain.SourceSelector;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.HashSet;

public final class StateBinding extends SourceSelector<String> {

	@Override
	public final PropertyChain createChain(Slot slot, HashSet selected) {
		return new PropertyChain.NumericSuffixChain(slot, selected);
	}

	public StateBinding(ArrayList items) {
		super(items);
	}
}
