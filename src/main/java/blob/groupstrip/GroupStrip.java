/*
 * Builds the sections of one channel strip. For each section it creates preference slots from the
 * session's data source, registers them and attaches them to a section object. groupState supplies
 * every preference key, and hasEntry(n) decides whether a section is built at all; when it is not,
 * null is returned. The channel type in location changes band counts and names, and decides
 * whether solo and group sections exist. onBuilt publishes a packed value under "as" on the module
 * root. wire turns the "as" bindings of the DCA modules and mute groups into one flag per group
 * for this strip's bit.
 */
package blob.groupstrip;

import blob.binding4.CompositeProperty;
import blob.binding4.LongFlagBinding;
import blob.binding4.FloatToBooleanProperty;
import blob.binding4.IntEqualityBinding;
import blob.binding4.NotBinding;
import blob.binding4.PackedIntsProperty;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.param4.Parameter2;
import blob.routing11.ExtendedConfig;
import blob.fxpanel.ObjectFactory;
import blob.param.curve.ParamCurveSet;
import blob.model.DataModelLeaf;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.equalizer3.GraphicEq;
import blob.equalizer3.ParametricBand;
import blob.equalizer3.ParametricBand.HighcutBand;
import blob.channels3.ControlSection;
import blob.module.RoutingState;
import blob.dax.DaxProfile;
import blob.console7.MixerSession;
import blob.display.AbstractStatTable;
import blob.pref.DefaultingValue;
import blob.pref.PrefFactory;
import blob.dynamics2.DynamicsBase;
import blob.module.ProcessorModule;
import blob.dispatch2.ElementFactory;
import blob.dispatch2.Registry;
import blob.routing21.Dispatcher;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.sections.FilterSection;
import blob.dynamics2.Gate;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SinkSection;
import blob.mixsession.MixerBase;
import blob.scales.SignalSourceList;
import blob.strips4.ChannelStrip;
import blob.tree.TreeNode;
import blob.mixer15.TrackBuilder;
import blob.binding7.Slot;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GroupStrip extends ChannelStrip<MixerSession> {

    /**
     * Source of every preference key below. Its text and label methods give string keys, while
     * statValue(n) gives a number that is offset and turned into a decimal string.
     */
    public final AbstractStatTable groupState;

    public GroupStrip(DynamicsProcessor context, Bus output, Dispatcher parent, ElementFactory<AbstractStatTable> groupStateFactory) {
        super(context, output, parent);
        // groupState is assigned only after super(...) returns, and every create method below
        // reads it.
        this.groupState = groupStateFactory.create2(this);
    }

    @Override
    public ChannelSection createSettings() {
        // The section builders put their slots into session.registry, while onBuilt and
        // createBypass register theirs in this.engine.
        MixerBase session = this.session;
        ParamCurveSet curves = session.curves;
        Registry registry = session.registry;
        PrefFactory ds = session.dataSource;

        ChannelSection state = new ChannelSection();

        PrefFactory dataSource = this.session.dataSource;
        String nameId = groupState.name();
        Slot<String> nameSlot = dataSource.stringPref(nameId, "", ControlSection.NAME_VALIDATOR);
        registry.put(nameSlot);
        // describe() is evaluated once here and becomes the name's fallback text. A type 6 strip
        // therefore gets its fixed "<name> L" or "<name> R" fallback when it is built.
        String defaultName = describe();
        state.setName(new DefaultingValue<>(nameSlot, defaultName, false));

        // Colour exists only with entry 20. It is an int keyed by rawText(), with default 0,
        // scaled through the session's colour curve.
        if (hasEntry(20)) {
            Parameter2 colorCurve = curves.getColorCurve();
            Slot<Integer> color = ds.scopedIntPref(groupState.rawText(), 0, colorCurve);
            registry.put(color);
            state.setColor(color);
        }

        if (hasEntry(2)) {
            // The source key is the decimal string of totalOffset(). The section gets one unnamed
            // SinkSection holding a single binding to this slot, whose options come from a
            // provider bound to this strip's output processor.
            String sourceKey = String.valueOf(groupState.totalOffset());
            ProcessorModule processor = this.output;
            Slot<Integer> source = ds.intPref(sourceKey, 0, new SignalSourceList.SignalSourceProvider(0, session, processor));
            registry.put(source);
            state.setSources(new SinkSection[]{new SinkSection("", new Binding[]{new ValueSourceFactory(source, null, "")})});
        }

        return state;
    }

    @Override
    public DelaySection createDelay() {
        // This strip has no delay section, so callers receive null.
        return null;
    }

    @Override
    public Compressor createDynamics() {
        // Entry 7 gates the compressor. It gets enabled (default false), threshold, ratio, attack,
        // release and gain slots, each with its own groupState key and matching curve; gain uses
        // offsetCurve.
        if (hasEntry(7)) {
            MixerBase session = this.session;
            ParamCurveSet curves = session.curves;
            Registry registry = session.registry;
            PrefFactory ds = session.dataSource;

            Compressor state = new Compressor();
            Slot<Boolean> enabled = ds.booleanPref(groupState.suffixText(), false);
            registry.put(enabled);
            state.setEnabled(enabled);

            String key = groupState.trailingText();
            Slot<Float> threshold = ds.floatPref(key, curves.thresholdCurve);
            registry.put(threshold);
            state.setThreshold(threshold);

            Slot<Float> ratioPref = ds.floatPref(groupState.quoteText(), curves.ratioCurve);
            registry.put(ratioPref);
            state.setRatio(ratioPref);

            Slot<Float> attack = ds.floatPref(groupState.tooltip(), curves.attackCurve);
            registry.put(attack);
            state.setAttack(attack);

            Slot<Float> release = ds.floatPref(groupState.subtitle(), curves.releaseCurve);
            registry.put(release);
            state.setRelease(release);

            Slot<Float> gain = ds.floatPref(groupState.queryText(), curves.offsetCurve);
            registry.put(gain);
            state.setGain(gain);
            return state;
        }
        return null;
    }

    @Override
    public void onBuilt(ProcessorModule processor) {
        // With entry 16, four resource slots are made at consecutive keys from statValue(16). If
        // that value were 40, the keys would be "43", "42", "41" and "40".
        if (hasEntry(16)) {
            MixerSession session = this.session;
            PrefFactory ds = session.dataSource;
            Slot part3 = ds.resourcePref(0, String.valueOf(groupState.statValue(16) + 3));
            Registry registry = this.engine;
            registry.put(part3);

            Slot part2 = session.dataSource.resourcePref(0, String.valueOf(groupState.statValue(16) + 2));
            registry.put(part2);

            Slot part1 = session.dataSource.resourcePref(0, String.valueOf(groupState.statValue(16) + 1));
            registry.put(part1);

            Slot part0 = session.dataSource.resourcePref(0, String.valueOf(groupState.statValue(16)));
            registry.put(part0);

            // The slots are packed highest key first, in the order they were created.
            PackedIntsProperty packed = new PackedIntsProperty(part3, part2, part1, part0);
            // The packed value is bound under "as" on the module root and reset. wire reads a
            // binding with that same name from the DCA modules and mute groups, and tests one bit
            // of each.
            processor.root.bindValue("as", packed).resetState();
        }
    }

    @Override
    public EqualizerBase createPostFader() {
        // Entry 3 gates the gate section. Its release is scaled by speedCurve and its range by
        // ratioCurve.
        if (hasEntry(3)) {
            MixerBase session = this.session;
            ParamCurveSet curves = session.curves;
            Registry registry = session.registry;
            PrefFactory ds = session.dataSource;

            Gate state = new Gate();
            Slot<Boolean> enabled = ds.booleanPref(groupState.outputText(), false);
            registry.put(enabled);
            state.setEnabled(enabled);

            Slot<Float> threshold = ds.floatPref(groupState.linkText(), curves.thresholdCurve);
            registry.put(threshold);
            state.setThreshold(threshold);

            Slot<Float> hold = ds.floatPref(groupState.hashText(), curves.holdCurve);
            registry.put(hold);
            state.setHold(hold);

            Slot<Float> release = ds.floatPref(groupState.codeText(), curves.speedCurve);
            registry.put(release);
            state.setRelease(release);

            Slot<Float> range = ds.floatPref(groupState.helpText(), curves.ratioCurve);
            registry.put(range);
            state.setRange(range);
            return state;
        }
        return null;
    }

    @Override
    public EqualizerModel createBusSlot() {
        if (hasEntry(13)) {
            MixerBase session = this.session;
            ParamCurveSet curves = session.curves;
            Registry registry = session.registry;
            PrefFactory ds = session.dataSource;

            GraphicEq state = new GraphicEq(GraphicEq.DEFAULT);

            Slot<Boolean> enabled = ds.booleanPref(groupState.errorText(), false);
            registry.put(enabled);
            state.setEnabled(enabled);

            ArrayList<Slot<Float>> bands = new ArrayList<>();

            // Bands are keyed indexLabel(0) through indexLabel(14) and pushed in that order, so
            // list position i is band i.
            for (int i = 0; i < 15; i++) {
                Slot<Float> band = ds.floatPref(groupState.indexLabel(i), curves.levelCurve);
                registry.put(band);
                bands.add(band);
            }
            state.pushLevels(bands);
            return state;
        }
        return null;
    }

    @Override
    public MuteGroups createGroups() {
        // No group section is made here. wire builds the mute and DCA groups, because it needs the
        // other modules' "as" bindings, which only wire receives.
        return null;
    }

    @Override
    public RoutingState createStats() {
        RoutingState routing = super.createStats();
        // The index is taken directly from groupState's flat channel index and replaces whatever
        // super set.
        routing.index = groupState.indexOffset();

        return routing;
    }

    @Override
    public TrackBuilder<?> createFilter() {
        return new DynamicsTreeFactory(this);
    }

    @Override
    public Equalizer createPan() {
        if (hasEntry(8)) {
            MixerBase session = this.session;
            ParamCurveSet curves = session.curves;
            Registry registry = session.registry;
            PrefFactory ds = session.dataSource;
            Equalizer state = new Equalizer(this);
            Slot<Boolean> enabled = ds.booleanPref(groupState.displayText(), false);
            registry.put(enabled);
            int bandCount = 4;

            state.setEnabled(enabled);
            // channel types 4 and 6 carry seven parametric bands
            int channelType = location.type;
            if (channelType == 4 || channelType == 6) {
                bandCount = 7;
            }
            ParametricBand[] eqBands = new ParametricBand[bandCount];

            // Keys take both the band index and the band count, so 4-band and 7-band strips use
            // different keys. For example, type 4 builds bands 0 to 6, each with frequency
            // (outputCurve), gain (gainCurve) and Q (mixCurve) slots.
            for (int j = 0; j < bandCount; j++) {
                ParametricBand band = new ParametricBand(j, state);

                Slot<Float> freq = ds.floatPref(groupState.rangeLabel(j, bandCount), curves.outputCurve);
                registry.put(freq);
                band.setFreq(freq);

                Slot<Float> gain = ds.floatPref(groupState.spanLabel(j, bandCount), curves.gainCurve);
                registry.put(gain);
                band.setGain(gain);

                Slot<Float> q = ds.floatPref(groupState.columnWidthFor(j, bandCount), curves.mixCurve);
                registry.put(q);
                band.setQ(q);
                eqBands[j] = band;
            }
            state.setBands(eqBands);
            return state;
        }
        return null;
    }

    @Override
    public PreFilterSection createPreampSource() {
        // Gated by entry 8, the same as the parametric EQ; entries 5 and 4 then add the invert and
        // pan controls.
        if (hasEntry(8)) {
            MixerBase session = this.session;
            ParamCurveSet curves = session.curves;
            Registry registry = session.registry;
            PrefFactory ds = session.dataSource;

            PreFilterSection panState = new PreFilterSection();
            if (hasEntry(5)) {
                Slot<Boolean> invert = ds.booleanPref(groupState.headerText(), false);
                registry.put(invert);
                panState.setInvert(invert);
            }

            if (hasEntry(4)) {
                Slot<Boolean> right = null;
                // Only type 0 strips with index 0 or 1 get the boolean keyed by statValue(1). For
                // all others, null is passed into ExtendedConfig.
                if (location.type == 0 && index < 2) {
                    right = ds.booleanPref(String.valueOf(groupState.statValue(1)), false);
                    registry.put(right);
                }

                Slot<Float> panValue = ds.floatPref(String.valueOf(groupState.statValue(4)), curves.panCurve);
                registry.put(panValue);

                Slot<Boolean> width = ds.booleanPref(String.valueOf(groupState.statValue(2)), false);
                registry.put(width);

                DataModelLeaf panModel = new ExtendedConfig(panValue, width, right);
                // The pan node's flags are cleared and its key is set to "h" before it joins the
                // section as a child.
                panModel.getNode().clearFlags();
                panModel.getNode().key = "h";
                panState.addContainerChild(panModel, false);
            }

            ParametricBand.LowcutBand cutLow = new ParametricBand.LowcutBand(curves.defaultEnvelope);

            ParametricBand bandStateA = cutLow;
            Slot<Float> cutoff = ds.floatPref(groupState.footerText(), curves.cutoffCurve);
            registry.put(cutoff);
            bandStateA.setFreq(cutoff);
            // Despite its name, gain holds the band's frequency slot, from which the enabled state
            // below is derived.
            Slot<Float> gain = bandStateA.freq;

            // The low cut's enabled state is derived from its frequency: the first constant (just
            // below the range) reads as off, and switching on writes the second (the range limit).
            FloatToBooleanProperty type = new FloatToBooleanProperty(32964.0f, 32965.0f, gain);
            bandStateA.setEnabled(new NotBinding(type));
            Slot<Boolean> bandEnabled = bandStateA.enabled;
            Boolean bypass = Boolean.FALSE;
            // The derived enabled slot is written false with a null token straight after it is
            // bound.
            bandEnabled.set(bypass, null);
            Slot<Integer> lowCut = ds.scopedIntPref(groupState.prefixText(), 8, curves.getCurve("lft"));
            registry.put(lowCut);
            bandStateA.setType(lowCut);

            HighcutBand cutHi = new HighcutBand(curves.defaultEnvelope);

            ParametricBand bandStateB = cutHi;
            // The high cut frequency comes from bindFloatParameter with the "hc" curve and key
            // statValue(8) + 5, and this registry is passed along.
            bandStateB.setFreq(ObjectFactory.bindFloatParameter(curves, "hc", ds, String.valueOf(groupState.statValue(8) + 5), registry));
            gain = bandStateB.freq;
            // The high cut's enabled state is derived the same way as the low cut's, with its own
            // pair of constants, and is also written false.
            type = new FloatToBooleanProperty(20600.0f, 20000.0f, gain);
            bandStateB.setEnabled(new NotBinding(type));
            bandStateB.enabled.set(bypass, null);
            // If statValue(8) were 50, the high cut type would sit at "54" with default 9, and its
            // frequency at "55".
            Slot<Integer> highCut = ds.scopedIntPref(String.valueOf(groupState.statValue(8) + 4), 9, curves.getCurve("hft"));
            registry.put(highCut);
            bandStateB.setType(highCut);
            panState.setFilters(new Band[]{cutLow, cutHi});
            return panState;
        }
        return null;
    }

    @Override
    public Slot<Boolean> createBypass() {
        // Type 8 channels get no solo signal, and wire() adds no group section for them.
        if (location.type == 8) return null;
        MixerSession session = this.session;
        PrefFactory ds = session.dataSource;

        // Two resource slots keyed by formatLevel(0) and formatLevel(1) go into this.engine.
        String preampKey = groupState.formatLevel(0);
        Slot channelSlot = ds.resourcePref(0, preampKey);
        Registry registry = this.engine;
        registry.put(channelSlot);

        preampKey = groupState.formatLevel(1);
        Slot processorSlot = session.dataSource.resourcePref(0, preampKey);
        registry.put(processorSlot);

        // Each resource slot is wrapped in an IntEqualityBinding with 1200 (0 dB on the "sl" scale)
        // and 0, and the two are combined into one boolean.
        List preampAxis = Arrays.asList(new Slot[]{new IntEqualityBinding(channelSlot, 1200, 0), new IntEqualityBinding(processorSlot, 1200, 0)});
        return new CompositeProperty(preampAxis);
    }

    @Override
    public void wire(int position, ProcessorModule module, ProcessorModule[] modules) {
        // Type 8 strips skip the group section but still reach super.wire.
        if (location.type != 8) {
            MuteGroups state = new MuteGroups();
            // The mask is 1L shifted by indexOffset(), so an offset of 5 gives 0x20. Java uses
            // only the low six bits of a long shift count, so the offset must lie in 0 to 63 for
            // the masks to stay distinct.
            long bit = groupState.indexOffset();
            boolean hasGroups = hasEntry(19);
            MixerBase base = this.session;
            if (hasGroups) {
                MixerSession groupSession = (MixerSession) base;
                // With entry 19, each DCA gets one flag. The session model is cast to DaxProfile,
                // and the modules from dcaBus.offset to offset + count - 1 supply their "as"
                // bindings, so the modules array must cover that range.
                int count = ((DaxProfile) groupSession.model).dcaBus.count;
                Slot[] flags = new Slot[count];

                for (int i = 0; i < count; i++) {
                    Slot binding = modules[((DaxProfile) groupSession.model).dcaBus.offset + i].root.bindByName("as");
                    flags[i] = new LongFlagBinding(binding, 1L << (int) bit);
                }
                state.setDcaSlots(flags);
            }

            MixerSession session = (MixerSession) base;
            // Every mute group gets a flag with the same mask, whatever hasEntry returns.
            int len = session.muteGroups.length;
            Slot[] muteFlags = new Slot[len];
            for (int idx = 0; idx < len; idx++) {
                Slot binding = session.muteGroups[idx].bindByName("as");
                muteFlags[idx] = new LongFlagBinding(binding, 1L << (int) bit);
            }
            state.setMuteSlots(muteFlags);
            // The section becomes the module's modulation and a child of its root, and this
            // happens before super.wire runs.
            module.modulation = state;
            TreeNode node = state.getNode();
            node.key = "grp";
            node.name = "Groups";
            node.category = 9;
            module.root.addContainerChild(state, false);
        }
        super.wire(position, module, modules);
    }

    @Override
    public String describe() {
        BaseChannel channel = this.location;
        if (channel.type == 6) {
            // Type 6 strips append "L" for index 0 and "R" for any other index to the channel
            // name. All other types use super's naming.
            return channel.name + " " + (index == 0 ? "L" : "R");
        }
        return super.describe();
    }
}
