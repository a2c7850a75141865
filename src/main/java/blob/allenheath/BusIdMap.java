/*
 * Supplies fixed integer codes for the slot, bus, gain, level, mute, pan and send getters it
 * overrides from SidechainSource, and each getter returns one constant.
 */
package blob.allenheath;

import blob.params.SidechainSource;

public final class BusIdMap extends SidechainSource {

	@Override
	public final int getSlotCode() {
		return 4136;
	}

	@Override
	public final int getBusCode() {
		return 4144;
	}

	@Override
	public final int getGainCode() {
		return 4149;
	}

	@Override
	public final int getLevelCode() {
		return 4137;
	}

	@Override
	public final int getMuteCode() {
		return 4145;
	}

	@Override
	public final int getPanCode() {
		return 4138;
	}

	@Override
	public final int getSendCode() {
		return 4148;
	}
}
