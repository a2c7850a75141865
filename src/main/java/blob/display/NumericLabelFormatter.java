/*
 * Maps indexes to decimal strings by fixed linear formulas and holds no state. Example:
 * codeFromIndex(2) is 5074 and codeWithStep(2, 0) is 5075. codeWithOffset(i, 0) is always one
 * above codeBase2939(i).
 */
package blob.display;

import blob.d4.SettingsCodec;

public final class NumericLabelFormatter extends SettingsCodec {


	@Override
	public final String codeWithStep(int i, int j) {
		return String.valueOf(j + 1 + ((i * 5) + 5064));
	}

	@Override
	public final String codeBase3097(int i) {
		return String.valueOf(3097 + 2019 + i);
	}

	@Override
	public final String codeBase2889(int i) {
		return String.valueOf(2889 + 1966 + i);
	}

	@Override
	public final String codeBase2939(int i) {
		return String.valueOf((i * 31) + 2753);
	}

	@Override
	public final String codeFromIndex(int i) {
		return String.valueOf((i * 5) + 5064);
	}

	@Override
	public final String codeWithOffset(int i, int j) {
		return String.valueOf((i * 31) + 2863 - 109 + j);
	}


}
