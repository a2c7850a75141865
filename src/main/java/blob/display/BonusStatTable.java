/*
 * Behaves exactly as AbstractStatTable, except that rawText counts from 3222 instead of 3110.
 */
package blob.display;

import blob.strips4.ChannelStrip;
import blob.routing21.Dispatcher;
import blob.dax.DaxProfile;

public final class BonusStatTable extends AbstractStatTable {

	@Override
	public final String rawText() {
		return String.valueOf(this.indexOffset() + 3222);
	}

	public BonusStatTable(Dispatcher dispatcher, ChannelStrip strip, DaxProfile profile) {
		super(dispatcher, strip, profile);
	}





}
