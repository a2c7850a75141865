/*
 * Extends MessageParamIdMap with a parameter table for indices 0 to 31 and its own limit, set and
 * min codes, while messages still go out through the inherited sendMessage, addressed by the label
 * of the given parameter set.
 */
package blob.allenheath;

import blob.layer.Log2;
import blob.items.ThemeSupport;

public final class ExtendedParamIdMap extends MessageParamIdMap {

	@Override
	public final int getParamCode(int index) {

		// The table is not a plain offset: 9 to 14 skip 4114, which goes to 24, and 15 and 16 are
		// swapped, e.g. index 9 gives 4115; negative indices and those above 31 also reach the
		// default.
		switch (index) {
			case 0:
				return 4105;
			case 1:
				return 4106;
			case 2:
				return 4107;
			case 3:
				return 4108;
			case 4:
				return 4109;
			case 5:
				return 4110;
			case 6:
				return 4111;
			case 7:
				return 4112;
			case 8:
				return 4113;
			case 9:
				return 4115;
			case 10:
				return 4116;
			case 11:
				return 4117;
			case 12:
				return 4118;
			case 13:
				return 4119;
			case 14:
				return 4120;
			case 15:
				return 4122;
			case 16:
				return 4121;
			case 17:
				return 4123;
			case 18:
				return 4124;
			case 20:
				return 4125;
			case 21:
				return 4126;
			case 22:
				return 4127;
			case 23:
				return 4128;
			case 24:
				return 4114;
			case 25:
				return 4132;
			case 26:
				return 4133;
			case 27:
				return 4131;
			case 28:
				return 4129;

			case 29:
				return 4134;
			case 30:
				return 4130;
			case 31:
				return 4135;
			// Index 19 has no case and so lands here. After Log2.fail, 0 is returned if
			// execution continues.
			default:
				Log2.fail(ThemeSupport.join(index, "Param ", " not implemented"));
				return 0;
		}
	}

	@Override
	public final int getLimitCode() {
		return 4154;
	}

	@Override
	public final int getSetCode() {
		return 4155;
	}

	@Override
	public final int getMinCode() {
		return 4156;
	}

	/**
	 * The set is stored by MessageParamIdMap, which uses its label as the object name of each
	 * message sent.
	 */
	public ExtendedParamIdMap(DefaultParamSet paramSet) {
		super(paramSet);
	}
}
