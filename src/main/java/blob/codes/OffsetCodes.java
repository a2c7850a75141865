/*
 * Offset codes counted from 0x1022: index 3 gives 0x1025.
 */
package blob.codes;

import blob.params.OffsetCodesBase;

public class OffsetCodes extends OffsetCodesBase {

	@Override
	public int getOffset(int index) { return index + 0x1022; }
}
