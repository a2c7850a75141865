/*
 * Decodes binary level and flag frames from the console into per-channel updates sent through
 * ConsoleSession.sendLevel. handleMessage rewinds the shared ByteStream, wraps the frame bytes and
 * switches on the message id. Id 8 reads input and aux channels through readChannel. Id 9 walks
 * mix, main, matrix and effect records and then reads meters. Id 10 decodes a bit-packed flag
 * frame, and only one frame in six. All reads share one cursor, so the sequence of reads and skips
 * must match the frame layout byte for byte; other ids are ignored.
 */
package blob.driver2;

import blob.mixer11.MixerApp;
import blob.bytes.BitReader;
import blob.mixer20.Bus;
import blob.console3.ConsoleSession;
import blob.console3.MixerStateParser;
import blob.equalizer7.EqualizerBase;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.messages4.DataMessage;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.layout.LayoutStrip;
import blob.module.ProcessorModule;
import blob.buffer.ByteStream;

public final class FrameWriter extends MixerStateParser {

    /**
     * Layout view of the source model, cast once at construction; it supplies the bus ranges and
     * the offsetA split used by ids 9 and 10.
     */
    public final LayoutStrip toneModel;

    public FrameWriter(MixerApp source) {
        super(source);
        this.toneModel = (LayoutStrip) source.model;
    }

    /**
     * Reads one channel record at the cursor. It always consumes the same bytes for a given
     * visualO, whether or not the channel has dynamics or is active, so the next record stays
     * aligned; only the sending is conditional.
     */
    public final void writeEntry(ProcessorModule channel, boolean visualO) {
        ByteStream in = this.buffer;
        in.skipRead(2);
        ConsoleSession.sendLevel(channel.inputBus, in.readShort());
        in.skipRead(8);
        ConsoleSession.sendLevel(channel.outputBus, in.readShort());
        // Both values are read before the dynamics check so the cursor advances even when dynamics
        // is null.
        final int readA = in.readShort();
        final int readB = in.readShort();

        EqualizerBase dynamics = channel.dynamics;
        if (dynamics != null) {
            ConsoleSession.sendLevel(dynamics.settings, readA);
            ConsoleSession.sendLevel(dynamics.state, readB);
        }

        // visualO selects the longer record form that also carries the send and return levels.
        if (visualO) {
            in.skipRead(2);
            final int readC = in.readShort();
            in.skipRead(8);
            final int readD = in.readShort();
            in.skipRead(4);

            // For an inactive channel these two values are read and discarded.
            if (channel.channelState.active) {
                ConsoleSession.sendLevel(channel.sendBus, readC);
                ConsoleSession.sendLevel(channel.returnBus, readD);
            }
        }
    }

    @Override
    public final void handleMessage(DataMessage msg) {
        final ByteStream in = this.buffer;
        // The read position is reset before wrapping so each frame is parsed from its first byte.
        in.readPos = 0;
        in.wrap(msg.data);

        final MixerBase mixer = this.source;

        final LayoutStrip toneModel = this.toneModel;
        switch (msg.id) {

            // Input channels are addressed directly as channels[i], while aux channels add
            // auxBus.offset; readChannel still receives the bus-relative i, and true marks aux.
            case 8: {
                final Bus inputRange = mixer.model.inputBus;
                for (int i = 0; i < inputRange.count; i++)
                    this.readChannel(i, mixer.channels[i], false);
                final Bus auxRange = mixer.model.auxBus;
                for (int i = 0; i < auxRange.count; i++)
                    this.readChannel(i, mixer.channels[auxRange.offset + i], true);

                // Listeners are notified once, after every channel in the frame has been read.
                this.fireListeners();
                return;
            }

            case 9: {
                final Bus mixRange = toneModel.mixBus;
                final int levelOffsetA = toneModel.offsetA;

                // Mix buses at or above offsetA read the long record: with offsetA 4 and six mix
                // buses, buses 0 to 3 read short records and 4 to 5 long ones.
                for (int i = 0; i < mixRange.count; i++) {
                    final ProcessorModule channel = mixer.channels[mixRange.offset + i];
                    this.writeEntry(channel, i >= levelOffsetA);
                }
                // The main bus always uses the long record, and matrix buses always use the short
                // one.
                writeEntry(mixer.channels[mixer.model.mainBus.offset], true);
                final Bus matrixRange = toneModel.matrixBus;
                for (int i = 0; i < matrixRange.count; i++) {
                    final ProcessorModule channel = mixer.channels[matrixRange.offset + i];
                    this.writeEntry(channel, false);
                }

                final MixerModel model = mixer.model;
                final Bus fxReturnBus = model.fxReturnBus;
                final Bus fxSendBus = model.fxSendBus;

                // Per effect return, 16 parameter values are read first; return i fills params
                // i*16 to i*16+15, so return 1 uses 16 to 31. These reads happen even when effects
                // is null, which keeps the cursor aligned.
                for (int i = 0; i < fxReturnBus.count; i++) {
                    for (int j = 0; j < 16; j++) {
                        final int readA = this.buffer.readShort();
                        final EffectRack effects = mixer.effects;
                        if (effects != null) {
                            ConsoleSession.sendLevel(effects.params[i * 16 + j], readA);
                        }
                    }
                    // The first value of this pair feeds both the module's first parameter and the
                    // output level of the matching effect send.
                    final int readA = this.buffer.readShort();
                    final int readB = this.buffer.readShort();
                    final EffectRack effects = mixer.effects;
                    if (effects != null) {
                        final EffectModule effect = effects.modules[i];
                        ConsoleSession.sendLevel(effect.params[0], readA);
                        ConsoleSession.sendLevel(effect.params[1], readB);
                    }

                    // The send bus may have fewer entries than the returns; returns beyond its
                    // count skip the send update.
                    if (i < fxSendBus.count) {
                        final ProcessorModule channel = mixer.channels[fxSendBus.offset + i];
                        ConsoleSession.sendLevel(channel.outputBus, readA);
                    }

                    final ProcessorModule source2 = mixer.channels[fxReturnBus.offset + i];
                    ConsoleSession.sendLevel(source2.inputBus, this.buffer.readShort());
                    ConsoleSession.sendLevel(source2.sendBus, this.buffer.readShort());
                    in.skipRead(4);
                }

                // A fixed 712-byte block follows the effect records and comes before the meter
                // section.
                in.skipRead(712);
                this.readMeters(2);
                return;
            }

            case 10: {

                // Only every sixth frame is decoded.
                if (this.pendingCount != 5) {
                    this.pendingCount++;
                    return;
                }
                this.pendingCount = 0;

                // The cached BitReader is re-pointed at the same ByteStream, so its reads continue
                // from the shared cursor.
                final BitReader bits = this.cache;
                bits.setSource(in);

                final Bus headBus = toneModel.dcaBus;
                final Bus mixRange = toneModel.mixBus;

                // Bus groups are decoded in a fixed order with byte skips between them; the mode
                // argument varies by group (0, 1 or 3).
                this.readFlagsFor(headBus, 0, bits);
                bits.skipBytes(3);
                this.readFlagsFor(toneModel.inputBus, 0, bits);
                this.readFlagsFor(toneModel.auxBus, 1, bits);
                bits.skipBytes(4);
                this.readFlagsFor(toneModel.fxReturnBus, 1, bits);
                bits.skipBytes(1);

                final int levelOffsetA = toneModel.offsetA;
                // The mix range splits at offsetA: with mix offset 20, count 6 and offsetA 4, this
                // reads 4 buses from 20 in mode 0, then 2 buses from 24 in mode 1.
                this.readFlags(mixRange.offset, levelOffsetA, 0, bits);
                this.readFlags(mixRange.offset + levelOffsetA, mixRange.count - levelOffsetA, 1, bits);


                bits.skipBytes(1);
                this.readFlagsFor(toneModel.mainBus, 3, bits);
                this.readFlagsFor(toneModel.fxSendBus, 1, bits);
                bits.skipBytes(1);
                // A 4-bit value gives how many bytes to skip on the underlying stream, so the
                // matrix section starts after a gap of variable length.
                bits.source.skipRead(bits.readBits(4));
                this.readFlagsFor(toneModel.matrixBus, 0, bits);

                break;
            }
        }
    }


}
