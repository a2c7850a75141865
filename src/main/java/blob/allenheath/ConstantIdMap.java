package blob.allenheath;

import blob.codes.DeviceCodes;

/**
 * Bus 4104 and mute 4105 are adjacent codes; the slot is 4096.
 */
public final class ConstantIdMap extends DeviceCodes {
	@Override
	public final int getSlotCode() {
		return 4096;
	}

	@Override
	public final int getBusCode() {
		return 4104;
	}

	@Override
	public final int getMuteCode() {
		return 4105;
	}
}
