/*
 * Overrides every IndexedIdMap getter with other numbers: root is fixed at 4097, flag gives 4130
 * for index 0 and 4129 otherwise, and the rest add the index to a base, e.g. getGroupCode(2) gives
 * 4157.
 */
package blob.allenheath;

public final class ExtendedIndexedIdMap extends IndexedIdMap {
	@Override
	public final int getGroupCode(int i) {
		return 4155 + i;
	}

	@Override
	public final int getParamCode(int i) {
		return 4203 + i;
	}

	@Override
	public final int getRootCode() {
		return 4097;
	}

	@Override
	public final int getOffsetCode(int i) {
		return 4143 + i;
	}

	@Override
	public final int getFlagCode(int i) {
		return i == 0 ? 4130 : 4129;
	}

	@Override
	public final int getValueCode(int i) {
		return 4100 + i;
	}

	@Override
	public final int getIndexCode(int i) {
		return 4167 + i;
	}

	@Override
	public final int getSlotCode(int i) {
		return 4179 + i;
	}
}
