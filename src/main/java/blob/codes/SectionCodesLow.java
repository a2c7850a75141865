/*
 * Fixed code set on top of VariantIdMap with the same layout as SectionCodesHigh. Slot, level and
 * pan run 0x1024 to 0x1026, bus and mute 0x102C to 0x102D, and send and gain 0x1030 to 0x1031.
 */
package blob.codes;

import blob.allenheath.VariantIdMap;

/**
 * Every code is DeviceCodes' value plus 0x24, e.g. gain 0x100D becomes 0x1031.
 */
public final class SectionCodesLow extends VariantIdMap {

	@Override public final int getSlotCode() {
		
		return 0x1024;
	}
	
	@Override public final int getBusCode() {
		
		return 0x102C;
	}
	
	@Override public final int getLevelCode() {
		
		return 0x1025;
	}
	
	@Override public final int getGainCode() {
		
		return 0x1031;
	}
	
	@Override public final int getPanCode() {
		
		return 0x1026;
	}
	
	@Override public final int getMuteCode() {
		
		return 0x102D;
	}
	
	@Override public final int getSendCode() {
		
		return 0x1030;
	}

	/**
	 * The variant is passed unchanged to VariantIdMap; the codes above do not depend on it.
	 */
	public SectionCodesLow(int variant) {

		super(variant);
	}
}
