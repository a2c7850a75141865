/*
 * Parses console reply packets into updates of the mixer model. receive skips a 20-byte header and
 * walks records made of a big-endian id and a length. dispatch maps each id to one console bus and
 * one of six reused modulator slots, and sendTo has the MessageWriter apply the values.
 * ByteValueReader reads from the same buffer, so every value read advances receive's position. Two
 * ids are handled here directly, filling the RTA level array and the "automix" rack's channel
 * levels. Unknown ids, and any bytes a handler leaves unread, are skipped so that the next record
 * starts at its own offset.
 */
package blob.dm3;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.mixer27.Channel;
import blob.mixer27.DeviceRack;
import blob.f0.MessageWriter;
import blob.util2.Action;
import blob.console9.AbstractMixerSession;
import blob.pref.ValueHolder;
import blob.slider.routing.RoutedSlider;
import blob.mixer6.MixerModel;
import blob.mixsession.SettingKeys;
import blob.model.TypedKey;
import blob.modulation.Modulator;
import blob.modulation.Modulator.PrimarySlot;
import blob.modulation.Modulator.SecondarySlot;
import blob.modulation.Modulator.SourceBTarget;
import blob.modulation.Modulator.SourceCTarget;
import blob.modulation.Modulator.SourceETarget;
import blob.modulation.Modulator.SourceFTarget;
import blob.modulation.SampleSource;
import blob.bandeditor.ListenableModel;
import blob.mixer20.Bus;

import java.util.ArrayList;
import java.util.List;

public class ReplyDispatcher<T extends MixerModel> extends ListenableModel implements ReplyHandler {

    /**
     * Stays empty when the document has no "automix" container, and then the channel-level record
     * is skipped whole.
     */
    public List<Channel> channels = new ArrayList<>();

    /**
     * Wrapped around each incoming packet in receive; the reader below reads from this same
     * buffer.
     */
    public final Int24Buffer buffer = new Int24Buffer(0);

    public final ByteValueReader reader = new ByteValueReader(buffer);

    /**
     * Each slot is a single reused instance that tells the writer which value a record sets, so
     * dispatch allocates nothing per record.
     */
    public final SecondarySlot levelMessage = new SecondarySlot();

    public final PrimarySlot toggleMessage = new PrimarySlot();

    public final SourceFTarget faderMessage = new SourceFTarget();

    public final SourceETarget sendMessage = new SourceETarget();

    public final SourceCTarget muteMessage = new SourceCTarget();

    public final SourceBTarget routingMessage = new SourceBTarget();

    public final AbstractMixerSession context;

    public final T console;

    public final MessageWriter writer;

    public ReplyDispatcher(AbstractMixerSession context) {
        this.context = context;
        console = (T) context.model;
        writer = new MessageWriter(context);
        TypedKey<DeviceRack> key = SettingKeys.monitorKey;
        // findChildContainer can return null, in which case channels keeps its empty default.
        DeviceRack rack = (DeviceRack) context.document.findChildContainer("automix");
        if (rack != null) {
            channels = rack.getChannels();
        }
    }

    @Override
    public final void receive(final byte[] message, final int packetSize) {
        // Packets whose reported size is below 50 are dropped without being read.
        if (packetSize < 50) return;
        ReadWriteBuffer buffer = this.buffer;
        buffer.wrap(message);
        buffer.skipRead(20);
        // Reads are bounded by the smaller of the reported size and the array length: a size of
        // 200 with a 150-byte array gives a limit of 150.
        int limit = Math.min(packetSize, message.length);
        // Each record: int id, int length, then the payload
        while (buffer.readPos + 8 <= limit) {
            int marker = ReadWriteBuffer.BigEndian.readInt(buffer);
            int bytesLeft = ReadWriteBuffer.BigEndian.readInt(buffer);
            int readAhead = buffer.readPos;
            // A negative length, or one that runs past the limit, stops parsing of the rest of the
            // packet: with readPos at 28, a limit of 100 and a length of 80, 80 is more than 72,
            // so the loop breaks.
            if (bytesLeft < 0 || bytesLeft > limit - readAhead) {
                break;
            }
            dispatch(marker, bytesLeft);
            // The unread part of a record is found from how far dispatch advanced: with a length
            // of 10 and 6 bytes read, 4 are skipped. If a handler read more than the length,
            // nothing is rewound.
            int remaining = bytesLeft - (buffer.readPos - readAhead);
            if (remaining > 0) {
                buffer.skipRead(remaining);
            }
        }
    }

    /**
     * Group updates are ignored by this handler.
     */
    @Override
    public final void setGroups(int index, int... groups) {

    }

    /**
     * Selection updates are ignored by this handler.
     */
    @Override
    public final void setSelection(int index, int... selection) {

    }

    public final void sendTo(final Bus strip, final Modulator stripHit) {
        // The writer pulls its values through reader, so each value it takes consumes bytes of the
        // current record.
        writer.applyValues(strip, stripHit, reader);
    }

    /**
     * Expects the buffer to be at the start of a record's payload, with bytesLeft as that
     * payload's length. Each case either consumes bytes through sendTo or the reader, or skips
     * them.
     */
    public void dispatch(final int command, int bytesLeft) {
        ByteValueReader reader = this.reader;
        ReadWriteBuffer buffer = this.buffer;
        SourceFTarget faderMessage = this.faderMessage;
        SourceETarget sendMessage = this.sendMessage;
        SourceCTarget muteMessage = this.muteMessage;
        SourceBTarget routingMessage = this.routingMessage;
        SecondarySlot levelMessage = this.levelMessage;
        PrimarySlot toggleMessage = this.toggleMessage;
        T console = this.console;
        switch (command) {
            case -2147418112:
                sendTo(console.inputBus, levelMessage);
                break;

            case -2147287040:
                sendTo(console.inputBus, faderMessage);
                break;

            case -2147090432:
                sendTo(console.inputBus, muteMessage);
                break;

            case -2146828288:
                sendTo(console.inputBus, toggleMessage);
                // Listeners are fired only after this toggle record on the input bus, once the
                // writer has applied its values.
                fireListeners();
                break;

            case -2146697216:
                sendTo(console.fxReturnBus, levelMessage);
                break;

            case -2146631680:
                sendTo(console.fxReturnBus, sendMessage);
                break;

            case -2146369536:
                sendTo(console.fxReturnBus, muteMessage);
                break;

            case -2146107392:
                sendTo(console.fxReturnBus, toggleMessage);
                break;

            case -2145976320:
                sendTo(console.auxBus, levelMessage);
                break;

            case -2145845248:
                sendTo(console.auxBus, faderMessage);
                break;

            case -2145648640:
                sendTo(console.auxBus, muteMessage);
                break;

            case -2145386496:
                sendTo(console.auxBus, toggleMessage);
                break;

            case -2145320960:
                sendTo(console.mixBus, levelMessage);
                break;

            case -2145124352:
                sendTo(console.mixBus, muteMessage);
                break;

            case -2144862208:
                sendTo(console.mixBus, toggleMessage);
                break;

            case -2144796672:
                sendTo(console.matrixBus, levelMessage);
                break;

            case -2144665600:
                sendTo(console.matrixBus, muteMessage);
                break;

            case -2144403456:
                sendTo(console.matrixBus, toggleMessage);
                break;

            case -2144337920:
                sendTo(console.fxSendBus, levelMessage);
                break;

            case -2144272384:
                sendTo(console.fxSendBus, toggleMessage);
                break;

            case -2144206848:
                sendTo(console.mainBus, levelMessage);
                break;

            case -2144010240:
                sendTo(console.mainBus, muteMessage);
                break;

            case -2143748096:
                sendTo(console.mainBus, toggleMessage);
                break;

            case -2142830592: {
                // context.rta may be null; the record is then left unread.
                RoutedSlider meters = context.rta;
                if (meters != null) {
                    ValueHolder levels = meters.valuesState;
                    // Reads one byte per entry of the existing levels array, up to the record
                    // length, and fills that array in place before set. If meters is null, nothing
                    // is read here and receive skips the payload.
                    float[] values = (float[]) levels.value;
                    for (int i = 0; i < values.length && i < bytesLeft; i++) {
                        values[i] = reader.next();
                    }
                    levels.set(values, null);
                }
                break;
            }

            case -2141454336: {
                List<Channel> channels = this.channels;
                // With no channels, the whole payload is skipped here, so receive finds nothing
                // left to skip.
                if (channels.isEmpty()) {
                    buffer.skipRead(bytesLeft);
                    break;
                }
                // Reads one byte per channel, in list order, but never more bytes than the record
                // holds.
                for (int i = 0; i < channels.size() && i < bytesLeft; i++) {
                    Channel channel = channels.get(i);
                    channel.getOutput().setLevel(reader.next());
                }
                // With 8 channels and 10 bytes, 8 are read and 2 are skipped; with 12 channels and
                // 10 bytes, 10 are read and bytesLeft goes to -2, so nothing is skipped.
                bytesLeft -= channels.size();
                if (bytesLeft > 0) {
                    buffer.skipRead(bytesLeft);
                }
                break;
            }

            case -2129919744:
                sendTo(console.fxReturnBus, faderMessage);
                break;

            case -2113667072:
                sendTo(console.inputBus, sendMessage);
                break;

            case -2113470464:
                sendTo(console.inputBus, routingMessage);
                break;

            case -2112749568:
                sendTo(console.fxReturnBus, routingMessage);
                break;

            case -2112225280:
                sendTo(console.auxBus, sendMessage);
                break;

            case -2112028672:
                sendTo(console.auxBus, routingMessage);
                break;

            case -2111504384:
                sendTo(console.mixBus, routingMessage);
                break;

            case -2111045632:
                sendTo(console.matrixBus, routingMessage);
                break;

            case -2110390272:
                sendTo(console.mainBus, routingMessage);
                break;

            default:
                // Unknown ids skip their whole payload, which leaves receive a remainder of zero.
                buffer.skipRead(bytesLeft);
                break;
        }
    }

    /**
     * Every method is empty: DM3Connection uses this handler until onStatus installs the host's
     * processor, so packets received before then are discarded.
     */
    public static final class NoOpHandler implements ReplyHandler {

        @Override
        public final void apply(final Action action) {}

        @Override
        public final void update(final Action action) {}

        @Override
        public final void clear() {}

        @Override
        public final void setChannel(int index) {}

        @Override
        public final void setGroups(int index, int... selection) {}

        @Override
        public final void setSelection(int index, int... selection) {}

        @Override
        public final void getMeterSpecs() {}

        @Override
        public final void receive(final byte[] data, final int packetSize) {}

        @Override
        public final void stop() {}

    }

    /**
     * Turns single bytes of the shared buffer into values, one byte per next call, for the writer
     * and for the two level cases in dispatch.
     */
    public static final class ByteValueReader implements SampleSource {

        public final Int24Buffer source;

        public ByteValueReader(Int24Buffer source) {
            this.source = source;
        }

        @Override
        public final float next() {
            // The byte is read unsigned and 126 is subtracted: 0 gives -126, 126 gives 0, 127
            // gives 1 and 255 gives 129.
            return (source.readByte() & 0xFF) - 127 + 1;
        }

    }

}
