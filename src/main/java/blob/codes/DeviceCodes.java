package blob.codes;

import blob.params.CodeMap;

/**
 * First, last and count stay overridable; the other four codes are pinned by final.
 */
public class DeviceCodes extends CodeMap {
	
	@Override public int getFirstCode() { return 0x1000; }
	
	@Override public int getLastCode() { return 0x1008; }
	
	@Override public final int getStartCode() { return 0x1001; }
	
	@Override public final int getEndCode() { return 0x100D; }
	
	@Override public final int getStepCode() { return 0x1002; }
	
	@Override public int getCountCode() { return 0x1009; }
	
	@Override public final int getSpanCode() { return 0x100C; }	
}
