/*
 * Maps indices to integer codes: root is fixed at 4098, flag is 4159 for index 0 and 4158
 * otherwise, and each other getter adds the index to its base, e.g. getSlotCode(3) gives 4211.
 */
package blob.allenheath;

import blob.params.IndexMapBase;

public class IndexedIdMap extends IndexMapBase {

	@Override
	public int getRootCode() {
		return 4098;
	}

	@Override
	public int getGroupCode(int i) {
		return 4184 + i;
	}

	@Override
	public int getIndexCode(int i) {
		return 4196 + i;
	}

	@Override
	public int getFlagCode(int i) {
		return i == 0 ? 4159 : 4158;
	}

	@Override
	public int getParamCode(int i) {
		return 4232 + i;
	}

	@Override
	public int getSlotCode(int i) {
		return 4208 + i;
	}

	@Override
	public int getValueCode(int i) {
		return 4129 + i;
	}

	@Override
	public int getOffsetCode(int i) {
		return 4172 + i;
	}
}
