/*
 * Sub-type request with code 0 and an expected length of 3; toString tells its two forms apart by
 * whether the subType field is 0.
 */
package blob.message2;

import blob.mixer.sysex.SysSubBase;

/**
 Request for the device's firmware version.
 */
public final class FirmwareVersionRequest extends SysSubBase {

	@Override
	public byte getSubTypeCode() {
		return 0;
	}

	@Override
	public int getExpectedLength() {
		return 3;
	}

	public FirmwareVersionRequest() {
		super((byte) 0, 5);
	}

	@Override
	public String toString() {
		return subType == 0 ? "FwVersionReq(+rev)" : "FwVersionReq(-rev)";
	}
}
