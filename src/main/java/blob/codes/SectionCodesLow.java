package blob.codes;

import blob.allenheath.VariantIdMap;

/**
 * Every code is DeviceCodes' value plus 0x24, e.g. end 0x100D becomes 0x1031.
 */
public final class SectionCodesLow extends VariantIdMap {

	@Override public final int getFirstCode() {
		
		return 0x1024;
	}
	
	@Override public final int getLastCode() {
		
		return 0x102C;
	}
	
	@Override public final int getStartCode() {
		
		return 0x1025;
	}
	
	@Override public final int getEndCode() {
		
		return 0x1031;
	}
	
	@Override public final int getStepCode() {
		
		return 0x1026;
	}
	
	@Override public final int getCountCode() {
		
		return 0x102D;
	}
	
	@Override public final int getSpanCode() {
		
		return 0x1030;
	}

	public SectionCodesLow(int variant) {

		super(variant);
	}
}
