/*
 * Every offset here, getOffset included, is 0x1D below OffsetCodesA's. B starts at 0x103C against
 * 0x1059, getOffset at 0x1005 against 0x1022, and F gives 0x1023 or 0x1022 against 0x1040 or
 * 0x103F. It also sets the base code to 0x1002.
 */
package blob.codes;

public final class OffsetCodesB extends OffsetCodes {

	@Override public final int getBaseCode() { return 0x1002; }
	
	@Override public final int getOffsetB(int index) { return index + 0x103C; }

	@Override public final int getOffsetC(int index) { return index + 0x1030; }

	@Override public final int getOffsetD(int index) { return index + 0x106C; }
	
	@Override public final int getOffsetE(int index) { return index + 0x1048; }
	
	@Override public final int getOffsetF(int index) { return (index == 0) ? 0x1023 : 0x1022; }
	
	@Override public final int getOffsetG(int index) { return index + 0x1054; }

	@Override public final int getOffset(int index) { return index + 0x1005; }
}
