/*
 * Each offset family is a fixed base plus the index, with getOffset inherited at base 0x1022.
 * Family F only tells index 0 (0x1040) from any other index (0x103F).
 */
package blob.codes;

public final class OffsetCodesA extends OffsetCodes {

	@Override public final int getOffsetB(int index) { return index + 0x1059; }

	@Override public final int getOffsetC(int index) { return index + 0x104D; }

	@Override public final int getOffsetD(int index) { return index + 0x1089; }
	
	@Override public final int getOffsetE(int index) { return index + 0x1065; }
	
	@Override public final int getOffsetF(int index) { return (index == 0) ? 0x1040 : 0x103F; }
	
	@Override public final int getOffsetG(int index) { return index + 0x1071; }
}
