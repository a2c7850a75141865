/*
 * Fixed code set on top of VariantIdMap. Slot, level and pan are consecutive (0x102B to 0x102D),
 * as are bus and mute (0x1033, 0x1034) and send and gain (0x1037, 0x1038).
 */
package blob.codes;

import blob.allenheath.VariantIdMap;

/**
 * Every code is SectionCodesLow's value plus 7, e.g. gain 0x1031 becomes 0x1038.
 */
public final class SectionCodesHigh extends VariantIdMap {

	@Override public final int getSlotCode() {
		
		return 0x102B;
	}
	
	@Override public final int getBusCode() {
		
		return 0x1033;
	}
	
	@Override public final int getLevelCode() {
		
		return 0x102C;
	}
	
	@Override public final int getGainCode() {
		
		return 0x1038;
	}
	
	@Override public final int getPanCode() {
		
		return 0x102D;
	}
	
	@Override public final int getMuteCode() {
		
		return 0x1034;
	}
	
	@Override public final int getSendCode() {
		
		return 0x1037;
	}

	/**
	 * The variant only reaches VariantIdMap; none of the codes above reads it.
	 */
	public SectionCodesHigh(int variant) {

		super(variant);
	}
}
