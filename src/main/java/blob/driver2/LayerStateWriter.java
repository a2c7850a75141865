/*
 * Decodes fixed-layout binary records from the parser's shared reader and writes each decoded
 * value into slots of the mixer model's processor modules. writeProperties lays one 456-byte
 * channel record over a FieldList of offsets, then routes fields to the input, preamp, aux slider,
 * gate, compressor, EQ, insert, naming, tap, main-strip and mute-group sections, skipping a
 * section only where the code checks it for null. writeFrames walks a bus's strip blocks at a
 * fixed stride and reuses stripFields for each strip. busPosition turns a module into a bit index
 * for the channelBits, busBits and busAltBits masks, which pushBcState later copies out. All
 * methods consume the same reader, so they must be called in the order the records appear in the
 * stream.
 */
package blob.driver2;

import blob.binding7.Slot;
import blob.buffer.ByteStream;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.bytes.FieldList;
import blob.bytes.ReadWriteBuffer;
import blob.devson.ValueCodec;
import blob.compressor.CompressorControls;
import blob.console5.ControlHelpers;
import blob.dynamics2.DelaySection;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SidechainRouter;
import blob.dynamics2.SidechainSource;
import blob.equalizer3.Band;
import blob.equalizer3.ParametricBand;
import blob.dynamics.ui.DynamicsPanel;
import blob.dynamics.ui.GateController;
import blob.layout.LayoutStrip;
import blob.surface.SignalGenerator;
import blob.mixer11.MixerApp;
import blob.sections.MixModeChannelStrip;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.mixer6.MixerModel;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.param2.IntParam;
import blob.console3.MessageParser;
import blob.slider2.ControlBinder;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.routing13.LevelSource;
import blob.dynamics17.DynamicsSection;
import blob.dynamics13.ModeSelector;
import blob.d4.SettingsCodec;
import blob.chart2.SliderPanel;
import blob.slider2.SliderView;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.text.Strings;
import blob.zr.ChannelInfo;

import java.util.List;

/**
 * Parses channel, bus, preamp, insert and level blocks from the stream and writes the decoded
 * values into the mixer model's slots. The channelBits, busBits and busAltBits masks build up
 * across writeProperties calls and reach the document only when pushBcState runs.
 */
public final class LayerStateWriter extends MessageParser<MixerApp> {
    /**
     * One bit per position from busPosition for modules whose target id is 0, set or cleared from
     * flag bit 1. Nothing in this class resets it, so bits from earlier calls stay until
     * overwritten.
     */
    public int channelBits;
    /**
     * Modules with target id 4 and target id 7 both write here. busPosition shifts id 7 positions
     * by a base taken from splitBounds, so the two groups occupy different bit ranges.
     */
    public int busBits;
    /**
     * Written only for target id 4, from flag bit 5 of the record.
     */
    public int busAltBits;
    /**
     * Its layout is fixed once in the constructor. writeFrames lays it over the stream again for
     * each strip, so it holds only the most recent strip's values.
     */
    public final FieldList<ByteStream> stripFields = new FieldList<>();
    /**
     * Stays null when createFxUnits returns no units; writeProperties checks for that before use.
     */
    public SignalGenerator stateListener;

    public LayerStateWriter(ByteStream stream, MixerApp mixerApp) {
        // The superclass call supplies the reader and the model used by every method below.
        super(stream, mixerApp);
        // Per-strip record: a short "l" at offset 0, then the bytes "p" and "f" right after it,
        // four bytes in all. writeFrames reuses this one list for every strip.
        stripFields.addField(0, this.shortReader).name = "l";
        stripFields.appendField(this.byteReader).name = "p";
        stripFields.appendField(this.byteReader).name = "f";
        // Every returned unit is cast, so each must be a SignalGenerator. When there are
        // several, the last one is kept.
        for (ChannelInfo unit : mixerApp.createFxUnits()) {
            this.stateListener = (SignalGenerator) unit;
        }
    }

    /**
     * Looks fields up by the names "cs", "isg" and "isi", so the list must define all three, as
     * buildAndApply does.
     */
    public static void applyInsertState(ProcessorModule processorModule, FieldList fieldList) {
        EqualizerBase dynamics = processorModule.dynamics;
        if (dynamics != null) {
            int value = fieldList.findField("cs").valueAsInt();
            // A stored "cs" of 0 falls back to the module's own channel index. For example, cs 0
            // on a module with index 5 sends 5, while cs 3 sends 3.
            if (value == 0) {
                value = processorModule.channelState.index;
            }
            sendInt(value, dynamics.getFilter().getSource());
        }
        InsertEffect[] insertEffectArr = processorModule.inserts;
        // Only the first insert receives the level and balance values; any further inserts are
        // left alone.
        if (insertEffectArr.length > 0) {
            InsertEffect insert = insertEffectArr[0];
            Slot<Integer> slot = insert.insertNode.level;
            int intValue = ((Integer) fieldList.findField("isg").value).intValue();
            // A missing level slot is skipped, but the "isg" value is still unboxed before this
            // check.
            if (slot != null) {
                slot.set(intValue, null);
            }
            Slot<Integer> slot2 = insert.insertNode.balance;
            int intValue2 = ((Integer) fieldList.findField("isi").value).intValue();
            if (slot2 != null) {
                slot2.set(intValue2, null);
            }
        }
    }

    /**
     * Copies the masks built up by writeProperties into the "bc" section. Run it after the channels
     * are read, or the section gets partial masks.
     */
    public final void pushBcState() {
        DynamicsSection section = (DynamicsSection) (this.model).document.findChildContainer("bc");
        IntParam channelBitsParam = section.cmParam;
        // The masks are copied as they stand, including bits left over from earlier parses.
        channelBitsParam.set(this.channelBits, null);
        section.bmSource.set(this.busBits, null);
        section.packedSource.set(this.busAltBits, null);
    }

    /**
     * Returns a bit index for the module within its target, or -1 when it gets none. offset is the
     * module's distance from the start of its target.
     */
    public final int busPosition(ProcessorModule processorModule) {
        RoutingState routingState = processorModule.channelState;
        int initialIndex = routingState.initialIndex;
        BaseChannel target = routingState.target;
        int offset = initialIndex - target.offset;
        int id = target.id;
        MixerBase mixerBase = this.model;
        // For target id 4, offsets at or past offsetA each get their own position. By operator
        // precedence only offsetA/2 is subtracted: with offsetA 8, offset 8 gives 4 and offset 9
        // gives 5, so these positions follow on from the paired positions 0 to 3 below.
        if (id == 4) {
            MixerModel mixerModel = ((MixerApp) mixerBase).model;
            if (offset >= ((LayoutStrip) mixerModel).offsetA) {
                return offset - ((LayoutStrip) mixerModel).offsetA / 2;
            }
        }
        // Everywhere else, positions come in pairs: odd offsets get no bit, and even offsets are
        // halved. Offsets 0, 2 and 4 give 0, 1 and 2, while offset 3 gives -1.
        if (offset % 2 != 0) {
            return -1;
        }
        int half = offset / 2;
        // Target id 7 starts after half the first split's count plus the whole second split's
        // count. With counts 16 and 4, the base is 12, so offset 6 gives position 15.
        if (id == 7) {
            Bus[] splitBounds = ((LayoutStrip) ((MixerApp) mixerBase).model).splitBounds();
            return splitBounds[0].count / 2 + splitBounds[1].count + half;
        }
        return half;
    }

    /**
     * A new layout is built on every call. addField places a field at an absolute byte offset, and
     * appendField places it right after the previous field. Reading starts at the reader's current
     * position.
     */
    public final void writeProperties(ProcessorModule processorModule) {
        ByteStream byteStream = this.reader;
        FieldList fieldList2 = new FieldList<>();
        // The name is read at offset 0, and the colour byte starts at offset 16.
        FieldList.Field nameField = fieldList2.addField(0, this.stringReader);
        FieldList.Field colorField = fieldList2.addField(16, this.byteReader);
        FieldList.Field inputLevelField = fieldList2.addField(24, this.shortReader);
        FieldList.Field inputActiveField = fieldList2.appendField(this.byteReader);
        FieldList.Field preampFilterFreqField = fieldList2.addField(60, this.shortReader);
        FieldList.Field preampFilterTypeField = fieldList2.appendField(this.byteReader);
        FieldList.Field preampFilterOnField = fieldList2.appendField(this.byteReader);
        FieldList.Field gateGainField = fieldList2.addField(68, this.shortReader);
        FieldList.Field gateQField = fieldList2.appendField(this.shortReader);
        FieldList.Field gateMidField = fieldList2.appendField(this.shortReader);
        FieldList.Field gateDepthField = fieldList2.appendField(this.shortReader);
        FieldList.Field gateBassField = fieldList2.appendField(this.shortReader);
        FieldList.Field gateFilterFreqField = fieldList2.appendField(this.shortReader);
        FieldList.Field gateFilterTypeField = fieldList2.appendField(this.byteReader);
        FieldList.Field gateFilterOnField = fieldList2.appendField(this.byteReader);
        FieldList.Field gateModeField = fieldList2.appendField(this.byteReader);
        FieldList.Field gateOnField = fieldList2.addField(83, this.byteReader);
        FieldList.Field insertBypassField = fieldList2.addField(85, this.byteReader);
        FieldList.Field eqLowFreqField = fieldList2.addField(88, this.shortReader);
        FieldList.Field eqLowGainField = fieldList2.appendField(this.shortReader);
        FieldList.Field eqLowQField = fieldList2.appendField(this.byteReader);
        FieldList.Field eqLowTypeField = fieldList2.appendField(this.byteReader);
        FieldList.Field eqLowMidFreqField = fieldList2.appendField(this.shortReader);
        FieldList.Field eqLowMidGainField = fieldList2.appendField(this.shortReader);
        FieldList.Field eqLowMidQField = fieldList2.appendField(this.byteReader);
        // This unnamed byte is read but never used. It keeps eqHighMidFreqField at the right
        // offset.
        fieldList2.appendField(this.byteReader);
        FieldList.Field eqHighMidFreqField = fieldList2.appendField(this.shortReader);
        FieldList.Field eqHighMidGainField = fieldList2.appendField(this.shortReader);
        FieldList.Field eqHighMidQField = fieldList2.appendField(this.byteReader);
        // This unnamed byte is likewise read only to keep eqHighFreqField in place.
        fieldList2.appendField(this.byteReader);
        FieldList.Field eqHighFreqField = fieldList2.appendField(this.shortReader);
        FieldList.Field eqHighGainField = fieldList2.appendField(this.shortReader);
        FieldList.Field eqHighQField = fieldList2.appendField(this.byteReader);
        FieldList.Field eqHighTypeField = fieldList2.appendField(this.byteReader);
        FieldList.Field eqOnField = fieldList2.addField(137, this.byteReader);
        FieldList.Field compRatioField = fieldList2.addField(140, this.shortReader);
        FieldList.Field compAttackField = fieldList2.appendField(this.shortReader);
        FieldList.Field compThresholdField = fieldList2.appendField(this.shortReader);
        FieldList.Field compKneeField = fieldList2.appendField(this.shortReader);
        FieldList.Field linkOutLevelField = fieldList2.addField(150, this.shortReader);
        FieldList.Field compMixField = fieldList2.appendField(this.shortReader);
        FieldList.Field compMakeupField = fieldList2.appendField(this.shortReader);
        FieldList.Field linkCountField = fieldList2.appendField(this.shortReader);
        FieldList.Field linkAttackField = fieldList2.appendField(this.shortReader);
        FieldList.Field linkReleaseField = fieldList2.appendField(this.shortReader);
        FieldList.Field compSwitchField = fieldList2.appendField(this.byteReader);
        FieldList.Field compReleaseField = fieldList2.appendField(this.byteReader);
        FieldList.Field optoAttackField = fieldList2.appendField(this.byteReader);
        FieldList.Field rangeField = fieldList2.appendField(this.byteReader);
        FieldList.Field optoFastField = fieldList2.appendField(this.byteReader);
        FieldList.Field optoLimitField = fieldList2.appendField(this.byteReader);
        FieldList.Field compAutoField = fieldList2.appendField(this.byteReader);
        FieldList.Field sidechainFreqField = fieldList2.addField(188, this.shortReader);
        FieldList.Field sidechainTypeField = fieldList2.appendField(this.byteReader);
        FieldList.Field sidechainFilterOnField = fieldList2.appendField(this.byteReader);
        FieldList.Field wetField = fieldList2.addField(192, this.shortReader);
        FieldList.Field dryField = fieldList2.appendField(this.shortReader);
        FieldList.Field compOnField = fieldList2.appendField(this.byteReader);
        FieldList.Field compModeField = fieldList2.appendField(this.byteReader);
        FieldList.Field sidechainListenField = fieldList2.appendField(this.byteReader);
        // A zero-length marker at 200 anchors the 64 appended shorts g0 to g63. At two bytes each
        // they fill offsets 200 to 327, and widthField jumps ahead to 424.
        fieldList2.addField(200, this.emptyReader);
        for (int i2 = 0; i2 < 64; i2++) {
            fieldList2.appendField(this.shortReader).name = Strings.concatWithNumber(i2, "g");
        }
        FieldList.Field widthField = fieldList2.addField(424, this.shortReader);
        FieldList.Field heightField = fieldList2.appendField(this.shortReader);
        FieldList.Field angleField = fieldList2.appendField(this.shortReader);
        FieldList.Field offsetField = fieldList2.appendField(this.byteReader);
        FieldList.Field patternField = fieldList2.appendField(this.byteReader);
        FieldList.Field listenerModeField = fieldList2.appendField(this.byteReader);
        FieldList.Field sliderOnField = fieldList2.appendField(this.byteReader);
        FieldList.Field dcaMaskField = fieldList2.addField(436, this.byteReader);
        FieldList.Field muteMaskField = fieldList2.addField(440, this.byteReader);
        FieldList.Field preampGainField = fieldList2.addField(444, this.shortReader);
        FieldList.Field outputLevelField = fieldList2.appendField(this.shortReader);
        FieldList.Field tapField = fieldList2.appendField(this.byteReader);
        FieldList.Field mixModeFaderField = fieldList2.appendField(this.byteReader);
        FieldList.Field flagsField = fieldList2.addField(453, this.byteReader);
        // A zero-length marker at 456 sets where the record ends.
        fieldList2.addField(456, this.emptyReader);
        // Every field value used below comes from this single layout pass over the reader.
        fieldList2.layout(byteStream);
        // Bit 0 of the flags byte drives phase invert, bit 1 the main mask, bit 2 turns the main
        // strip off, bit 5 drives the alternate mask and bit 6 goes to the listener. For example,
        // flags 0x05 sets invert and turns the main strip off.
        boolean invertFlag = SettingsCodec.testBit(((Integer) flagsField.value).intValue(), 0);
        boolean maskFlag = SettingsCodec.testBit(((Integer) flagsField.value).intValue(), 1);
        boolean mainOffFlag = SettingsCodec.testBit(((Integer) flagsField.value).intValue(), 2);
        boolean altMaskFlag = SettingsCodec.testBit(((Integer) flagsField.value).intValue(), 5);
        boolean listenerFlag = SettingsCodec.testBit(((Integer) flagsField.value).intValue(), 6);
        SignalGenerator listenerUnit = this.stateListener;
        // The listener is told the channel state before any slot is written.
        if (listenerUnit != null) {
            listenerUnit.setChannelState(processorModule, listenerFlag);
        }
        int position = busPosition(processorModule);
        // Modules that get no position leave all masks untouched. Target ids other than 0, 4 and 7
        // match no case.
        if (position != -1) {
            switch (processorModule.channelState.target.id) {
                case 0:
                    // SettingsCodec.withBit updates the bit at position from maskFlag, leaving the
                    // other bits as they are.
                    this.channelBits = SettingsCodec.withBit(this.channelBits, maskFlag, position);
                    break;
                case 4:
                    this.busBits = SettingsCodec.withBit(this.busBits, maskFlag, position);
                    break;
                case 7:
                    this.busBits = SettingsCodec.withBit(this.busBits, maskFlag, position);
                    break;
            }
        }
        if (processorModule.channelState.target.id == 4) {
            // This repeats the same busPosition call as above, so the alternate mask uses the same
            // bit index as busBits.
            int altPosition = busPosition(processorModule);
            if (altPosition != -1) {
                this.busAltBits = SettingsCodec.withBit(this.busAltBits, altMaskFlag, altPosition);
            }
        }
        DelaySection input = processorModule.params;
        // The input level goes to the time slot and the active byte to the enabled slot.
        if (input != null) {
            Slot<Float> levelSlot = input.time;
            sendFloat(((Integer) inputLevelField.value).intValue(), levelSlot);
            Slot<Boolean> activeSlot = input.enabled;
            sendIntAsBool(((Integer) inputActiveField.value).intValue(), activeSlot);
        }
        PreFilterSection preamp = processorModule.settingsState;
        if (preamp != null) {
            Slot<Float> gainSlot = preamp.trim;
            sendFloat(((Integer) preampGainField.value).intValue(), gainSlot);
            // Phase invert comes from flag bit 0, not from a field of its own.
            sendBoolean(preamp.invert, invertFlag);
            Band[] filters = preamp.filters;
            // Only the first preamp filter band is loaded.
            if (filters.length > 0) {
                Band filterBand = filters[0];
                sendFloat(((Integer) preampFilterFreqField.value).intValue(), filterBand.getFreq());
                Slot<Integer> typeSlot = filterBand.getType();
                int intValue = ((Integer) preampFilterTypeField.value).intValue();
                if (typeSlot != null) {
                    typeSlot.set(intValue, null);
                }
                sendIntAsBool(((Integer) preampFilterOnField.value).intValue(), filterBand.getEnabled());
            }
        }
        // The aux panel is reached through rawMain cast to ControlBinder.
        ControlBinder aux = (ControlBinder) processorModule.rawMain;
        if (aux != null) {
            ControlBinder panel = aux;
            Slot<Boolean> sliderOn = panel.channelSlider.enabled;
            sendIntAsBool(((Integer) sliderOnField.value).intValue(), sliderOn);
            ModeSelector.ModeSetting listener = panel.listener;
            int intValue2 = ((Integer) listenerModeField.value).intValue();
            if (listener != null) {
                listener.set(intValue2, null);
            }
            List<Slot<Float>> levels = panel.channelSlider.levels;
            // Level i reads field "g" + i, so the same g0 to g63 shorts also feed the parametric
            // bands below.
            for (int i = 0; i < levels.size(); i++) {
                Slot levelSlot = levels.get(i);
                sendFloat(fieldList2.findField("g" + i).valueAsInt(), levelSlot);
            }
            SliderView sliderView = panel.sliderView;
            sendFloat(((Integer) offsetField.value).intValue(), sliderView.offsetSlider);
            sendFloat(((Integer) angleField.value).intValue(), sliderView.angleSlider);
            sendFloat(((Integer) widthField.value).intValue(), sliderView.widthSlider);
            sendFloat(((Integer) heightField.value).intValue(), sliderView.heightSlider);
            sendIntAsBool(((Integer) patternField.value).intValue(), sliderView.enabledToggle);
            ParametricBand[] bands = sliderView.bands;
            // Band i reads the four shorts g(4i) to g(4i+3) as gain, frequency, Q and type. For
            // example, band 1 uses g4, g5, g6 and g7.
            for (int i = 0; i < bands.length; i++) {
                int base = i * 4;
                ParametricBand band = bands[i];
                int gainValue = fieldList2.findField("g" + base).valueAsInt();
                // A raw gain of 0 or 0x8000 marks the band as unset
                boolean unset = gainValue == 0 || gainValue == 32768;
                Slot<Float> gainSlot = band.gain;
                if (unset) {
                    // An unset band gets the codec's encoding of 0.0f as its gain.
                    gainValue = ValueCodec.encodeFloat256(0.0f);
                }
                sendFloat(gainValue, gainSlot);
                Slot freqSlot = band.freq;
                sendFloat(fieldList2.findField("g" + (base + 1)).valueAsInt(), freqSlot);
                Slot qSlot = band.q;
                sendFloat(fieldList2.findField("g" + (base + 2)).valueAsInt(), qSlot);
                int typeValue = fieldList2.findField("g" + (base + 3)).valueAsInt();
                Slot modeSlot = band.getTyped(ParamKeys.MODE);
                // An unset band gets mode 0. Otherwise a nonzero type gives mode 2 and a type of 0
                // gives mode 3.
                if (unset) {
                    modeSlot.set(0, null);
                } else {
                    modeSlot.set(typeValue != 0 ? 2 : 3, null);
                }
            }
        }
        DynamicsPanel gatePanel = (DynamicsPanel) processorModule.rawGate;
        // When a gate panel exists, its layout replaces the module's own gate as the target.
        EqualizerBase gate = processorModule.gate;
        if (gatePanel != null) {
            gate = gatePanel.layout;
        }
        if (gate != null) {
            // Each gate field goes to the getter chosen here: offset 68 to gain, 70 to Q, 72 to
            // mid, 74 to depth and 76 to bass.
            sendFloat(((Integer) gateDepthField.value).intValue(), gate.getDepth());
            sendFloat(((Integer) gateGainField.value).intValue(), gate.getGain());
            sendFloat(((Integer) gateMidField.value).intValue(), gate.getMid());
            sendFloat(((Integer) gateQField.value).intValue(), gate.getQ());
            sendFloat(((Integer) gateBassField.value).intValue(), gate.getBass());
            sendIntAsBool(((Integer) gateOnField.value).intValue(), gate.getEnabled());
            SidechainSource sidechainSource = gate.getFilter();
            // Only the first band of the gate's sidechain filter is loaded.
            Band gateBand = sidechainSource.getFilters().bands[0];
            sendFloat(((Integer) gateFilterFreqField.value).intValue(), gateBand.getFreq());
            Slot<Integer> typeSlot = gateBand.getType();
            int intValue3 = ((Integer) gateFilterTypeField.value).intValue();
            if (typeSlot != null) {
                typeSlot.set(intValue3, null);
            }
            Slot<Boolean> filterOn = sidechainSource.getFilters().enabled;
            sendIntAsBool(((Integer) gateFilterOnField.value).intValue(), filterOn);
        }
        if (gatePanel != null) {
            GateController.ModeSelector mode = gatePanel.modeSelector;
            int intValue4 = ((Integer) gateModeField.value).intValue();
            if (mode != null) {
                mode.set(intValue4, null);
            }
            // Gate mode 4 remaps the same fields. The low byte of the depth field goes to
            // expRatio, and gain, Q and mid shift into depth, gain and Q. This overwrites the
            // values written just above, so it must stay after that block.
            if (((Integer) gateModeField.value).intValue() == 4) {
                Slot<Float> panelLevel = gatePanel.expRatio;
                sendFloat(((Integer) gateDepthField.value).intValue() & 255, panelLevel);
                sendFloat(((Integer) gateGainField.value).intValue(), gate.getDepth());
                sendFloat(((Integer) gateQField.value).intValue(), gate.getGain());
                sendFloat(((Integer) gateMidField.value).intValue(), gate.getQ());
            }
        }
        CompressorControls compressor = (CompressorControls) processorModule.rawDynamics;
        if (compressor != null) {
            Slot modeSlot = compressor.typeIndex;
            int intValue5 = ((Integer) compModeField.value).intValue();
            if (modeSlot != null) {
                // The compressor type is written first, because the branches below read it back
                // from typeIndex to decide which extra fields apply.
                modeSlot.set(intValue5, null);
            }
            sendFloat(((Integer) compThresholdField.value).intValue(), compressor.threshold);
            sendFloat(((Integer) compRatioField.value).intValue(), compressor.ratio);
            sendFloat(((Integer) compAttackField.value).intValue(), compressor.attack);
            sendFloat(((Integer) compReleaseField.value).intValue(), compressor.release);
            sendFloat(((Integer) compKneeField.value).intValue(), compressor.knee);
            sendIntAsBool(((Integer) compAutoField.value).intValue(), compressor.getTyped(ParamKeys.CompressorKeys.AUTO_GAIN));
            sendFloat(((Integer) compMakeupField.value).intValue(), compressor.gain);
            sendFloat(((Integer) compMixField.value).intValue(), compressor.mix);
            // Mode 6 loads the link parameters. The switch field drives the link mode (limit) here and
            // bypass again below.
            if (((Integer) compressor.typeIndex.get()).intValue() == 6) {
                Slot<Integer> linkCount = compressor.getModeOption();
                int intValue6 = ((Integer) linkCountField.value).intValue();
                ((IntParam) linkCount).set(intValue6, null);
                sendFloat(((Integer) linkAttackField.value).intValue(), compressor.getHold());
                sendFloat(((Integer) linkReleaseField.value).intValue(), compressor.getDepth());
                sendFloat(((Integer) linkOutLevelField.value).intValue(), compressor.getOutputGain());
                sendIntAsBool(((Integer) compSwitchField.value).intValue(), compressor.limit);
            } else if (((Integer) compressor.typeIndex.get()).intValue() == 9) {
                // Each of these values packs two 8-bit gains
                int lowGain = ((Integer) compAttackField.value).intValue() & 255;
                int highGain = (((Integer) compAttackField.value).intValue() >> 8) & 255;
                int lowMidGain = ((Integer) compThresholdField.value).intValue() & 255;
                int highMidGain = (((Integer) compThresholdField.value).intValue() >> 8) & 255;
                // Mode 9 runs ClipProcessor, whose five settings are these curve views.
                sendFloat(lowGain, compressor.getAttackRaw());
                sendFloat(lowMidGain, compressor.getThresholdScaled());
                sendFloat(highMidGain, compressor.getSidechainGain());
                sendFloat(highGain, compressor.getReleaseRaw());
                Slot<Float> crossover = compressor.getRatioRaw();
                sendFloat(((Integer) compRatioField.value).intValue(), crossover);
            } else if (((Integer) compressor.typeIndex.get()).intValue() == 2) {
                // In mode 2 the opto attack and range bytes go to the sidechain level and knee,
                // and the fast and limit bytes go to the transient and burn toggles.
                sendFloat(((Integer) optoAttackField.value).intValue(), compressor.getSidechainLevel());
                sendFloat(((Integer) rangeField.value).intValue(), compressor.getKnee());
                sendIntAsBool(((Integer) optoFastField.value).intValue(), compressor.transientEnabled);
                sendIntAsBool(((Integer) optoLimitField.value).intValue(), compressor.burn);
            } else if (((Integer) compressor.typeIndex.get()).intValue() == 8) {
                // In mode 8 the attack, knee and threshold fields are reused for the opto limit
                // level, the gain level and the opto enable toggle.
                sendFloat(((Integer) compAttackField.value).intValue(), compressor.optoLimitLevel);
                sendFloat(((Integer) compKneeField.value).intValue(), compressor.gainLevel);
                sendIntAsBool(((Integer) compThresholdField.value).intValue(), compressor.optoEnabled);
            }
            // Bypass is written for every mode. In mode 6 this follows the limit write from the
            // same switch field.
            sendIntAsBool(((Integer) compSwitchField.value).intValue(), compressor.bypass);
            Slot onSlot = compressor.node.getTyped(ParamKeys.ON);
            sendIntAsBool(((Integer) compOnField.value).intValue(), onSlot);
            // DRY and WET are static members, so the null-typed reference is never dereferenced.
            Slot drySlot = compressor.node.getTyped(((ParamKeys.CompressorKeys.MixKeys) null).DRY);
            sendFloat(((Integer) dryField.value).intValue(), drySlot);
            Slot wetSlot = compressor.node.getTyped(((ParamKeys.CompressorKeys.MixKeys) null).WET);
            sendFloat(((Integer) wetField.value).intValue(), wetSlot);
            sendIntAsBool(((Integer) sidechainListenField.value).intValue(), compressor.sidechainListen);
            SidechainRouter sidechain = compressor.sidechain;
            // The sidechain filter is loaded from its first band only.
            Band sidechainBand = sidechain.filters.bands[0];
            sendFloat(((Integer) sidechainFreqField.value).intValue(), sidechainBand.getFreq());
            Slot<Integer> typeSlot = sidechainBand.getType();
            int intValue9 = ((Integer) sidechainTypeField.value).intValue();
            if (typeSlot != null) {
                typeSlot.set(intValue9, null);
            }
            Slot<Boolean> filterOn = sidechain.filters.enabled;
            sendIntAsBool(((Integer) sidechainFilterOnField.value).intValue(), filterOn);
        }
        EqualizerModel korVar = processorModule.eq1;
        if (korVar != null) {
            sendIntAsBool(((Integer) eqOnField.value).intValue(), korVar.enabled);
            // The bands array is read by index 0 to 3, so the EQ is expected to have at least four
            // bands. The outer bands also take a type field, and the two middle bands do not.
            ParametricBand[] parametricBandArr = korVar.getBands();
            sendChannelLevelsWithMute(parametricBandArr[0], (Integer) eqLowFreqField.value, (Integer) eqLowGainField.value, (Integer) eqLowQField.value, (Integer) eqLowTypeField.value);
            sendChannelLevels(parametricBandArr[1], (Integer) eqLowMidFreqField.value, (Integer) eqLowMidGainField.value, (Integer) eqLowMidQField.value);
            sendChannelLevels(parametricBandArr[2], (Integer) eqHighMidFreqField.value, (Integer) eqHighMidGainField.value, (Integer) eqHighMidQField.value);
            sendChannelLevelsWithMute(parametricBandArr[3], (Integer) eqHighFreqField.value, (Integer) eqHighGainField.value, (Integer) eqHighQField.value, (Integer) eqHighTypeField.value);
        }
        InsertEffect[] insertEffectArr = processorModule.inserts;
        if (insertEffectArr.length > 0) {
            // A bypass byte of 0 enables the insert, and any other value disables it. For example,
            // 1 gives false.
            insertEffectArr[0].enabled.set(((Integer) insertBypassField.value).intValue() == 0, null);
        }
        // Name and colour are written without a null check, unlike the optional sections above.
        processorModule.settings.getName().set((String) nameField.value, null);
        processorModule.settings.color.set((Integer) colorField.value, null);
        // The output level is sent only when the input section exists, and it reaches the DOUT
        // slot through params again.
        if (input != null) {
            Slot outputSlot = processorModule.params.getTyped(((ParamKeys.ChannelKeys) null).DOUT);
            sendFloat(((Integer) outputLevelField.value).intValue(), outputSlot);
        }
        // The tap value goes to the TAP slot of the module's "busCfg" node. It is skipped when
        // that slot is missing.
        Slot tapSlot = processorModule.root.findNode("busCfg").getTyped(((ParamKeys.SourceKeys) null).TAP);
        int tapValue = ((Integer) tapField.value).intValue();
        if (tapSlot != null) {
            tapSlot.set(tapValue, null);
        }
        ChannelStrip main = processorModule.main;
        if (main != null) {
            // The main strip must be a MixModeChannelStrip for the fader write. Flag bit 2 turns
            // it off.
            MixModeChannelStrip mixModeStrip = (MixModeChannelStrip) main;
            main.on.set(!mainOffFlag, null);
            Slot<Float> mixModeFader = mixModeStrip.mixModeFader;
            sendFloat(((Integer) mixModeFaderField.value).intValue(), mixModeFader);
        }
        MuteGroups muteGroups = processorModule.modulation;
        if (muteGroups != null) {
            // Each mask byte is spread over the DCA and mute slots by ControlHelpers.applyBitmask.
            ControlHelpers.applyBitmask((Integer) dcaMaskField.value, muteGroups.dcaSlots);
            ControlHelpers.applyBitmask((Integer) muteMaskField.value, muteGroups.muteSlots);
        }
    }

    /**
     * Reads four bytes in sequence from the reader's current position: a short for gain, then one
     * byte each for phantom and solo.
     */
    public final void writeTransform(PreampControl sdVar) {
        Slot<Float> slot = sdVar.gain;
        ByteStream byteStream = this.reader;
        sendFloat(byteStream.readShort(), slot);
        Slot<Boolean> phantom = sdVar.phantom;
        sendIntAsBool(byteStream.readByte(), phantom);
        Slot<Boolean> solo = sdVar.getSolo();
        sendIntAsBool(byteStream.readByte(), solo);
    }

    /**
     * Reads bus.count strip blocks, one per channel starting at bus.offset. Stereo blocks are
     * 416 bytes and mono blocks 208.
     */
    public final void writeFrames(Bus bus) {
        // Stereo channel blocks are twice as long as mono ones
        int stride = bus.stereo ? 416 : 208;
        MixerApp mixerApp = this.model;
        MixerModel mixerModel = mixerApp.model;
        BaseChannel mixBus = ((LayoutStrip) mixerModel).mixBus;
        BaseChannel matrixBus = ((LayoutStrip) mixerModel).matrixBus;
        ReadWriteBuffer buffer = this.reader;
        // Each strip's stride is measured from this starting position.
        int start = buffer.readPos;
        for (int i = 0; i < bus.count; i++) {
            ProcessorModule processorModule = mixerApp.channels[bus.offset + i];
            SendTrack[] sends = processorModule.main.sends;
            FieldList fieldList = this.stripFields;
            // One send record is read for each mix bus. Sends at or past offsetA have four more
            // bytes after them, which are skipped.
            for (int send = 0; send < mixBus.count; send++) {
                writeSend(sends[send], fieldList);
                if (send >= ((LayoutStrip) mixerApp.model).offsetA) {
                    buffer.skipRead(4);
                }
            }
            // The 24 skipped bytes sit between the mix sends and the strip's l/p/f record.
            buffer.skipRead(24);
            fieldList.layout(buffer);
            // The strip record's three values are passed to applyChannelState in the order l, p,
            // f.
            applyChannelState(processorModule, fieldList.findField("l").valueAsInt(), fieldList.findField("p").valueAsInt(), fieldList.findField("f").valueAsInt());
            buffer.skipRead(12);
            int matrixStart = mixBus.count;
            for (int j = 0; j < matrixBus.count; j++) {
                // Matrix sends follow the mix sends in the sends array, so matrix send j is at
                // index mixBus.count + j. Each is followed by four skipped bytes.
                writeSend(sends[matrixStart + j], fieldList);
                buffer.skipRead(4);
            }
            // The position is reset from start rather than left where the reads ended, so each
            // strip begins exactly one stride after the last. For example, stereo blocks from
            // start 1000 begin at 1000, 1416 and 1832.
            buffer.readPos = (i + 1) * stride + start;
        }
    }

    /**
     * Lays out a small record of three shorts at offsets 0, 2 and 4 (isi, isg, cs), then hands it
     * to applyInsertState.
     */
    public final void buildAndApply(ProcessorModule processorModule, boolean z) {
        FieldList fieldList = new FieldList<>();
        fieldList.appendField(this.shortReader).name = "isi";
        fieldList.appendField(this.shortReader).name = "isg";
        fieldList.appendField(this.shortReader).name = "cs";
        // The zero-length marker sets the record length: 40 bytes when z is true, 20 otherwise.
        fieldList.addField((z ? 2 : 1) * 20, this.emptyReader);
        fieldList.layout(this.reader);
        applyInsertState(processorModule, fieldList);
    }

    /**
     * Reads a short, then a byte masked to 0 to 255, then skips one byte, four bytes in all.
     */
    public final void writeSizes(LevelSource adVar) {
        ByteStream byteStream = this.reader;
        int readShort = byteStream.readShort();
        int readByte = byteStream.readByte() & 255;
        byteStream.readByte();
        // The level gets the unsigned byte and the balance gets the signed short. For example, a
        // byte 0xFF sets the level to 255, not -1.
        adVar.level.set(readByte, null);
        adVar.balance.set(readShort, null);
    }
}
