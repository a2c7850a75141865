/*
 * Decodes a state patch into the mixer's channels by reading slots from fixed buffer positions. In
 * order these are 36 input channels, 14 mix buses, two main channels and four matrix channels, and
 * listeners fire once at the end. The bus offsets come from the model at construction.
 */
package blob.dynamicsstate;

import blob.binary.BinaryBuffer;
import blob.patch.PatchDecoder;
import blob.mixer12.MixerTrack;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;

public final class StateUpdater extends PatchDecoder
{
	public final int mixOffset;
	public final int mainOffset;
	public final int matrixOffset;

	@Override
	public void decodePatch(final byte[] buffer)
	{
		// Buffers shorter than 0x268 bytes are ignored whole, and no listeners fire.
		if (buffer.length < 0x268)
		{ return; }

		final BinaryBuffer bb = reader;
		bb.wrap(buffer);

		final MixerBase mixer = this.engine;

		for (int i = 0; i < 36; ++i)
		{ decodeSlot(mixer.channels[i], bb); }

		bb.readPos = 0x1DC;
		for (int i = 0; i < 9; ++i)
		{ decodeSlot(mixer.channels[mixOffset + i], bb); }

		// Mix buses 9 to 13 each skip 4 bytes before their slot.
		for (int i = 9; i < 14; ++i)
		{
			bb.skipRead(4);
			decodeSlot(mixer.channels[mixOffset + i], bb);
		}

		bb.readPos = 0x23C;
		decodeSlot(mixer.channels[mainOffset], bb);
		decodeSlot(mixer.channels[mainOffset + 1], bb);

		// The matrix slots follow the two main slots with no repositioning.
		for (int i = 0; i < 4; ++i)
		{ decodeSlot(mixer.channels[matrixOffset + i], bb); }

		fireListeners();
	}

	public StateUpdater(final MixerTrack mixer)
	{
		super(mixer);

		final MixerModel model = mixer.model;

		this.mixOffset = model.mixBus.offset;
		this.mainOffset = model.mainBus.offset;
		this.matrixOffset = model.matrixBus.offset;
	}
}
