/*
 * Decodes binary mixer state messages from one shared byte buffer into the host's channel levels,
 * dynamics values, mutes, meter readings and effect parameters. The constructor builds a per-input
 * list of sends, and handleMessage wraps each message in the buffer and branches on its id. Id 7
 * reads the output-side block through readAll. Id 6 first reads one record per input channel with
 * readChannel, then the same block. Id 9 decodes mute bits and soft-key flags, gated by a counter.
 * Every reader consumes the stream strictly in order, so discarded values must still be read or
 * skipped to keep later fields aligned.
 */
package blob.console3;

import blob.mixer27.Channel;
import blob.module.ProcessorModule;
import blob.equalizer7.EqualizerBase;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.bytes.BitReader;
import blob.mixer20.Bus;
import blob.messages4.DataMessage;
import blob.mixsession.MixerBase;
import blob.mixer6.MixerModel;
import blob.send.ChannelSend;
import blob.send.ChannelSend;
import blob.slider.routing.RoutedSlider;
import blob.surface.SoftKeyMenu;
import blob.console5.ControlHelpers;
import blob.buffer.ByteStream;
import blob.devson.ValueCodec;

import java.util.ArrayList;

/**
 * Reads SQ mixer state messages into the channel model of a mixer.
 */
public class MixerStateParser extends ConsoleSession {
    /**
     * One entry per input channel in host order, so readChannel can look one up by channel index.
     * Channels without an "amm" child get a fresh ChannelSend, which keeps later indices
     * lined up.
     */
    public final ArrayList channelInfos = new ArrayList<>();
    /**
     * Soft-key menu taken from the host's data store; when it is null the sixteen soft-key flag
     * bytes at the end of message 9 are left unread.
     */
    public final SoftKeyMenu deviceConfig;

    /**
     * Creates a new parser for the given mixer.
     * @param host mixer whose state is updated
     */
    public MixerStateParser(MixerBase<?> host) {
        super(host);
        deviceConfig = host.dataStore.get(SoftKeyMenu.class);

        for (ProcessorModule channelLayout : host.getChannelsOf(host.model
            .inputBus)) {
            // The child node is cast to Channel, so an "amm" child of another type throws
            // ClassCastException here.
            Channel processorLayout = (Channel) channelLayout.node
                .getChild("amm");
            if (processorLayout == null) {
                channelInfos.add(new ChannelSend());
            } else {
                channelInfos.add(processorLayout.getOutput());
            }
        }
    }

    /**
     * Reads one input record of 22 bytes (level, 8 skipped, level, five status shorts), or 44
     * bytes when duplicate adds a second level pair and 10 padding bytes. The two bytes per short
     * follow from the 128-byte updaters in StateListenerParser.
     */
    public final void readChannel(int channelIndex, ProcessorModule channel, boolean duplicate) {
        EqualizerBase gateInput = channel.gate;
        EqualizerBase dynInput = channel.dynamics;
        ByteStream stream = this.buffer;

        float variableLevel = ValueCodec.decodeFloat256(stream.readShort());
        channel.inputBus.setValue(variableLevel);
        stream.skipRead(8);
        float nextLevel = ValueCodec.decodeFloat256(stream.readShort());
    
        // The output bus takes the first level when it is above 15 and otherwise the second one,
        // e.g. first 20.0 gives 20.0, while first 10.0 and second 3.0 give 3.0.
        channel.outputBus.setValue((variableLevel > 15f) ? variableLevel : nextLevel);
        // All five status shorts are read before any is applied, so the stream advances 10 bytes
        // even when there is no gate or the index is out of range.
        int gtsttVal = stream.readShort();
        int dcsttVal = stream.readShort();
        int peqsttVal = stream.readShort();
        int dcmdVal = stream.readShort();
        int amVal = stream.readShort();
        
        if (gateInput != null) {
            sendLevel(gateInput.settings, gtsttVal);
            sendLevel(dynInput.settings, dcsttVal);
            sendLevel(gateInput.state, peqsttVal);
            sendLevel(dynInput.state, dcmdVal);
        }
        
        // An index past the list built in the constructor drops the send value, which has already
        // been consumed.
        if(channelIndex < channelInfos.size())
            sendLevel((ChannelSend)channelInfos.get(channelIndex), amVal);

        // The second pair goes to the send and return buses under the same above-15 rule;
        // handleMessage always passes false here.
        if (duplicate) {
            variableLevel = ValueCodec.decodeFloat256(stream.readShort());
            channel.sendBus.setValue(variableLevel);
            stream.skipRead(8);
            nextLevel = ValueCodec.decodeFloat256(stream.readShort());
            channel.returnBus.setValue((variableLevel > 15f) ? variableLevel : nextLevel);
            stream.skipRead(10);
        }
    }

    /**
     * Reads one 36-byte output record (2+10+2+2+2+2+10+2+4). Unlike readChannel, it hands the raw
     * shorts to sendLevel without float decoding.
     */
    public final void readChannelExtra(ProcessorModule output) {
        ChannelSend send = output.inputBus;
        ByteStream stream = this.buffer;
        sendLevel(send, stream.readShort());
        stream.skipRead(10);
        sendLevel(output.outputBus, stream.readShort());
        int dcsttVal = stream.readShort();
        int dcmdVal = stream.readShort();
        EqualizerBase dynInput = output.dynamics;
        if (dynInput != null) {
            sendLevel(dynInput.settings, dcsttVal);
            sendLevel(dynInput.state, dcmdVal);
        }

        // The last two levels are read before the active check, so an inactive channel still
        // consumes its full 36 bytes and only the values are dropped.
        int oLevel = stream.readShort();
        stream.skipRead(10);
        int tLevel = stream.readShort();
        stream.skipRead(4);
        if (!output.channelState.active) return;
        sendLevel(output.sendBus, oLevel);
        sendLevel(output.returnBus, tLevel);
    }

    @Override
    public void handleMessage(DataMessage message) {
        ByteStream stream = this.buffer;
        // readPos is set to 0 before wrap so that decoding starts at the first byte of the new
        // message.
        stream.readPos = 0;
        stream.wrap(message.data);
        MixerBase host = source;
        // Ids other than 6, 7 and 9 match no case and leave the wrapped buffer unread.
        switch (message.id) {
            case 7:
                readAll();
                break;
            case 6:
                Bus inputs = host.model.inputBus;
                // Input records come first in message 6, and channel i is host.channels[i], so
                // inputs must occupy the first inputs.count slots of host.channels.
                for (int i = 0; i < inputs.count; ++i) {
                    readChannel(i, host.channels[i], false);
                }

                readAll();
                break;
            case 9:
                // Only every sixth message is decoded
                if (pendingCount != 5) {
                    ++pendingCount;
                    return;
                } else {
                    pendingCount = 0;
                    // r.source is this stream, so r.source.skipRead and the later stream reads
                    // advance the same buffer as the bit reads.
                    BitReader r = this.cache;
                    r.setSource(stream);
                    // Mute flags are read bus by bus in a fixed order (DCA, inputs, FX returns,
                    // groups, mixes), with padding skipped between them; reordering these calls
                    // shifts every later bit.
                    readFlagsFor(host.model.dcaBus, 0, r);
                    r.skipBytes(3);
                    readFlagsFor(host.model.inputBus, 0, r);
                    r.skipBytes(2);
                    readFlagsFor(host.model.fxReturnBus, 0, r);
                    readFlagsFor(host.model.groupBus, 0, r);
                    r.skipBytes(1);
                    readFlagsFor(host.model.mixBus, 0, r);
                    r.skipBytes(1);
                    setMuteState(host.channels[host.model.mainBus.offset], r.readBit());
                    // A 2-bit value from the bit stream gives how many bytes to skip on the byte
                    // stream, from 0 to 3; a value of 2 skips two bytes. The 3-bit read below
                    // allows 0 to 7.
                    r.source.skipRead(r.readBits(2));
                    Bus busInfo = host.model.fxSendBus;
                    for(int i=0; i<busInfo.count; ++i){
                        setMuteState(host.channels[busInfo.offset + i], r.readBit());
                    }

                    r.skipBytes(1);
                    r.source.skipRead(r.readBits(3));
                    busInfo = host.model.matrixBus;
                    for (int i = 0; i < busInfo.count; ++i) {
                        setMuteState(host.channels[busInfo.offset + i], r.readBit());
                    }

                    // The 49 bytes after the matrix mutes are passed over to reach the 16 soft-key
                    // flag bytes.
                    stream.skipRead(49);

                    if (deviceConfig != null) {
                        for (int i = 0; i < 16; ++i) {
                            int flags = stream.readByte();
                            // A slot is enabled only when bits 0 and 1 are both set: flags 3
                            // enables it, while 0, 1 or 2 disables it.
                            boolean disable = ((flags & 0x1) == 0x0 || (flags & 0x2) == 0x0);
                            ControlHelpers.setIfChanged(disable, null, deviceConfig.slots[i].toggle);
                        }
                    }
                }
        }
    }

    /**
     * Reads one readChannelExtra record per group, then main, then each matrix channel. After
     * those come a 100-byte meter section, 126 skipped bytes and one 36-byte record per FX return.
     */
    public void readAll() {
        MixerBase host = source;
        ProcessorModule channel;
        Bus groupInfo = host.model.groupBus;
        for (int i = 0, l = groupInfo.count; i < l; ++i) {
            channel = host.channels[groupInfo.offset + i];
            readChannelExtra(channel);
        }

        channel = host.channels[host.model.mainBus.offset];
        readChannelExtra(channel);

        Bus matrixInfo = host.model.matrixBus;
        for (int i = 0, l = matrixInfo.count; i < l; ++i) {
            channel = host.channels[matrixInfo.offset + i];
            readChannelExtra(channel);
        }

        RoutedSlider rta = host.rta;
        ByteStream stream = this.buffer;
 
        if(rta == null)
            stream.skipRead(100);
        else {
            // Levels are written in place into the slider's own array, and stream order differs
            // from slot order: the third short lands in levels[8]. The array needs at least 31
            // entries.
            float[] levels = (float[]) rta.valuesState.value;
            levels[0] = ValueCodec.decodeFloat256(stream.readShort());
            levels[1] = ValueCodec.decodeFloat256(stream.readShort());
            levels[8] = ValueCodec.decodeFloat256(stream.readShort());
            levels[9] = ValueCodec.decodeFloat256(stream.readShort());
            levels[10] = ValueCodec.decodeFloat256(stream.readShort());
            levels[11] = ValueCodec.decodeFloat256(stream.readShort());
            levels[12] = ValueCodec.decodeFloat256(stream.readShort());
            levels[13] = ValueCodec.decodeFloat256(stream.readShort());

            // Each group of eight shorts is followed by 12 bytes, 28 bytes per group; the last
            // group has seven shorts plus 2 bytes, so 3*28+16 = 100, the same size as the skip
            // used when rta is null.
            stream.skipRead(12);
            levels[2] = ValueCodec.decodeFloat256(stream.readShort());
            levels[3] = ValueCodec.decodeFloat256(stream.readShort());
            levels[14] = ValueCodec.decodeFloat256(stream.readShort());
            levels[15] = ValueCodec.decodeFloat256(stream.readShort());
            levels[16] = ValueCodec.decodeFloat256(stream.readShort());
            levels[17] = ValueCodec.decodeFloat256(stream.readShort());
            levels[18] = ValueCodec.decodeFloat256(stream.readShort());
            levels[19] = ValueCodec.decodeFloat256(stream.readShort());

            stream.skipRead(12);
            levels[4] = ValueCodec.decodeFloat256(stream.readShort());
            levels[5] = ValueCodec.decodeFloat256(stream.readShort());
            levels[20] = ValueCodec.decodeFloat256(stream.readShort());
            levels[21] = ValueCodec.decodeFloat256(stream.readShort());
            levels[22] = ValueCodec.decodeFloat256(stream.readShort());
            levels[23] = ValueCodec.decodeFloat256(stream.readShort());
            levels[24] = ValueCodec.decodeFloat256(stream.readShort());
            levels[25] = ValueCodec.decodeFloat256(stream.readShort());

            stream.skipRead(12);
            levels[6] = ValueCodec.decodeFloat256(stream.readShort());
            levels[7] = ValueCodec.decodeFloat256(stream.readShort());
            levels[26] = ValueCodec.decodeFloat256(stream.readShort());
            levels[27] = ValueCodec.decodeFloat256(stream.readShort());
            levels[28] = ValueCodec.decodeFloat256(stream.readShort());
            levels[29] = ValueCodec.decodeFloat256(stream.readShort());
            levels[30] = ValueCodec.decodeFloat256(stream.readShort());
            stream.skipRead(2);
            // Listeners are notified once, after all 31 values have been written.
            host.rta.valuesState.notifyChanged(null);
        }

        // These two skips pass over 126 bytes between the meter section and the FX records.
        stream.skipRead(62);
        stream.skipRead(64);
        MixerModel data = host.model;
        Bus returnInfo = data.fxReturnBus;
        Bus sendInfo = data.fxSendBus;

        for(int i = 0,n = returnInfo.count;i < n;++i){
            int fxLevelL = stream.readShort();
            int fxLevelR = stream.readShort();
            EffectRack fx = host.effects;
            // Both FX levels are read even without an effect rack, to keep alignment; with a rack,
            // modules[i] must exist for every return index.
            if (fx != null) {
                EffectModule layout = fx.modules[i];
                sendLevel(layout.params[0], fxLevelL);
                sendLevel(layout.params[1], fxLevelR);
            }

            fxLevelL = stream.readShort();

            // The third short reaches the FX send channel with the same index only while i is
            // below the send count; otherwise it is read and dropped.
            if (i < sendInfo.count) {
                ProcessorModule input = host.channels[sendInfo.offset + i];
                sendLevel(input.inputBus, fxLevelL);
            }

            // The FX return channel takes the next two shorts, then 26 bytes are skipped, giving
            // 2*5+4+22 = 36 bytes per return.
            channel = host.channels[returnInfo.offset + i];
            sendLevel(channel.inputBus, stream.readShort());
            sendLevel(channel.sendBus, stream.readShort());
            stream.skipRead(4);
            stream.skipRead(22);
        }
    }
}
