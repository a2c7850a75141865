package blob.codes;

import blob.allenheath.VariantIdMap;

/**
 * Every code is SectionCodesLow's value plus 7, e.g. end 0x1031 becomes 0x1038.
 */
public final class SectionCodesHigh extends VariantIdMap {

	@Override public final int getFirstCode() {
		
		return 0x102B;
	}
	
	@Override public final int getLastCode() {
		
		return 0x1033;
	}
	
	@Override public final int getStartCode() {
		
		return 0x102C;
	}
	
	@Override public final int getEndCode() {
		
		return 0x1038;
	}
	
	@Override public final int getStepCode() {
		
		return 0x102D;
	}
	
	@Override public final int getCountCode() {
		
		return 0x1034;
	}
	
	@Override public final int getSpanCode() {
		
		return 0x1037;
	}

	public SectionCodesHigh(int variant) {

		super(variant);
	}
}
