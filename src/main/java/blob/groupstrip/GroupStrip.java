package blob.groupstrip;

import blob.binding4.CompositeProperty;
import blob.bindings.FloatMappingProperty;
import blob.binding4.FloatToBooleanProperty;
import blob.binding4.IntEqualityBinding;
import blob.binding4.NotBinding;
import blob.binding4.PackedIntsProperty;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.param4.Parameter2;
import blob.routing11.ExtendedConfig;
import blob.curveprefs.CurvePrefs;
import blob.param.curve.ParamCurveSet;
import blob.model.DataModelLeaf;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.equalizer3.GraphicEq;
import blob.equalizer3.ParametricBand;
import blob.groupmodel.GroupConsoleModel;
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
import blob.strips4.StripBuilder;
import blob.tree.TreeNode;
import blob.trees.TreeFactory;
import blob.binding7.Slot;
import blob.valuesources.ValueSource;
import blob.routing13.ValueSourceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds one strip's sections from groupState keys; each optional section exists only when
 * hasEntry reports its number, and otherwise its factory returns null.
 */
public final class GroupStrip extends StripBuilder<MixerSession> {

    public final AbstractStatTable groupState;

    public GroupStrip(DynamicsProcessor context, Bus output, Dispatcher parent, ElementFactory<AbstractStatTable> groupStateFactory) {
        super(context, output, parent);
        // groupState is created with this strip as its argument after super has finished, while
        // this constructor is still running.
        this.groupState = groupStateFactory.create(this);
    }

    @Override
    public ChannelSection createSettings() {
        MixerBase session = this.session;
        ParamCurveSet curves = session.curves;
        Registry registry = session.registry;
        PrefFactory ds = session.dataSource;

        ChannelSection state = new ChannelSection();

        PrefFactory dataSource = this.session.dataSource;
        String nameId = groupState.name();
        Slot<String> nameSlot = dataSource.stringPref(nameId, "", NameRule.DEFAULT);
        registry.put(nameSlot);
        // The default name comes from describe(), so type 6 channels get an L or R suffix.
        String defaultName = describe();
        state.setName(new DefaultingValue<>(nameSlot, defaultName, false));

        if (hasEntry(20)) {
            Parameter2 colorCurve = curves.getColorCurve();
            Slot<Integer> color = ds.scopedIntPref(groupState.getColorKey(), 0, colorCurve);
            registry.put(color);
            state.setColor(color);
        }

        if (hasEntry(2)) {
            // The source key is the plain index number written as a string.
            String sourceKey = String.valueOf(groupState.getIndex());
            ProcessorModule processor = this.output;
            Slot<Integer> source = ds.intPref(sourceKey, 0, new SignalSourceList.SignalSourceProvider(0, session, processor));
            registry.put(source);
            state.setSources(new SinkSection[]{new SinkSection("", new ValueSource[]{new ValueSourceFactory(source, null, "")})});
        }

        return state;
    }

    @Override
    public DelaySection createDelay() {
        // This strip never has a delay section.
        return null;
    }

    @Override
    public Compressor createDynamics() {
        if (hasEntry(7)) {
            MixerBase session = this.session;
            ParamCurveSet curves = session.curves;
            Registry registry = session.registry;
            PrefFactory ds = session.dataSource;

            Compressor state = new Compressor();
            // Every slot is put into the registry before it is attached, so the registry holds
            // every key this strip reads.
            Slot<Boolean> enabled = ds.booleanPref(groupState.getEnabledKey(), false);
            registry.put(enabled);
            state.setEnabled(enabled);

            String key = groupState.getThresholdKey();
            Slot<Float> threshold = ds.floatPref(key, curves.thresholdCurve);
            registry.put(threshold);
            state.setThreshold(threshold);

            Slot<Float> ratioPref = ds.floatPref(groupState.getRatioKey(), curves.ratioCurve);
            registry.put(ratioPref);
            state.setRatio(ratioPref);

            Slot<Float> attack = ds.floatPref(groupState.getAttackKey(), curves.attackCurve);
            registry.put(attack);
            state.setAttack(attack);

            Slot<Float> release = ds.floatPref(groupState.getReleaseKey(), curves.releaseCurve);
            registry.put(release);
            state.setRelease(release);

            Slot<Float> gain = ds.floatPref(groupState.getGainKey(), curves.releaseCurve);
            registry.put(gain);
            state.setGain(gain);
            return state;
        }
        return null;
    }

    @Override
    public void onBuilt(ProcessorModule processor) {
        // Four resource slots at statValue(16)+3 down to +0 are packed, highest first, into one
        // value bound as "as". For example, 40 gives the keys "43", "42", "41", "40". wire() reads
        // this binding from other modules.
        if (hasEntry(16)) {
            MixerSession session = this.session;
            PrefFactory ds = session.dataSource;
            Slot part3 = ds.resourcePref(0, String.valueOf(groupState.statValue(16) + 3));
            Registry registry = this.registry;
            registry.put(part3);

            Slot part2 = session.dataSource.resourcePref(0, String.valueOf(groupState.statValue(16) + 2));
            registry.put(part2);

            Slot part1 = session.dataSource.resourcePref(0, String.valueOf(groupState.statValue(16) + 1));
            registry.put(part1);

            Slot part0 = session.dataSource.resourcePref(0, String.valueOf(groupState.statValue(16)));
            registry.put(part0);

            PackedIntsProperty packed = new PackedIntsProperty(part3, part2, part1, part0);
            processor.root.bindValue("as", packed).resetState();
        }
    }

    @Override
    public EqualizerBase createPostFader() {
        if (hasEntry(3)) {
            MixerBase session = this.session;
            ParamCurveSet curves = session.curves;
            Registry registry = session.registry;
            PrefFactory ds = session.dataSource;

            Gate state = new Gate();
            Slot<Boolean> enabled = ds.booleanPref(groupState.getPostEnabledKey(), false);
            registry.put(enabled);
            state.setEnabled(enabled);

            Slot<Float> threshold = ds.floatPref(groupState.getPostThresholdKey(), curves.thresholdCurve);
            registry.put(threshold);
            state.setThreshold(threshold);

            Slot<Float> hold = ds.floatPref(groupState.getPostHoldKey(), curves.holdCurve);
            registry.put(hold);
            state.setHold(hold);

            Slot<Float> release = ds.floatPref(groupState.getPostReleaseKey(), curves.speedCurve);
            registry.put(release);
            state.setRelease(release);

            Slot<Float> range = ds.floatPref(groupState.getPostRangeKey(), curves.ratioCurve);
            registry.put(range);
            state.setRange(range);
            return state;
        }
        return null;
    }

    @Override
    public EqualizerModel createMidEq() {
        if (hasEntry(13)) {
            MixerBase session = this.session;
            ParamCurveSet curves = session.curves;
            Registry registry = session.registry;
            PrefFactory ds = session.dataSource;

            GraphicEq state = new GraphicEq(GraphicEq.DEFAULT);

            Slot<Boolean> enabled = ds.booleanPref(groupState.getEqKey(), false);
            registry.put(enabled);
            state.setEnabled(enabled);

            ArrayList<Slot<Float>> bands = new ArrayList<>();

            // Fifteen level slots with band keys 0 to 14, pushed in that order.
            for (int i = 0; i < 15; i++) {
                Slot<Float> band = ds.floatPref(groupState.getBandKey(i), curves.levelCurve);
                registry.put(band);
                bands.add(band);
            }
            state.pushLevels(bands);
            return state;
        }
        return null;
    }

    @Override
    public MuteGroups createRawGeq() {
        return null;
    }

    @Override
    public DynamicsBase createRouting() {
        DynamicsBase routing = super.createRouting();
        // The route mask is taken directly from groupState's raw routing and replaces whatever
        // super set.
        routing.routeMask = groupState.getRawRouting();

        return routing;
    }

    @Override
    public TreeFactory<?> createFilter() {
        return new DynamicsTreeFactory(this);
    }

    @Override
    public Equalizer createHighEq() {
        if (hasEntry(8)) {
            MixerBase session = this.session;
            ParamCurveSet curves = session.curves;
            Registry registry = session.registry;
            PrefFactory ds = session.dataSource;
            Equalizer state = new Equalizer(this);
            Slot<Boolean> enabled = ds.booleanPref(groupState.getHighKey(), false);
            registry.put(enabled);
            // Four bands by default. The count is also passed into each key lookup, so the keys
            // differ between 4- and 7-band layouts.
            int bandCount = 4;

            state.setEnabled(enabled);
            // channel types 4 and 6 carry seven parametric bands
            int channelType = channel.type;
            if (channelType == 4 || channelType == 6) {
                bandCount = 7;
            }
            ParametricBand[] eqBands = new ParametricBand[bandCount];

            for (int j = 0; j < bandCount; j++) {
                ParametricBand band = new ParametricBand(j, state);

                Slot<Float> freq = ds.floatPref(groupState.getBandFreqKey(j, bandCount), curves.outputCurve);
                registry.put(freq);
                band.setFreq(freq);

                Slot<Float> gain = ds.floatPref(groupState.getBandGainKey(j, bandCount), curves.gainCurve);
                registry.put(gain);
                band.setGain(gain);

                Slot<Float> q = ds.floatPref(groupState.getBandQKey(j, bandCount), curves.mixCurve);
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
    public FilterSection createPan() {
        // Gated by entry 8, the same as the high EQ; entries 5 and 4 then add the invert and pan
        // controls.
        if (hasEntry(8)) {
            MixerBase session = this.session;
            ParamCurveSet curves = session.curves;
            Registry registry = session.registry;
            PrefFactory ds = session.dataSource;

            PreFilterSection panState = new PreFilterSection();
            if (hasEntry(5)) {
                Slot<Boolean> invert = ds.booleanPref(groupState.getLinkKey(), false);
                registry.put(invert);
                panState.setInvert(invert);
            }

            if (hasEntry(4)) {
                Slot<Boolean> right = null;
                // Only type 0 channels at index 0 or 1 give the pan model a right slot; elsewhere
                // it stays null.
                if (channel.type == 0 && index < 2) {
                    right = ds.booleanPref(String.valueOf(groupState.statValue(1)), false);
                    registry.put(right);
                }

                Slot<Float> panValue = ds.floatPref(String.valueOf(groupState.statValue(4)), curves.panCurve);
                registry.put(panValue);

                Slot<Boolean> width = ds.booleanPref(String.valueOf(groupState.statValue(2)), false);
                registry.put(width);

                DataModelLeaf panModel = new ExtendedConfig(panValue, width, right);
                panModel.getNode().clearFlags();
                panModel.getNode().key = "h";
                panState.addContainerChild(panModel, false);
            }

            BandProvider cutLow = new BandProvider(curves.defaultEnvelope);

            ParametricBand bandStateA = cutLow;
            Slot<Float> cutoff = ds.floatPref(groupState.getCutoffKey(), curves.cutoffCurve);
            registry.put(cutoff);
            bandStateA.setFreq(cutoff);
            Slot<Float> gain = bandStateA.gain;

            // The low cut's enabled state is derived from its gain through this mapping; the two
            // constants are kept as given.
            FloatMappingProperty type = new FloatMappingProperty(32964.0f, 32965.0f, gain);
            bandStateA.setEnabled(new FloatToBooleanProperty(type));
            Slot<Boolean> bandEnabled = bandStateA.enabled;
            Boolean bypass = Boolean.FALSE;
            // Both cut bands start disabled, and set is called with a null token.
            bandEnabled.set(bypass, null);
            // The low cut defaults to 8 with curve lft; the high cut below defaults to 9 with
            // curve hft.
            Slot<Integer> lowCut = ds.scopedIntPref(groupState.getLowCutKey(), 8, curves.getCurve("lft"));
            registry.put(lowCut);
            bandStateA.setType(lowCut);

            HighcutBand cutHi = new HighcutBand(curves.defaultEnvelope);

            ParametricBand bandStateB = cutHi;
            // High cut keys are offsets from statValue(8): +5 for frequency and +4 for the int
            // slot. For example, 30 gives "35" and "34".
            bandStateB.setFreq(CurvePrefs.create(curves, "hc", ds, String.valueOf(groupState.statValue(8) + 5), registry));
            gain = bandStateB.gain;
            type = new FloatMappingProperty(20600.0f, 20000.0f, gain);
            bandStateB.setEnabled(new FloatToBooleanProperty(type));
            bandStateB.enabled.set(bypass, null);
            Slot<Integer> highCut = ds.scopedIntPref(String.valueOf(groupState.statValue(8) + 4), 9, curves.getCurve("hft"));
            registry.put(highCut);
            bandStateB.setType(highCut);
            // Band order is low cut then high cut.
            panState.setBands(new Band[]{cutLow, cutHi});
            return panState;
        }
        return null;
    }

    @Override
    public Slot<Boolean> createPreampSource() {
        // Type 8 channels get no preamp source, and wire() adds no group section for them.
        if (channel.type == 8) return null;
        MixerSession session = this.session;
        PrefFactory ds = session.dataSource;

        String preampKey = groupState.getPreampKey(0);
        Slot channelSlot = ds.resourcePref(0, preampKey);
        Registry registry = this.registry;
        registry.put(channelSlot);

        preampKey = groupState.getPreampKey(1);
        Slot processorSlot = session.dataSource.resourcePref(0, preampKey);
        registry.put(processorSlot);

        // Each resource slot is wrapped in a NotBinding with 1200 and 0, and the two are combined
        // into one boolean.
        List preampAxis = Arrays.asList(new Slot[]{new NotBinding(channelSlot, 1200, 0), new NotBinding(processorSlot, 1200, 0)});
        return new CompositeProperty(preampAxis);
    }

    @Override
    public void wire(int position, ProcessorModule module, ProcessorModule[] modules) {
        if (channel.type != 8) {
            MuteGroups state = new MuteGroups();
            long bit = groupState.getRawRouting();
            boolean hasGroups = hasEntry(19);
            MixerBase base = this.session;
            if (hasGroups) {
                MixerSession groupSession = (MixerSession) base;
                // count and offset select the group-channel modules; modules must hold at least
                // offset + count entries, or the indexing throws.
                int count = ((GroupConsoleModel) groupSession.model).groupChannels.count;
                Slot[] flags = new Slot[count];

                for (int i = 0; i < count; i++) {
                    Slot binding = modules[((GroupConsoleModel) groupSession.model).groupChannels.offset + i].root.getValueBinding("as");
                    // Each flag compares another module's "as" value with the single bit 1 <<
                    // routing; routing 3 gives mask 8. A long shift uses only the low six bits, so
                    // 64 gives mask 1.
                    flags[i] = new IntEqualityBinding(binding, 1L << (int) bit);
                }
                state.setBands(flags);
            }

            // This cast runs whether or not hasGroups is true; a session that is not a
            // MixerSession throws here.
            MixerSession session = (MixerSession) base;
            int len = session.processors.length;
            Slot[] muteFlags = new Slot[len];
            for (int idx = 0; idx < len; idx++) {
                Slot binding = session.processors[idx].getValueBinding("as");
                muteFlags[idx] = new IntEqualityBinding(binding, 1L << (int) bit);
            }
            state.setMuteSlots(muteFlags);
            module.settingsState = state;
            TreeNode node = state.getNode();
            node.key = "grp";
            node.name = "Groups";
            node.category = 9;
            module.root.addContainerChild(state, false);
        }
        // Base wiring always runs, including for type 8 channels.
        super.wire(position, module, modules);
    }

    @Override
    public String describe() {
        BaseChannel channel = this.channel;
        // Type 6 channels are named as a pair: index 0 gets L and any other index gets R, so "Aux"
        // at index 1 becomes "Aux R".
        if (channel.type == 6) {
            return channel.name + " " + (index == 0 ? "L" : "R");
        }
        return super.describe();
    }
}
