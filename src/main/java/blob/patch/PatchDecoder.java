/*
 * Decodes a fixed-layout patch dump into the mixer's channel modules, then notifies listeners.
 * decodePatch walks the buffer, jumping to fixed offsets, and calls decodeSlot for each channel.
 * Each slot reads a level byte, an ignored byte, a gate-level byte and a flag byte, plus four more
 * bytes when the channel has a send bus. Levels are the unsigned byte divided by -2, so 0x10 gives
 * -8.
 */
package blob.patch;

import blob.binary.BinaryBuffer;
import blob.d4.SettingsCodec;
import blob.mixsession.MixerBase;
import blob.mixer6.MixerModel;
import blob.bandeditor.ListenableModel;
import blob.module.ProcessorModule;

public class PatchDecoder extends ListenableModel {
	public final BinaryBuffer reader = new BinaryBuffer(0);
	public final MixerBase<?> engine;
	public final MixerModel layout;

	public PatchDecoder(MixerBase<?> engine) {
		this.engine = engine;
		this.layout = engine.model;
	}

	@Override
	public final void setGroups(int s, int... args) {}

	@Override
	public final void setSelection(int s, int... args) {}

	public final void decodeSlot(ProcessorModule ch, BinaryBuffer dec) {
		decodeSlotLevels(ch, dec);
		if(ch.sendBus != null) {
			ch.sendBus.set(byteToLevel(dec.readByte()));
			dec.skipRead(3);
		}
	}

	public final void decodeSlotLevels(ProcessorModule ch, BinaryBuffer dec) {
		float level = byteToLevel(dec.readByte());
		dec.readByte();
		float glevel = (dec.readByte() & 0xFF) / -2f;
		byte trig = dec.readByte();

		if(ch.dynamics != null) ch.dynamics.state.set(glevel);

		// Flag bit 4 forces the input level to 1 whatever the level byte said.
		if(SettingsCodec.testByteBit(trig, 4)) level = 1;
		ch.inputBus.set(level);

		if(ch.gate == null) return;
		// Gate state is written only when bit 1 is clear: 0 normally, or -60 when bit 0 is set.
		if(!SettingsCodec.testByteBit(trig, 1)) {
			level = 0;
			if(SettingsCodec.testByteBit(trig, 0)) level = -60;
			ch.gate.state.set(level);
		}
	}

	public void decodePatch(byte[] patchData) {
		// Dumps shorter than 616 bytes are dropped before any channel is touched.
		if(patchData.length < 308 * 2) return;
		BinaryBuffer dec = reader;
		dec.wrap(patchData);
		MixerBase<?> m = engine;
		MixerModel l = layout;

		// channel blocks are read from fixed offsets in the patch dump
		int i;
		for(i = 0; i < 32; i++) decodeSlot(m.channels[i], dec);
		dec.skipRead(1 * 16);
		decodeSlot(m.channels[54], dec);
		decodeSlot(m.channels[55], dec);
		// Inputs from 32 up to the model's input bus count follow the two channels read above.
		for(i = 32; i < l.inputBus.count; i++) decodeSlot(m.channels[i], dec);
		dec.readPos = 144 * 2;
		for(i = 2; i < 6; i++) decodeSlot(m.channels[54 + i], dec);
		dec.readPos = 238 * 2;

		// The first nine of these blocks are contiguous; the next five each skip four bytes first.
		for(i = 0; i < 9; i++) decodeSlot(m.channels[60 + i], dec);
		for(i = 9; i < 14; i++) {
			dec.skipRead(2 * 2);
			decodeSlot(m.channels[60 + i], dec);
		}

		dec.readPos = 286 * 2;
		decodeSlot(m.channels[78], dec);
		decodeSlot(m.channels[79], dec);
		for(i = 0; i < 4; i++) decodeSlot(m.channels[74 + i], dec);

		fireListeners();
	}

	public float byteToLevel(byte b) {
		return (b & 0xFF) / -2f;
	}
}
