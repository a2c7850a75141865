/*
 * Widens ExtendedMessageCodes with parameters 0x19 to 0x1F, moves set, minimum and limit past
 * them, and gives sendMessage a body. getParamCode repeats the full switch instead of deferring
 * up. An index with no case is logged through Log2 and yields 0, the same value parameter 0x18
 * maps to, instead of throwing as MessageCodes does.
 */
package blob.codes;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.actions.AhnetSendMessageAction;

import blob.dispatch2.Registry;
import blob.layer.Log2;
import blob.params.ParamSet;

public final class ActionMessageCodes extends ExtendedMessageCodes {

	public final ParamSet inner;

	public ActionMessageCodes(ParamSet inner) {
		
		this.inner = inner;
	}
	
	/**
	 * Limit, set and minimum stay consecutive as in the parent tables (0x1028, 0x1029, 0x102A),
	 * right after the highest parameter code, 0x1027.
	 */
	@Override public final int getSetCode() {

		return 0x1029;
	}
	
	@Override public final int getMinCode() {

		return 0x102A;
	}
	
	/**
	 * Indexes 0x00 to 0x0E give 0x100A plus the index, so 0x05 gives 0x100F. 0x0F and 0x10 swap
	 * codes, and 0x13 has no case, so it lands in the default.
	 */
	@Override public final int getParamCode(int param) {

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
		case 0x14: return 0x101D;
		case 0x15: return 0x101E;
		case 0x16: return 0x101F;
		case 0x17: return 0x1020;
		case 0x18: return 0x0000;
		case 0x19: return 0x1024;
		case 0x1a: return 0x1025;
		case 0x1b: return 0x1023;
		case 0x1c: return 0x1021;
		case 0x1d: return 0x1026;
		case 0x1e: return 0x1022;
		case 0x1f: return 0x1027;
	
		default: Log2.reportError("Param " + param + " not implemented");
		}

		return 0;
	}

	@Override public final int getLimitCode() {
		
		return 0x1028;
	}

	/**
	 * Wraps the bytes in an Ahnet send-message action addressed to inner's label with method 10,
	 * and dispatches it through r under "s".
	 */
	@Override public final void sendMessage(byte[] data, Registry r) {
		
		var action = new AhnetSendMessageAction();
		
		action.objectName = inner.label;
		action.method = 10;
		action.payload = data;
		
		r.dispatch(action, "s");
	}
}
