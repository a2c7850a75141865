/*
 * Reads fixed-layout binary channel records from the inherited reader and pushes the decoded
 * values into the matching channel modules of the console model through MessageParser's send and
 * read helpers. writeLayout decodes one 280-byte block per channel, reaching fixed offsets by
 * seeking from the block start, and applies the values to whichever processing sections that
 * channel has. The bus-level methods loop over a bus's channels and reposition the shared read
 * cursor after each record, so later readers start at a known boundary. Optional sections are
 * checked for null, so a channel without a given section simply skips those fields.
 */
package blob.cq;

import blob.buffer.ByteStream;
import blob.bytes.ByteCursor;
import blob.bytes.FieldList;
import blob.sections.ChannelCopy;
import blob.console3.MessageParser;
import blob.console5.ControlHelpers;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.DelaySection;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.ParamKeys.CompressorKeys;
import blob.dynamics2.SinkSection;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.IndexedEqualizer;
import blob.equalizer3.OutputStage;
import blob.equalizer3.ParametricBand;
import blob.mixer10.MixerConsole;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.model.ConfigNode;
import blob.model.DataModelNode;
import blob.model.ProcessingNode;
import blob.module.ProcessorModule;
import blob.nodekeys.NodeKeys;
import blob.eqsetup.DeferredParamUpdate;
import blob.eqsetup.ParameterSetup;
import blob.phone.PhoneMenu;
import blob.routing13.Binding;
import blob.d4.SettingsCodec;
import blob.slider2.SliderView;
import blob.binding7.Slot;
import blob.handlers.DataFactory;
import blob.e4.Pair2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class LayoutWriter extends MessageParser<MixerConsole> {

    /** Raw values of one of the four parametric bands in a channel block. */
    public static final class BandSlot {
        /**
         * The four fields are filled straight from the block, two shorts then two unsigned bytes,
         * so each slot spans 6 bytes and the four slots span 24.
         */
        public int mode;
        public int weight;
        public int x;
        public int y;
    }

    /**
     * Each record is 168 bytes: 48 skipped bytes, then the channel state, then bytes that are
     * never read.
     */
    public final void writeEntries(Bus bus) {
        ByteStream byteStream = this.reader;
        int startPosition = byteStream.readPos;
        for (int i = 0; i < bus.count; i++) {
            byteStream.skipRead(48);
            MessageParser.readChannelState(((MixerConsole) this.model).channels[bus.offset + i], byteStream);
            // Seeks to the next record boundary however many bytes readChannelState consumed, so
            // record i always starts at start + i*168.
            byteStream.readPos = startPosition + ((i + 1) * 168);
        }
        // The final position uses getChannelCount() rather than count, so the cursor lands after
        // every slot that method reports.
        byteStream.readPos = startPosition + (bus.getChannelCount() * 168);
    }

    /**
     * Decodes one channel block whose fields sit at fixed offsets from its start, then applies
     * them section by section; values are read before any are applied so section overrides can be
     * chosen afterwards.
     */
    public final void writeLayout(ProcessorModule module) {
        ByteStream byteStream = this.reader;
        int offset = byteStream.readPos;
        ChannelSection section = module.settings;
        DataModelNode model = module.document;
        section.source.set(byteStream.readFixedString(6, StandardCharsets.US_ASCII), null);
        byteStream.skipRead(10);
        MessageParser.readRgbColor(module, byteStream, 0);
        byteStream.skipRead(3);
        byteStream.readShort();
        byte preampMode = byteStream.readByte();
        byteStream.skipRead(15);
        int lineInGain = byteStream.readShort();
        int secondaryGain = byteStream.readShort();
        int[] gates = new int[10];
        for (int i = 0; i < 10; i++) {
            gates[i] = byteStream.readByte() & 255;
        }
        // Absolute seeks like this one and those at 188, 272 and 279 realign to fixed offsets, so
        // the reads between them only have to fill up to those points.
        byteStream.readPos = offset + 100;
        int outputLevel = byteStream.readShort();
        byteStream.skipRead(1);
        byte outputFlag = byteStream.readByte();
        int gain = byteStream.readShort();
        int soft = byteStream.readShort();
        int low = byteStream.readShort();
        int f2 = byteStream.readShort();
        int low2 = byteStream.readShort();
        byteStream.skipRead(19);
        byte high = byteStream.readByte();
        byteStream.skipRead(2);
        BandSlot[] parBands = new BandSlot[4];
        for (int i = 0; i < 4; i++) {
            BandSlot slot = new BandSlot();
            slot.x = byteStream.readShort();
            slot.y = byteStream.readShort();
            slot.weight = byteStream.readByte() & 255;
            slot.mode = byteStream.readByte() & 255;
            parBands[i] = slot;
        }
        byteStream.skipRead(24);
        byte eqBypass = byteStream.readByte();
        byte eqEnable = byteStream.readByte();
        // The four band slots plus 24 skipped bytes and the two EQ flag bytes end before 188, so
        // this seek skips any gap that follows them.
        byteStream.readPos = offset + 188;
        int soft2 = byteStream.readShort();
        int low3 = byteStream.readShort();
        int low4 = byteStream.readShort();
        int high3 = byteStream.readShort();
        int mult = byteStream.readByte() & 255;
        int bandb = byteStream.readByte() & 255;
        byteStream.skipRead(27);
        byte high4 = byteStream.readByte();
        byte limiter = byteStream.readByte();
        byteStream.skipRead(1);
        int high5 = byteStream.readShort();
        byte hpfSlope = byteStream.readByte();
        byteStream.skipRead(22);
        byte high6 = byteStream.readByte();
        byteStream.skipRead(4);
        int high7 = byteStream.readShort();
        byteStream.skipRead(4);
        int high8 = byteStream.readShort();
        byteStream.skipRead(2);
        int high9 = byteStream.readShort();
        byteStream.skipRead(6);
        byte high10 = byteStream.readByte();
        byteStream.readPos = offset + 272;
        int gateSend = byteStream.readShort();
        byteStream.readPos = offset + 279;
        // dcFlags is a bit set used below: bit 0 sets output bypass, bit 1 (inverted) sets the
        // sends' enabled slot, and bit 6 decides whether secondaryGain is passed on.
        int dcFlags = byteStream.readByte() & 255;
        IndexedEqualizer tracker = module.indexedEqualizer;
        if (tracker != null) {
            // enabled only when not bypassed and at least one band has a non-zero y value
            int allBandsZero = 1;
            for (int i = 0; i < 4; i++) {
                if (parBands[i].y != 0) {
                    allBandsZero = 0;
                    break;
                }
            }
            MessageParser.sendInt(eqBypass == 0 && allBandsZero == 0 ? 1 : 0, tracker.getEnabled());
        }
        EqualizerBase equalizer = module.equalizer;
        EqualizerModel equalizerModel = module.equalizerModel;
        ChannelCopy copyState = (ChannelCopy) module.dynamics;
        boolean noiseGate2 = SettingsCodec.testBit(dcFlags, 6);
        // When a "qc" child exists, its equalizer, equalizer model and channel copy replace the
        // module's own, and its gain slots take the gate bytes in order, slot i getting gates[i].
        ParameterSetup param = (ParameterSetup) model.getChild("qc");
        if (param != null) {
            ArrayList bands = param.gainSlots;
            for (int i = 0; i < bands.size(); i++) {
                Slot slot2 = (Slot) bands.get(i);
                MessageParser.sendFloat(gates[i], slot2);
            }
            equalizer = param.equalizer;
            equalizerModel = param.equalizerModel;
            copyState = (ChannelCopy) param.channelCopy;
        }
        Slot<Boolean> sink2 = module.sends.enabled;
        if (sink2 != null) {
            // The bit is inverted: a set bit 1 disables the sends, a clear bit enables them.
            sink2.set(!SettingsCodec.testBit(dcFlags, 1), null);
        }
        DelaySection delay = module.params;
        if (delay != null) {
            MessageParser.sendFloat(high7, delay.value);
        }
        ProcessingNode node = module.output;
        if (node != null) {
            MessageParser.sendFloat(gateSend, node.getValueHolder(NodeKeys.VALUE_KEY));
            module.output.bypass.set(SettingsCodec.testBit(dcFlags, 0), null);
            OutputStage outputNode = module.output.stages[0];
            MessageParser.sendFloat(outputLevel, outputNode.getGain());
            MessageParser.sendIntAsBool(outputFlag, outputNode.getEnabled());
        }
        SinkSection[] inputNodes = module.settings.sinks;
        if (inputNodes.length > 0) {
            Integer zero = 0;
            Pair2 phantomAssign;
            // Only the lower slot depends on the preamp mode: mode 1 or 21 sets it to 0, any other
            // mode, such as 3, sets it to 1; the upper slot is always set to 0.
            if (preampMode != 1 && preampMode != 21) {
                phantomAssign = new Pair2<>(zero, Integer.valueOf(1));
            } else {
                phantomAssign = new Pair2<>(zero, zero);
            }
            Binding assign = inputNodes[0].sources[0];
            assign.getUpper().set((Integer) phantomAssign.first, null);
            assign.getLabel().set((Integer) phantomAssign.second, null);
        }
        MuteGroups muteGroups = module.modulation;
        if (muteGroups != null) {
            // high8 and high9 are each applied as a bitmask to their own group set.
            ControlHelpers.applyBitmask(high8, muteGroups.groupsHigh);
            ControlHelpers.applyBitmask(high9, muteGroups.groupsLow);
        }
        EqualizerBase limiter2 = model.getTypedContainer(ParamKeys.LIMITER);
        if (limiter2 != null) {
            MessageParser.sendFloat(high5, limiter2.getThreshold());
            MessageParser.sendIntAsBool(high6, limiter2.getEnabled());
            MessageParser.sendInt(hpfSlope, limiter2.getMode());
        }
        if (equalizer != null) {
            MessageParser.sendIntAsBool(high, equalizer.getEnabled());
            MessageParser.sendFloat(gain, equalizer.getGain());
            MessageParser.sendFloat(soft, equalizer.getFrequency());
            MessageParser.sendFloat(low, equalizer.getWidth());
            MessageParser.sendFloat(f2, equalizer.getThreshold());
            MessageParser.sendFloat(low2, equalizer.getLevel());
        }
        if (copyState != null) {
            MessageParser.sendIntAsBool(limiter, copyState.enabled);
            MessageParser.sendFloat(soft2, copyState.threshold);
            MessageParser.sendFloat(low3, copyState.ratio);
            MessageParser.sendFloat(low4, copyState.attack);
            MessageParser.sendFloat(high3, copyState.release);
            MessageParser.sendFloat(mult, copyState.makeup);
            MessageParser.sendIntAsBool(bandb, copyState.getTyped(CompressorKeys.SOFT_KNEE));
            MessageParser.sendInt(high4, copyState.detector);
        }
        if (equalizerModel != null) {
            boolean isEqOn = equalizerModel.enabled;
            MessageParser.sendIntAsBool(eqEnable, isEqOn);
            ParametricBand[] bandNodes = equalizerModel.getBands();
            // At most four bands are written, even if the model reports more.
            int count = Math.min(4, bandNodes.length);
            // two-band models take their second band from the fourth slot
            if (count == 2) {
                // For example, with two bands, band 0 takes slot 0 and band 1 takes slot 3, while
                // slots 1 and 2 are ignored.
                parBands[1] = parBands[3];
            }
            for (int i = 0; i < count; i++) {
                ParametricBand node3 = bandNodes[i];
                BandSlot slot3 = parBands[i];
                Slot<Float> frequency = node3.freq;
                MessageParser.sendFloat(slot3.x, frequency);
                Slot<Float> gainSlot = node3.gain;
                MessageParser.sendFloat(slot3.y, gainSlot);
                Slot<Float> width = node3.q;
                MessageParser.sendFloat(slot3.weight, width);
                // The type is written only for bands that expose a type slot; other bands get only
                // frequency, gain and width.
                if (node3.getType() != null) {
                    Slot<Integer> bandType = node3.getType();
                    MessageParser.sendInt(slot3.mode, bandType);
                }
            }
        }
        ConfigNode assignConfigMaybe = model.findConfig("busCfg");
        if (assignConfigMaybe != null) {
            MessageParser.sendInt(high10, assignConfigMaybe.getSlot("sp"));
        }
        if (param != null) {
            // If bit 6 of dcFlags is clear, 0 is sent in place of secondaryGain; for example,
            // flags 0x40 pass secondaryGain through and flags 0x00 pass 0.
            int sassBits = !noiseGate2 ? 0 : secondaryGain;
            // The update is queued on the "qc" module's document, not applied here, so it runs
            // after every direct send above.
            param.module.document.enqueue(new DeferredParamUpdate(param, lineInGain, sassBits));
        }
    }

    /**
     * Works because writeLayout's last read, one byte at offset 279, leaves the cursor at the
     * start of the next 280-byte block.
     */
    public final void writeBlocks(Bus bus) {
        ByteCursor byteStream = this.reader;
        int startPosition = byteStream.readPos;
        for (int i = 0; i < bus.count; i++) {
            writeLayout(((MixerConsole) this.model).channels[bus.offset + i]);
        }
        // As in writeEntries, the end position is sized by getChannelCount() rather than count.
        byteStream.readPos = startPosition + (bus.getChannelCount() * 280);
    }

    /**
     * Each channel reads the group send levels, then its channel state, then the aux send levels,
     * which are stored after the group ones in sends.levels.
     */
    public final void writeStridedBlocks(int step, Bus bus) {
        MixerBase model = (MixerConsole) this.model;
        MixerModel layout = model.layout;
        PhoneMenu layout2 = (PhoneMenu) layout;
        BaseChannel group = layout2.groupRef;
        BaseChannel bus2 = layout2.auxRef;
        ByteStream byteStream = this.reader;
        int startPosition = byteStream.readPos;
        for (int i = 0; i < bus.count; i++) {
            ProcessorModule channel = model.channels[bus.offset + i];
            for (int i2 = 0; i2 < group.count; i2++) {
                MessageParser.readFaderState(channel.sends.levels[i2], byteStream);
            }
            byteStream.skipRead(12);
            MessageParser.readChannelState(channel, byteStream);
            byteStream.skipRead(6);
            for (int i3 = 0; i3 < bus2.count; i3++) {
                // Aux levels are indexed after the group levels; with 4 group sends, aux send 0
                // goes to levels[4].
                MessageParser.readFaderState(channel.sends.levels[group.count + i3], byteStream);
            }
            // Records are step*168 bytes apart; with step 2 the second record begins at start +
            // 336.
            byteStream.readPos = startPosition + ((i + 1) * 168 * step);
        }
        // The final position is not multiplied by step, so it always ends getChannelCount()*168
        // bytes after the start.
        byteStream.readPos = startPosition + (bus.getChannelCount() * 168);
    }

    /**
     * Builds a field list of named values, reads it from the stream in one layout call, then looks
     * values up by name; nothing is sent unless the channel has an indexed equalizer.
     */
    public final void writeMetadata(ProcessorModule processor) {
        ByteStream byteStream = this.reader;
        FieldList knobFields = new FieldList<>();
        // Creates 64 short fields named by concatWithNumber with "g"; the lookups below expect the
        // names "g0" to "g63".
        for (int i = 0; i < 64; i++) {
            FieldList.Field knob = knobFields.appendField(this.shortReader);
            knob.name = DataFactory.concatWithNumber(i, "g");
        }
        FieldList.Field recordingGainDst = knobFields.addField(160, this.shortReader);
        FieldList.Field noiseGate = knobFields.appendField(this.shortReader);
        FieldList.Field hpf = knobFields.appendField(this.shortReader);
        knobFields.addField(244, this.byteReader);
        FieldList.Field notchAddrDst = knobFields.appendField(this.byteReader);
        knobFields.layout(byteStream);
        if (processor.indexedEqualizer != null) {
            List<Slot<Float>> knobNodes = processor.equalizerModel.getKnobs();
            for (int i = 0; i < knobNodes.size(); i++) {
                Slot knob = knobNodes.get(i);
                // Knob i reads every third field, so knob 2 takes "g6".
                MessageParser.sendFloat(knobFields.findField("g" + (i * 3)).valueAsInt(), knob);
            }
            SliderView slider = (SliderView) processor.document.findChildContainer("fba");
            if (slider != null) {
                Slot<Float> recordingGain = slider.recordingGain;
                MessageParser.sendFloat((Integer) recordingGainDst.value, recordingGain);
                Slot<Float> noiseGateThresh = slider.noiseGateThreshold;
                MessageParser.sendFloat((Integer) noiseGate.value, noiseGateThresh);
                Slot<Float> hpfFreq = slider.hpfFrequency;
                MessageParser.sendFloat((Integer) hpf.value, hpfFreq);
                ParametricBand[] eqBands = slider.eqBands;
                for (int i = 0; i < eqBands.length; i++) {
                    ParametricBand band = eqBands[i];
                    // Band i uses four consecutive fields for frequency, gain, width and type, so
                    // band 1 reads "g4" to "g7".
                    int base = i * 4;
                    Slot frequency = band.freq;
                    MessageParser.sendFloat(knobFields.findField("g" + base).valueAsInt(), frequency);
                    int gainValue = knobFields.findField("g" + (base + 1)).valueAsInt();
                    MessageParser.sendFloat(gainValue, band.gain);
                    Slot width = band.q;
                    MessageParser.sendFloat(knobFields.findField("g" + (base + 2)).valueAsInt(), width);
                    // The stored type is one below the value sent, so a raw 0 is sent as 1; 0 is
                    // sent only through the reset case below.
                    int typeValue = knobFields.findField("g" + (base + 3)).valueAsInt() + 1;
                    // a gain of 32768 resets the band type
                    if (gainValue == 32768) {
                        typeValue = 0;
                    }
                    MessageParser.sendInt(typeValue, band.getTyped(ParamKeys.MODE));
                }
                Slot<Boolean> notchAddrBits = slider.notchEnabled;
                MessageParser.sendIntAsBool((Integer) notchAddrDst.value, notchAddrBits);
                // Returns once the slider fields are sent; without a "fba" slider, only the knobs
                // are updated.
                return;
            }
        }
    }

    /**
     * writeLayout consumes one 280-byte block and the skip jumps over a second one, so each
     * channel spans 560 bytes and the third channel starts at 1120.
     */
    public final void writeTrailer(Bus bus) {
        for (int i = 0; i < bus.count; i++) {
            ProcessorModule channel = ((MixerConsole) this.model).channels[bus.offset + i];
            writeLayout(channel);
            this.reader.skipRead(280);
        }
    }

    public LayoutWriter(ByteStream reader, MixerBase model) {
        super(reader, model);
    }
}
