package blob.dump;

import blob.binary.BinaryBuffer;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.patch.PatchDecoder;

/**
 * Parses the channel slot data from a patch dump.
 */

public final class DumpParser extends PatchDecoder {

    /**
     * Decodes all slot data that is known for the patch dump
     */
    @Override
    public void decodePatch(byte[] patchBytes) {
        // Shorter dumps are ignored without calling fireListeners().
        if (patchBytes.length < 616) {
            return;
        }

        BinaryBuffer reader = this.reader;
        reader.wrap(patchBytes);

        MixerBase mixer = engine;
        MixerModel model = mixer.model;
        // Input and aux slots are read back to back from the start of the dump.
        int slotCount = model.inputBus.count + model.auxBus.count;

        // Decodes the full set of Input and Aux slots
        for (int x = 0; x < slotCount; x++) {
            decodeSlot(mixer.channels[x], reader);
        }
        // The position is set to 476 regardless of where the previous loop stopped.
        reader.readPos = 476;
        int slotPos = model.mixBus.offset;
        int bps = slotPos + 9;

        // Decodes the first nine Mix slots
        while (slotPos < bps) {

            decodeSlot(mixer.channels[slotPos], reader);
            slotPos++;
        }
        // Decodes the remaining Mix slots, each preceded by 4 skipped bytes
        int maxBands = model.mixBus.offset + model.mixBus.count;
        while (slotPos < maxBands) {

            reader.skipRead(4);
            decodeSlot(mixer.channels[slotPos], reader);
            slotPos++;
        }
        // The LR and Mono slots start at byte 572.
        reader.readPos = 572;

        // Decodes the LR/Mono slots
        slotPos = model.mainBus.offset;
        // Mono is the slot right after LR in the channel array.
        decodeSlot(mixer.channels[slotPos], reader);
        decodeSlot(mixer.channels[slotPos + 1], reader);

        // Decodes the matrix slots
        int cb = model.matrixBus.count;
        // Matrix slots follow Mono directly in the dump.
        slotPos = model.matrixBus.offset;

        while (cb > 0) {
            decodeSlot(mixer.channels[slotPos], reader);
            slotPos++;
            cb -= 1;
        }
        fireListeners();
    }


    public DumpParser(MixerBase engine) {
        super(engine);
    }
}
