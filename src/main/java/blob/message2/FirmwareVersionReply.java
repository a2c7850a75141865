package blob.message2;

import blob.buffer.ByteStream;
import blob.mixer.sysex.SysHeader;
import blob.mixer.sysex.SysMessage;

/**
 Firmware version reply with model, version and optional build number.
 */
public final class FirmwareVersionReply extends SysMessage {

	public byte model, major, minor, revisionByte = 0;
	public int build;

	public FirmwareVersionReply() {
		super((byte) 0, 5);
	}

	@Override
	public void readBody(ByteStream bb) {
		model = bb.readByte();
		major = bb.readByte();
		minor = bb.readByte();
		revisionByte = bb.readByte();

		// A header length of 12 marks the longer reply. Any other length leaves build at -1.
		if (((SysHeader) header).length == 12) {
			// longer reply carries a build number
			build = bb.readShort();
		} else {
			// -1 means there is no build number, and getVersionString and writeBody both leave it
			// out.
			build = -1;
		}
	}

	@Override
	public int getDataLength() {
		// 4 base items
		int len = 4;

		if (build != -1)
			len += 8;

		return len;
	}

	@Override
	public byte getTypeCode() {
		return 1;
	}

	/**
	 Gets a version string in the format of major.minor, or major.minor.build.
	 
	 @return Version string
	 */
	public String getVersionString() {
		// For example, major 1 and minor 2 give "1.2". With build 34 the result is "1.2.34".
		if (build == -1)
			return major + "." + minor;

		return major + "." + minor + "." + build;
	}

	@Override
	public ByteStream writeBody() {
		ByteStream bb = fillHeader();

		bb.writeByte(model);
		bb.writeByte(major);
		bb.writeByte(minor);
		bb.writeByte(revisionByte);

		if (build > -1) {
			bb.writeShort(build);
		}

		return bb;
	}

	@Override
	public int getExpectedLength() {
		return 2;
	}

	@Override
	public String toString() {
		return String.format("Model %d FW %s", model, getVersionString());
	}
}
