/*
 * Adds parameters 0x14 to 0x17 (codes 0x101D to 0x1020) and defers every other index to
 * MessageCodes, so unknown ones still throw. 0x101D is MessageCodes' limit code; here limit, set
 * and minimum sit at 0x1021 to 0x1023, past the new codes.
 */
package blob.codes;

public class ExtendedMessageCodes extends MessageCodes {

	@Override public int getSetCode() {
		
		return 0x1022;
	}

	@Override public int getMinCode() {

		return 0x1023;
	}

	@Override public int getParamCode(int param) {

		switch (param) {

		case 0x14: return 0x101D;
		case 0x15: return 0x101E;
		case 0x16: return 0x101F;
		case 0x17: return 0x1020;
		
		default: return super.getParamCode(param);
		}
	}
	
	@Override public int getLimitCode() {

		return 0x1021;
	}
}
