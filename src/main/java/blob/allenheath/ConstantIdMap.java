package blob.allenheath;

import blob.codes.DeviceCodes;

/**
 * Base 4104 and preset 4105 are adjacent codes; main is 4096.
 */
public final class ConstantIdMap extends DeviceCodes {
	@Override
	public final int getMainCode() {
		return 4096;
	}

	@Override
	public final int getBaseCode() {
		return 4104;
	}

	@Override
	public final int getPresetCode() {
		return 4105;
	}
}
