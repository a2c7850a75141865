/*
 * Decodes a scene dump into the engine's channels in a fixed order, then notifies listeners. It
 * reads inputs and aux channels in sequence from the start of the buffer, then jumps to fixed read
 * positions for the mix and main blocks.
 */
package blob.scene5;

import blob.binary.BinaryBuffer;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.patch.PatchDecoder;

public final class SceneDumpParser extends PatchDecoder {

    public SceneDumpParser(MixerBase engine) {
        super(engine);
    }

    @Override
    public final void decodePatch(byte[] data) {
        // Any input shorter than 616 bytes is dropped: nothing is decoded and no listener is
        // called.
        if (data.length < 616) return;
        BinaryBuffer r = reader;
        r.wrap(data);

        MixerBase d = engine;
        int i;
        for (i = 0; i < 32; i++) { decodeSlot(d.channels[i], r); }

        MixerModel ml = layout;
        // The stream order is inputs 0 to 31, aux 0 to 3, the remaining inputs, then aux 4 to 7,
        // so the loops interleave the aux and input blocks.
        for (i = 0; i < 4; i++) { decodeSlot(d.channels[ml.auxBus.offset + i], r); }
        for (i = 32; i < ml.inputBus.count; i++) { decodeSlot(d.channels[i], r); }
        for (i = 4; i < 8; i++) { decodeSlot(d.channels[ml.auxBus.offset + i], r); }

        // Mix and main blocks start at fixed byte offsets in the dump
        for (r.readPos = 476, i = 0; i < 9; i++) { decodeSlot(d.channels[ml.mixBus.offset + i], r); }
        // From the tenth mix onward, 4 bytes are skipped before each mix is decoded.
        for (i = 9; i < ml.mixBus.count; i++) { r.skipRead(4); decodeSlot(d.channels[ml.mixBus.offset + i], r); }

        for (r.readPos = 572, i = 0; i < 2; i++) { decodeSlot(d.channels[ml.mainBus.offset + i], r); }
        // Matrix channels follow the two mains with no seek, so they are read from wherever the
        // main block ends.
        for (i = 0; i < ml.matrixBus.count; i++) { decodeSlot(d.channels[ml.matrixBus.offset + i], r); }
        fireListeners();
    }
}
