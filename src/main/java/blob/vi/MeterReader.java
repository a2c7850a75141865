/*
 * Decodes a meter packet into per-channel levels in three blocks: inputs, mix buses and mains. It
 * then notifies listeners. Each byte is read as a level through byteToLevel.
 */
package blob.vi;

import blob.binary.BinaryBuffer;
import blob.patch.PatchDecoder;
import blob.mixer20.BaseChannel;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;

public final class MeterReader extends PatchDecoder {
    public MeterReader(MixerBase mixerBase) {
        super(mixerBase);
    }

    @Override
    public final void decodePatch(byte[] packet) {
        MixerBase mixerBase = this.engine;
        MixerModel mixerModel = mixerBase.model;
        BaseChannel inputs = mixerModel.inputBus;
        BaseChannel mixes = mixerModel.mixBus;
        BaseChannel mains = mixerModel.mainBus;
        // Packets shorter than 656 bytes are dropped without notifying listeners.
        if (packet.length < 656) {
            return;
        }
        ProcessorModule[] channels = mixerBase.channels;
        BinaryBuffer binaryBuffer = this.reader;
        binaryBuffer.wrap(packet);
        // Input meters start at byte 0, mix buses at 512 and mains at 640.
        for (int i = 0; i < inputs.count; i++) {
            // Input channels are taken from index 0 on, without adding the input bus offset.
            decodeSlotLevels(channels[i], binaryBuffer);
        }
        // The mix and main blocks are placed at fixed positions, whatever was read before them.
        binaryBuffer.readPos = 512;
        for (int i = 0; i < mixes.count; i++) {
            decodeSlotLevels(channels[mixes.offset + i], binaryBuffer);
        }
        binaryBuffer.readPos = 640;
        for (int i = 0; i < mains.count; i++) {
            decodeSlotLevels(channels[mains.offset + i], binaryBuffer);
        }
        fireListeners();
    }

    @Override
    public final float byteToLevel(byte b) {
        // The byte is read unsigned, and each step lowers the level by 0.5 from 18. For example, 0
        // gives 18.0, 36 gives 0.0 and 255 gives -109.5.
        return (b & 255) / -2.0f + 18.0f;
    }
}
