/*
 * Supplies console-wide address strings for this model. Fixed addresses are the plain decimal
 * code, and indexed ones are a formatTriple of code, index and 0. The mute group address is
 * derived from the model's link keys.
 */
package blob.modelvariant;

import blob.netheader.NetHeaderBase;
import blob.console3.ModelAddressBook;
import blob.registry.BaseRegistry;
import blob.registry.Block23Format;

public final class NumberLabels extends ModelAddressBook {

	// ----------------------------- Constructors -----------------------------


	public NumberLabels(BaseRegistry registry) {
		super(registry);
	}

	@Override
	public final String getMuteName() {
		// Plain decimal text, e.g. "5647", with no strip or index part.
		return String.valueOf(5647);
	}
	
	@Override
	public final String getGroupName(int i) {
		// The group index i is the middle field; e.g. i = 2 gives the triple (5645, 2, 0).
		return NetHeaderBase.formatTriple(5645, i, 0);
	}
	
	@Override
	public final String getInputLabel(int number) {
		return NetHeaderBase.formatTriple(5648, number, 0);
	}
	
	@Override
	public final String getJoinName(int number) {
		return NetHeaderBase.formatTriple(5646, number, 0);
	}
	
	@Override
	public final String getLinkName(int number) {
		return NetHeaderBase.formatTriple(5644, number, 0);
	}
	
	@Override
	public final String getUnitName(int number) {
		return NetHeaderBase.formatTriple(5649, number, 0);
	}
	
	@Override
	public final String getValueName() {
		return String.valueOf(5652);
	}
	
	@Override
	public final String getFxAddress() {
		return String.valueOf(6669);
	}
	
	@Override
	public final String getMuteGroupAddress() {
		Block23Format numberSet = this.model.getLinkKeys();
		// The result is the link key at index count (one past the link entries), as text.
		return String.valueOf(numberSet.withHigh(numberSet.count));
	}
}
