/*
 * Maps parameter indices to message codes with fixed read, limit, set and min codes; subclasses
 * replace the table and all of these codes except getReadCode, which is final.
 */
package blob.allenheath;

import blob.codes.MessageCodes;

public class ParamIdMap extends MessageCodes {
	@Override
	public int getParamCode(int i) {
		// Indices 0 to 14 map in order to 4105 to 4119, 15 and 16 are swapped (4121, 4120), and 17
		// to 23 continue from 4122 while skipping index 19; index 19, negative indices and any
		// index above 23 return 0.
		switch (i) {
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
				return 4114;
			case 10:
				return 4115;
			case 11:
				return 4116;
			case 12:
				return 4117;
			case 13:
				return 4118;
			case 14:
				return 4119;
			case 15:
				return 4121;
			case 16:
				return 4120;
			case 17:
				return 4122;
			case 18:
				return 4123;
			case 19:
			default:
				return 0;
			case 20:
				return 4124;
			case 21:
				return 4125;
			case 22:
				return 4126;
			case 23:
				return 4127;
		}
	}

	@Override
	public int getMinCode() {
		return 4130;
	}

	@Override
	public final int getReadCode() {
		return 4104;
	}

	@Override
	public int getLimitCode() {
		return 4128;
	}

	@Override
	public int getSetCode() {
		return 4129;
	}
}
