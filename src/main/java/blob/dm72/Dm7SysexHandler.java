/*
 * Decodes a received byte block into parameter updates for a host mixer. receive wraps the block
 * in the shared buffer and walks it as chunks, each a big-endian 4-byte id, a 4-byte size and a
 * payload, dispatching on the id. Most ids hand a bus, a parameter slot and one of the two curves
 * to MessageWriter.applyValues; each curve pulls one byte per next() call from that same buffer.
 * Other ids set DCA faders, fill the RTA array or pass every input, bus or output effect module to
 * one of four sinks. Unread payload is then skipped so the next header lines up.
 */
package blob.dm72;

import blob.handlers.ActionHandler;
import blob.remote2.ListenerAdapter;
import blob.slider.routing.RoutedSlider;
import blob.binding.EffectModule;
import blob.mixer20.Bus;
import blob.bytes.ReadWriteBuffer;
import blob.dm7.MixerDevice;
import blob.effectactions.EffectActionHandler;
import blob.bandeditor.ListenableModel;
import blob.mixer6.MixerModel;
import blob.modulation.Modulator;
import blob.modulation.SampleSource;
import blob.handlers2.PresetActionHandler;
import blob.dm3.ReplyHandler;
import blob.f0.MessageWriter;

import java.util.ArrayList;
import java.util.List;

public final class Dm7SysexHandler extends ListenableModel implements ReplyHandler {
    public final MixerDevice host;
    public final MixerModel context;
    public final MessageWriter writer;
    /**
     * Shared by receive and both curves, so every next() call consumes the byte at receive's
     * current read position; the curves keep no position of their own.
     */
    public final ReadWriteBuffer buffer;
    public final LevelCurve levelCurve;
    public final GainCurve gainCurve;
    public final Modulator.SecondarySlot levelParam;
    public final Modulator.PrimarySlot panParam;
    public final Modulator.SourceFTarget muteParam;
    public final Modulator.SourceETarget sendParam;
    public final Modulator.SourceBTarget sendLevelParam;
    public final Modulator.SourceCTarget eqParam;
    public final PresetActionHandler presetUpdater;
    public final ActionHandler actionUpdater;
    public final ListenerAdapter listenerUpdater;
    public final EffectActionHandler effectUpdater;
    /**
     * These start empty and are replaced with the host's effect lists in the constructor; they
     * stay empty when host.effects is null.
     */
    public List<? extends EffectModule> inputChannels;
    public List<? extends EffectModule> busChannels;
    public List<? extends EffectModule> outputChannels;

    public static final class LevelCurve implements SampleSource {
        public final ReadWriteBuffer buffer;

        public LevelCurve(ReadWriteBuffer buffer) {
            this.buffer = buffer;
        }

        // Maps a raw byte to a level in dB: logarithmic up to 95, linear above.
        @Override
        public final float next() {
            // Masking with 255 makes the byte unsigned, 0 to 255. Zero returns -128 at once
            // because log10(0) would be negative infinity.
            int raw = buffer.readByte() & 255;
            if (raw == 0) {
                return -128.0f;
            }
            // Worked values: 95 gives log10(1)*51-24 = -24 dB and 47 gives about -39.6 dB; just
            // above the split, 96 gives 96*0.2-43 = -23.8 dB, and 255 gives +8 dB.
            if (raw <= 95) {
                return (float) ((Math.log10((double) raw / 95.0d) * 51.0d) + -24.0d);
            }
            return (raw * 0.2f) - 43.0f;
        }
    }

    public static final class GainCurve implements SampleSource {
        public final ReadWriteBuffer buffer;

        public GainCurve(ReadWriteBuffer buffer) {
            this.buffer = buffer;
        }

        // Maps a raw byte to a gain in dB using a piecewise linear scale.
        @Override
        public final float next() {
            int raw = buffer.readByte() & 255;
            // Four linear pieces over the unsigned byte: here 175 gives 0 dB, 125 gives -5 dB and
            // 255 gives +8 dB; in the next piece 124 gives -4.2 dB and 55 gives -18 dB.
            if (raw >= 125) {
                return (float) (175 - raw) / -10.0f;
            }
            if (raw >= 55) {
                return ((float) -4) + ((float) (125 - raw) / -5.0f);
            }
            // 42 gives -18 + 13/-2.166, about -24 dB; below 42 each step down loses 1 dB, from -24
            // at 41 to -65 at 0.
            if (raw >= 42) {
                return -18.0f + ((float) (55 - raw) / -2.166f);
            }
            return (float) (-23 - (42 - raw));
        }
    }

    public Dm7SysexHandler(MixerDevice host) {
        // Both curves get this same buffer instance, which receive rewraps around each incoming
        // block.
        this.buffer = new ReadWriteBuffer(0);
        this.levelCurve = new LevelCurve(this.buffer);
        this.gainCurve = new GainCurve(this.buffer);
        this.levelParam = new Modulator.SecondarySlot();
        this.panParam = new Modulator.PrimarySlot();
        this.muteParam = new Modulator.SourceFTarget();
        this.sendParam = new Modulator.SourceETarget();
        this.eqParam = new Modulator.SourceCTarget();
        this.sendLevelParam = new Modulator.SourceBTarget();
        this.presetUpdater = new PresetActionHandler(19, this);
        this.actionUpdater = new ActionHandler(14, this);
        this.listenerUpdater = new ListenerAdapter(16, this);
        this.effectUpdater = new EffectActionHandler(17, this);
        this.inputChannels = new ArrayList();
        this.busChannels = new ArrayList();
        this.outputChannels = new ArrayList();
        this.host = host;
        this.context = host.model;
        this.writer = new MessageWriter(host);
        // Without an effects source the three channel lists stay empty, and sendChannels also does
        // nothing.
        if (host.effects != null) {
            this.inputChannels = host.effects.getEffects(0);
            this.busChannels = host.effects.getEffects(1);
            this.outputChannels = host.effects.getEffects(2);
        }
    }

    @Override
    public final void receive(byte[] data, int length) {
        // Blocks shorter than 30 bytes are dropped without being parsed.
        if (length < 30) {
            return;
        }
        buffer.wrap(data);
        // Bounding by both the reported length and the array size keeps parsing inside the array
        // when length overstates it.
        int end = Math.min(length, data.length);
        // Each pass needs 8 bytes for the id and size words; a trailing fragment shorter than that
        // ends the loop.
        while (buffer.readPos + 8 <= end) {
            int chunkId = ReadWriteBuffer.BigEndian.readInt(buffer);
            if (chunkId == 1498235984) {
                // section marker: skip its 16-byte header and read the actual chunk id
                if (buffer.readPos + 24 > end) {
                    // Stops if the 24 bytes are not all present: 16 skipped, then 4 for the real
                    // id and 4 for the size.
                    break;
                }
                buffer.skipRead(16);
                chunkId = ReadWriteBuffer.BigEndian.readInt(buffer);
            }
            int chunkSize = ReadWriteBuffer.BigEndian.readInt(buffer);
            int payloadStart = buffer.readPos;
            // A negative size, or one longer than the bytes left after the header, ends parsing
            // and drops the rest of the block.
            if (chunkSize < 0 || chunkSize > end - payloadStart) {
                break;
            }
            switch (chunkId) {
                case -2013134848:
                    // The curve reads the payload from payloadStart onward; applyValues decides
                    // how many values it takes, and the trailing skip covers any bytes it leaves.
                    writer.applyValues(context.inputBus, levelParam, levelCurve);
                    break;
                case -2013069312:
                    writer.applyValues(context.inputBus, muteParam, levelCurve);
                    break;
                case -2012676096:
                    writer.applyValues(context.inputBus, eqParam, levelCurve);
                    break;
                case -2012282880:
                    writer.applyValues(context.inputBus, panParam, levelCurve);
                    // Of all cases, only input-bus pan also notifies listeners after applying its
                    // values.
                    fireListeners();
                    break;
                case -2011889664:
                    writer.applyValues(context.mixBus, levelParam, levelCurve);
                    break;
                case -2011693056:
                    writer.applyValues(context.mixBus, eqParam, levelCurve);
                    break;
                case -2011299840:
                    writer.applyValues(context.mixBus, panParam, levelCurve);
                    break;
                case -2010972160:
                    writer.applyValues(context.matrixBus, levelParam, levelCurve);
                    break;
                case -2010775552:
                    writer.applyValues(context.matrixBus, eqParam, levelCurve);
                    break;
                case -2010382336:
                    writer.applyValues(context.matrixBus, panParam, levelCurve);
                    break;
                case -2010054656:
                    writer.applyValues(context.mainBus, levelParam, levelCurve);
                    break;
                case -2009858048:
                    writer.applyValues(context.mainBus, eqParam, levelCurve);
                    break;
                case -2009464832:
                    writer.applyValues(context.mainBus, panParam, levelCurve);
                    break;
                case -2009137152: {
                    Bus dcaBus = context.dcaBus;
                    // One level byte per DCA, in order, goes to the fader of host channel
                    // dcaBus.offset + i; for example offset 40 and count 16 set channels 40 to 55.
                    for (int i = 0; i < dcaBus.count; i++) {
                        host.channels[dcaBus.offset + i].main.fader.set(levelCurve.next(), null);
                    }
                    break;
                }
                case -2009071616:
                    // These twelve cases read no payload here; the chunk's bytes are passed over
                    // by the trailing skip unless the sink reads from the buffer itself.
                    sendChannels(presetUpdater, inputChannels);
                    break;
                case -2009006080:
                    sendChannels(actionUpdater, inputChannels);
                    break;
                case -2008940544:
                    sendChannels(listenerUpdater, inputChannels);
                    break;
                case -2008875008:
                    sendChannels(effectUpdater, inputChannels);
                    break;
                case -2008547328:
                    sendChannels(presetUpdater, busChannels);
                    break;
                case -2008481792:
                    sendChannels(actionUpdater, busChannels);
                    break;
                case -2008416256:
                    sendChannels(listenerUpdater, busChannels);
                    break;
                case -2008350720:
                    sendChannels(effectUpdater, busChannels);
                    break;
                case -2008285184:
                    sendChannels(presetUpdater, outputChannels);
                    break;
                case -2008219648:
                    sendChannels(actionUpdater, outputChannels);
                    break;
                case -2008154112:
                    sendChannels(listenerUpdater, outputChannels);
                    break;
                case -2008088576:
                    sendChannels(effectUpdater, outputChannels);
                    break;
                case -2006384640: {
                    RoutedSlider rta = host.rta;
                    // Without an RTA the whole chunk is left for the trailing skip.
                    if (rta == null) {
                        break;
                    }
                    float[] values = (float[]) rta.valuesState.value;
                    // The existing array is overwritten in place, one level byte per element;
                    // notifyChanged is then needed because the array object itself never changes.
                    for (int i = 0; i < values.length; i++) {
                        values[i] = levelCurve.next();
                    }
                    host.rta.valuesState.notifyChanged(null);
                    break;
                }
                case -1996161024:
                    // The send cases use the gain curve rather than the level curve.
                    writer.applyValues(context.inputBus, sendParam, gainCurve);
                    break;
                case -1995767808:
                    writer.applyValues(context.inputBus, sendLevelParam, gainCurve);
                    break;
                case -1994784768:
                    writer.applyValues(context.mixBus, sendLevelParam, gainCurve);
                    break;
                case -1993867264:
                    writer.applyValues(context.matrixBus, sendLevelParam, gainCurve);
                    break;
                case -1992949760:
                    writer.applyValues(context.mainBus, sendLevelParam, gainCurve);
                    break;
                default:
                    break;
            }
            // skip whatever part of the chunk was not consumed
            if (buffer.readPos > end) {
                // Parsing stops if a handler read past end.
                break;
            }
            // Example: a 40-byte chunk whose handler consumed 16 bytes skips the remaining 24. If
            // a handler read more than chunkSize the value is negative, nothing is skipped and the
            // next header is read from where the handler stopped.
            int remainingBytes = chunkSize - (buffer.readPos - payloadStart);
            if (remainingBytes > 0) {
                buffer.skipRead(remainingBytes);
            }
        }
    }

    @Override
    public final void setSelection(int property, int... params) {
    }

    @Override
    public final void setGroups(int property, int... params) {
    }

    /**
     * Hands each module of the list, in list order, to the sink; when host.effects is null nothing
     * is sent, even if the list has entries.
     */
    public final void sendChannels(ChannelSink channelSink, List<? extends EffectModule> channels) {
        if (host.effects != null) {
            for (int i = 0; i < channels.size(); i++) {
                channelSink.accept(channels.get(i));
            }
        }
    }

    /**
     * Implemented by the four updater types that receive passes in; accept gets one module at a
     * time.
     */
    public interface ChannelSink {
        void accept(EffectModule effectModule);
    }
}
