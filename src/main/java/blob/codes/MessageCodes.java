/*
 * Base message code table: getParamCode maps a parameter index to a code, with set, read, minimum
 * and limit codes alongside. Any index without a case throws a RuntimeException. Subclasses shift
 * the table by overriding these methods, and sendMessage does nothing until overridden.
 */
package blob.codes;

import blob.dispatch2.Registry;
import blob.params.ParamSet;

public class MessageCodes extends ParamSet {

	@Override public int getSetCode() {
		
		return 0x101E;
	}
	
	@Override public int getReadCode() {

		return 0x1009;
	}
	
	@Override public int getMinCode() {

		return 0x101F;
	}

	/**
	 * Indexes 0x00 to 0x0E give 0x100A plus the index, and 0x0F and 0x10 swap (0x101A, 0x1019).
	 * 0x13 to 0x17 throw here, and 0x18 maps to 0.
	 */
	@Override public int getParamCode(int param) {

		switch (param) {

		case 0x00: return 0x100A;
		case 0x01: return 0x100B;
		case 0x02: return 0x100C;
		case 0x03: return 0x100D;
		case 0x04: return 0x100E;
		case 0x05: return 0x100F;
		case 0x06: return 0x1010;
		case 0x07: return 0x1011;
		case 0x08: return 0x1012;
		case 0x09: return 0x1013;
		case 0x0A: return 0x1014;
		case 0x0B: return 0x1015;
		case 0x0C: return 0x1016;
		case 0x0D: return 0x1017;
		case 0x0E: return 0x1018;
		case 0x0F: return 0x101A;
		case 0x10: return 0x1019;
		case 0x11: return 0x101B;
		case 0x12: return 0x101C;
		case 0x18: return 0x000;
		
		default: throw new RuntimeException();
		}
	}
	
	@Override public int getLimitCode() {

		return 0x101D;
	}
	
	public void sendMessage(byte[] data, Registry r) {}
}
