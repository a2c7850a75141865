/*
 * FX preset list with the same two-byte prefix as the channel preset list but 22-byte records.
 * readBody builds EffectPreset objects from an id, an unsigned type and a 17-byte name, then skips
 * two bytes. writeBody writes the prefix and the records back from the presets list.
 */
package blob.message2;

import blob.buffer.ByteStream;
import blob.mixer.sysex.SysHeader;
import blob.mixer.sysex.SysMessage;
import blob.presets13.EffectPreset;
import blob.presets13.Preset;
import blob.util2.StringUtils;

import java.util.ArrayList;

/**
 Message describing the fx presets
 
 */
public final class FxPresetsMessage extends SysMessage {

	public final ArrayList<Preset> presets = new ArrayList<Preset>();

	public FxPresetsMessage() {
		super((byte) 0, 5);
	}

	@Override
	public void readBody(ByteStream bb) {
		bb.skipRead(2);

		// A header length of 46 gives (46 - 2) / 22 = 2 presets.
		int count = (((SysHeader) header).length - 2) / 22;
		for (int i = 0; i < count; i++) {
			Preset pr = new EffectPreset();
			pr.presetId = bb.readShort();
			pr.type = bb.readByte() & 0xff;
			pr.name = StringUtils.bytesToCString(bb.readBytes(20 - 3));

			bb.skipRead(2);
			presets.add(pr);
		}
	}

	@Override
	public int getDataLength() {
		return presets.size() * 22 + 2;
	}

	@Override
	public byte getTypeCode() {
		return 26;
	}

	@Override
	public ByteStream writeBody() {
		ByteStream bb = fillHeader();

		bb.writeShort(1);
		for (Preset pr : presets) {
			bb.writeShort(pr.presetId);
			bb.writeByte((byte) pr.type);

			byte[] bb2 = pr.name.getBytes();
			// The name and its padding fill 19 bytes, which covers the 17-byte name plus the two
			// bytes that readBody skips; a 4-byte name is followed by 15 skipped bytes.
			int len = 19 - bb2.length;
			bb.writeRange(bb2, 0, bb2.length);

			bb.skipWrite(len);
		}

		return bb;
	}

	@Override
	public int getExpectedLength() {
		return 11;
	}

	@Override
	public String toString() {
		return "FX Presets (" + presets.size() + ")";
	}
}
