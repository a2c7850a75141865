/*
 * Keeps the AbstractStatTable labels but changes the numbers beneath them. rawText starts at 5131,
 * totalOffset ignores the profile and is 2693 plus the strip index, and calcValue uses new bases
 * for each type. Because statValue calls the overridden calcValue, every statValue-based label
 * shifts too.
 */
package blob.display;

import blob.mixer20.Bus;
import blob.strips4.ChannelStrip;
import blob.routing21.Dispatcher;
import blob.dax.DaxProfile;
import blob.handlers.SourceFactory;

public final class ExtendedStatTable extends AbstractStatTable {

	@Override
	public final String rawText() {
		return String.valueOf(this.indexOffset() + 5131);
	}

	public ExtendedStatTable(Dispatcher dispatcher, ChannelStrip strip, DaxProfile profile) {
		super(dispatcher, strip, profile);
	}








	@Override
	public final int totalOffset() {
		return 2693 + this.statSource.index;
	}

	@Override
	public final int calcValue(int i, Bus bus) {
		int val = 0;
		Bus slot;
		switch (bus.busType) {
			case 0:
				// The base case is 63 here, against 64 in the parent.
				val = 63;
				break;
			case 1:
				slot = this.levelData.inputBus;
				val = this.calcValue(slot.count, slot);
				break;
			case 3:
				slot = this.levelData.mainBus;
				// Example: fourthSlot 1 gives 8, before the main bus's own value is added.
				val = 7 + this.levelData.fourthSlot + this.calcValue(slot.count, slot);
				break;
			case 4:
				DaxProfile profile = this.levelData;
				// Example: thirdSlot 2, input width 16 and FX return width 4 give k = 137 and l =
				// 321.
				int k = 86 + (3 * profile.thirdSlot)
					+ profile.inputBus.count + 29;
				int l = k + (31 * profile.fxReturnBus.count) + 60;
				slot = profile.auxBus;
				val = l + this.calcValue(2 * slot.count, slot);
				break;
			case 6:
				slot = this.levelData.mixBus;
				// The mix bus adds 218 on top of its recursive value.
				val = 218 + this.calcValue(slot.count, slot);
				break;
			case 8:
				slot = this.levelData.fxReturnBus;
				val = 30 + this.calcValue(slot.count, slot);
				break;
			default:
				return Integer.MIN_VALUE;
		}
		return SourceFactory.sumWeighted(this.hostContext, bus, i, val);
	}



}
