/*
 * Selects over string sources and builds a plain string PropertyChain for each slot and selected
 * set.
 */
package blob.mixer25;

import blob.propertychain.PropertyChain;
import blob.propertychain.SourceSelector;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.HashSet;

public final class NameBinding extends SourceSelector<String> {

	@Override
	public final PropertyChain createChain(Slot slot, HashSet selected) {
		return new PropertyChain<String>(slot, selected);
	}

	public NameBinding(ArrayList items) {
		super(items);
	}
}
