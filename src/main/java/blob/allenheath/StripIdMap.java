/*
 * Same getters as BusIdMap with every code five lower: each SidechainSource getter returns one
 * constant, e.g. slot 4131 and send 4143.
 */
package blob.allenheath;

import blob.params.SidechainSource;

public final class StripIdMap extends SidechainSource {

	@Override
	public final int getSlotCode() {
		return 4131;
	}

	@Override
	public final int getBusCode() {
		return 4139;
	}

	@Override
	public final int getGainCode() {
		return 4144;
	}

	@Override
	public final int getLevelCode() {
		return 4132;
	}

	@Override
	public final int getMuteCode() {
		return 4140;
	}

	@Override
	public final int getPanCode() {
		return 4133;
	}

	@Override
	public final int getSendCode() {
		return 4143;
	}
}
