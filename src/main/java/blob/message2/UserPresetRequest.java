/*
 * Request with sub type code 16 and expected length 12; its constructor passes the given sub type
 * and length to the parent instead of fixed values.
 */
package blob.message2;

import blob.mixer.sysex.SysSubBase;

/**
Request for user presets.
 */
public final class UserPresetRequest extends SysSubBase {

	@Override
	public byte getSubTypeCode() {
		return 16;
	}

	public UserPresetRequest(byte subType, int length) {
		super(subType, length);
	}

	@Override
	public String toString() {
		return "UserPresetReq";
	}

	@Override
	public int getExpectedLength() {
		return 12;
	}

}
