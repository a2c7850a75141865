/*
 * Builds the parameter sections of one mixer channel strip from the channel's processor
 * description. Most create methods first check hasEntry(n) for a numbered parameter block and
 * return null when the block is absent. Otherwise they create typed slots whose keys come from
 * processor.base plus the block's offset, register each slot in a registry, and bind it into a
 * section object. Keys are built either by MultiFactory.sumIndexed with a sub-index, or as the
 * bare block address String.valueOf(base + offset(n)). onBuilt runs on an already built module and
 * attaches extra preamp and bus-config nodes under its root.
 */
package blob.mixerstrip;

import blob.headamp.ActionDispatcher;
import blob.send.ChannelSend;
import blob.binding4.BooleanIntProperty;
import blob.binding4.NotBinding;
import blob.mixer20.Bus;
import blob.channelinfo.ChannelInfo;
import blob.snapshots2.TemperatureConfig;
import blob.param.curve.ParamCurveSet;
import blob.routing21.Dispatcher;
import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.equalizer7.EqualizerSource;
import blob.equalizer3.ParametricBand;
import blob.mutegroup.MuteGroupBase;
import blob.netheader.MultiFactory;
import blob.mixsession.MixerBase;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.link2.LrControls;
import blob.link2.ModeSelector;
import blob.dynamics2.DelaySection;
import blob.validate.MaxLengthValidator;
import blob.equalizer3.GraphicEq;
import blob.link2.ProcessingLayout;
import blob.preamp.SoloFilter;
import blob.link2.SwitchBinding;
import blob.link2.TypeSelector;
import blob.pref.DefaultingValue;
import blob.pref.PrefFactory;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.dispatch2.Registry;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DefaultDynamics;
import blob.dynamics2.DelaySection;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.Gate;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.ModuleParams;
import blob.dynamics2.SinkSection;
import blob.binding2.BindableSetting;
import blob.scales.SignalSourceList;
import blob.binding7.Slot;
import blob.mixer15.TrackBuilder;
import blob.tree.TreeNode;
import blob.text.Strings;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Strip variant whose sections are all keyed off the shared processor ChannelInfo and the location
 * and index inherited from ProcessorStrip.
 */
public final class PreampStrip extends ProcessorStrip {
    public PreampStrip(StripFactory strip, Bus bus, Dispatcher dispatcher, ChannelInfo channel) {
        super(strip, bus, dispatcher, channel);
    }

    /**
     * Location type 8 gets an ExtendedModule on the session event bus. The processor is first
     * pointed at this strip's location and index, so it carries that state before the module
     * exists. Any other type uses the superclass output.
     */
    @Override public ProcessorModule createOutput() {
        if(location.type == 8) {
            processor.setBus(location);
            processor.setIndex(index);
            return new ProcessorModule.ExtendedModule(session.connection.eventBus);
        }
        return super.createOutput();
    }

    @Override public ChannelSection createSettings() {
        // Fallback label: the location name and a space, followed by whatever Strings.appendSum
        // appends for index and 1.
        final String label = Strings.appendSum(index, 1, new StringBuilder().append(location.name).append(" "));

        ChannelSection section = new ChannelSection();
        MixerBase mixer = (MixerBase) this.session;

        // Stored channel name under "/name/" plus the appendSum of bus offset and slot, defaulting
        // to "" and limited to 16 characters by the validator.
        Slot name = mixer.dataSource.stringSlot(Strings.appendSum(processor.bus.offset, processor.slot, new StringBuilder("/name/")), "", new MaxLengthValidator(16));
        final Registry reg = engine;
        reg.put(name);
        // Wraps the stored name with the generated label as its default value.
        section.setName(new DefaultingValue<>(name, label, false));

        String signalKey = MultiFactory.sumIndexed(processor, 1, processor.base, 1);
        // fails fast when no curves are set
        Objects.requireNonNull(this.mixer);
        // Color slot at sub-index 1 of block 1, defaulting to -1. Changes go through an
        // ActionDispatcher built with 21 and the mixer checked just above.
        Slot<Integer> signal = mixer.dataSource.intSlot(signalKey, -1, new ActionDispatcher(21, this.mixer));
        reg.put(signal);
        section.setColor(signal);

        // Block 24 gives two source selectors. A sits at the bare block address and B at sub-index
        // 1. Their defaults are offset from the strip index, e.g. index 3 gives 1003 for A and
        // 2003 for B. Provider 0 serves A and provider 1 serves B.
        if(hasEntry(24)) {
            // two selectable signal sources
            Slot<Integer> sourceSlotA = mixer.dataSource.intSlot(String.valueOf(processor.base + processor.offset(24)), index + 1000, new SignalSourceList.SignalSourceProvider(0, session, output));
            reg.put(sourceSlotA);
            Slot<Integer> sourceSlotB = mixer.dataSource.intSlot(MultiFactory.sumIndexed(processor, 24, processor.base, 1), index + 2000, new SignalSourceList.SignalSourceProvider(1, session, output));
            reg.put(sourceSlotB);

            SinkSection sourceA = new SinkSection("A", new Binding[]{new ValueSourceFactory(sourceSlotA, null, "")});
            SinkSection sourceB = new SinkSection("B", new Binding[]{new ValueSourceFactory(sourceSlotB, null, "")});
            section.setSources(new SinkSection[]{sourceA, sourceB});

            // Sub-index 2 of block 24 is a boolean defaulting to true. BooleanIntProperty exposes
            // it to the section as the integer pair 0/1 used to pick between sources A and B.
            Slot<Boolean> rxEnable = mixer.dataSource.boolSlot(MultiFactory.sumIndexed(processor, 24, processor.base, 2), true);
            reg.put(rxEnable);
            section.setSourceSelect(new BooleanIntProperty(rxEnable, 0, 1, null));
        }

        return section;
    }

    /**
     * Block 20: the enable flag lives at the bare block address and the time at sub-index 1.
     * Returns null when the block is missing.
     */
    @Override public DelaySection createDelay() {
        if(hasEntry(20)) {
            DelaySection section = new DelaySection();
            MixerBase mixer = (MixerBase) this.session;
            Slot<Boolean> active = mixer.dataSource.boolSlot(String.valueOf(processor.base + processor.offset(20)), false);
            final Registry reg = engine;
            reg.put(active);
            section.setEnabled(active);

            // Time defaults to 0 and is scaled by the session delay curve of this.mixer.
            Slot<Float> time = mixer.dataSource.floatSlot(MultiFactory.sumIndexed(processor, 20, processor.base, 1), 0f, this.mixer.delayCurve);
            reg.put(time);
            // Delay time goes through the session delay curve, which takes the mixer-wide
            // temperature setting into account.
            TemperatureConfig tc = mixer.dataStore.get(TemperatureConfig.class);
            section.setTime(time);

            return section;

        } else return null;
    }

    /**
     * Block 8 dynamics, registered in the session scheduler rather than engine. Sub-indices are 1
     * enable, 2 ratio, 3 attack, 4 release, 5 threshold, 6 makeup, 7 RMS flag. The setup order
     * below differs from this numbering, so match keys by sub-index, not by position.
     */
    @Override public Compressor createDynamics() {
        if(hasEntry(8)) {
            MixerBase mixer = this.session;
            ParamCurveSet cv = mixer.routing;
            Registry reg = mixer.scheduler;
            PrefFactory factory = mixer.dataSource;
            Compressor section = new Compressor();

            section.settings = new ChannelSend();
            Slot<Boolean> enable = factory.boolSlot(MultiFactory.sumIndexed(processor, 8, processor.base, 1), false);
            reg.put(enable);
            section.setEnabled(enable);

            Slot<Float> attack = factory.defaultFloatPref(MultiFactory.sumIndexed(processor, 8, processor.base, 3), cv.gainCurve);
            reg.put(attack);
            section.setAttack(attack);

            Slot<Float> rel = factory.defaultFloatPref(MultiFactory.sumIndexed(processor, 8, processor.base, 4), cv.panCurve);
            reg.put(rel);
            section.setRelease(rel);

            Slot<Float> thr = factory.defaultFloatPref(MultiFactory.sumIndexed(processor, 8, processor.base, 5), cv.depthCurve);
            reg.put(thr);
            section.setThreshold(thr);

            Slot<Float> ratio = factory.defaultFloatPref(MultiFactory.sumIndexed(processor, 8, processor.base, 2), cv.levelCurve);
            reg.put(ratio);
            section.setRatio(ratio);

            Slot<Float> makeup = factory.defaultFloatPref(MultiFactory.sumIndexed(processor, 8, processor.base, 6), cv.releaseCurve);
            reg.put(makeup);
            section.setGain(makeup);

            // RMS flag defaults to true. The knee offset of 0.5 is bound to its negation, so it
            // follows the opposite state of the flag.
            Slot<Boolean> rmsEnv = factory.boolSlot(MultiFactory.sumIndexed(processor, 8, processor.base, 7), true);
            reg.put(rmsEnv);
            section.applyKneeOffset(0.5f, new NotBinding(rmsEnv));

            // Slot at the bare block address, registered but not attached to the section.
            Slot counter = factory.resourcePref(0, String.valueOf(processor.base + processor.offset(8)));
            reg.put(counter);

            return section;

        } else return null;
    }

    /**
     * Adds the preamp filter node only when block 6 exists and the module has no settingsState
     * yet. Setting settingsState below therefore stops a second call from adding a duplicate node.
     */
    @Override public void onBuilt(ProcessorModule settings) {
        if (hasEntry(6)) {
            if(settings.settingsState == null) {
                MixerBase mixer = this.session;
                ParamCurveSet cv = mixer.routing;
                DefaultDynamics node = new DefaultDynamics();
                ModeSelector modeSelector = new ModeSelector(this, cv.widthCurve, true);
                TypeSelector typeSelector = new TypeSelector();
                PrefFactory prefs = mixer.prefs;

                // Block 6 sub-indices: 4 enable (default false), 5 frequency (default 20000 on the
                // mixer frequency scale), 6 slope (default 3, with the TypeSelector passed as its
                // third argument).
                Slot<Boolean> enable = prefs.boolSlot(MultiFactory.sumIndexed(processor, 6, processor.base, 4), false);
                typeSelector.setEnabled(enable);
                final Registry reg = engine;
                reg.put(enable);

                Slot<Float> freq = prefs.floatSlot(MultiFactory.sumIndexed(processor, 6, processor.base, 5), 20000.0f, this.mixer.getFreqScale());
                typeSelector.setFrequency(freq);
                reg.put(freq);

                Slot<Integer> slope = prefs.intSlot(MultiFactory.sumIndexed(processor, 6, processor.base, 6), 3, typeSelector);
                typeSelector.setSlope(slope);
                reg.put(slope);

                // Band order is the width-curve ModeSelector first, then the TypeSelector.
                node.setFilters(new Band[]{modeSelector, typeSelector});

                settings.settingsState = node;

                TreeNode meta = node.getModel();
                meta.key = "preamp";
                meta.name = "Preamp";
                meta.category = 2;
                settings.root.addContainerChild(node, false);
            }
        }

        // Bus-config pane, built from its own ModuleParams wrapper for curves, registry and prefs.
        // The location role alone picks the block: role 2 reads block 17, any other role reads
        // block 21. This holds whichever of the two hasEntry checks passed.
        if (hasEntry(21) || hasEntry(17)) {
            ModuleParams wrapper = new ModuleParams<>(session);
            DataModelNode pane = new DataModelNode();
            int role = location.type;
            ParamCurveSet cv = wrapper.curves;
            Registry reg = wrapper.registry;
            PrefFactory factory = wrapper.prefs;
            if(role == 2) {
                // Role 2: a tap slot at block 17's address, default 0, on curve "ft"; no mute or
                // pan flags are added.
                Slot tap = factory.scopedIntPref(String.valueOf(processor.base + processor.offset(17)), 0, cv.getCurve("ft"));
                reg.put(tap);
                pane.bindTyped(ParamKeys.SourceKeys.TAP, tap);
            } else {
                // Other roles: tap at block 21's address, default 1, on curve "bt". Block 21 also
                // supplies the LR mute flag (sub-index 1) and the LR pan flag (sub-index 2).
                Slot tap = factory.scopedIntPref(String.valueOf(processor.base + processor.offset(21)), 1, cv.getCurve("bt"));
                reg.put(tap);
                pane.bindTyped(ParamKeys.SourceKeys.TAP, tap);

                Slot mutes = factory.boolSlot(MultiFactory.sumIndexed(processor, 21, processor.base, 1), false);
                reg.put(mutes);
                pane.bindTyped(LrControls.lrMutes, mutes);

                Slot pan = factory.boolSlot(MultiFactory.sumIndexed(processor, 21, processor.base, 2), false);
                reg.put(pan);
                pane.bindTyped(LrControls.lrPan, pan);
            }
            TreeNode meta = pane.getModel();
            meta.key = "busCfg";
            meta.category = 2;
            meta.name = "Bus config";
            settings.root.addContainerChild(pane, false);
        }
    }

    /**
     * Block 7 gate, registered in the session scheduler. Sub-indices are 1 enabled, 2 threshold, 3
     * attack, 4 release, 5 range, 6 hold. Hold is created before release even though its sub-index
     * is higher.
     */
    @Override public EqualizerBase createPostFader() {
        if(hasEntry(7)) {
            MixerBase mixer = this.session;
            ParamCurveSet cv = mixer.routing;
            Registry reg = mixer.scheduler;
            PrefFactory factory = mixer.dataSource;
            Gate section = new Gate();
            section.settings = new ChannelSend();

            Slot<Boolean> enabled = factory.boolSlot(MultiFactory.sumIndexed(processor, 7, processor.base, 1), false);
            reg.put(enabled);
            section.setEnabled(enabled);

            Slot<Float> threshold = factory.defaultFloatPref(MultiFactory.sumIndexed(processor, 7, processor.base, 2), cv.thresholdCurve);
            reg.put(threshold);
            section.setThreshold(threshold);

            Slot<Float> attack = factory.defaultFloatPref(MultiFactory.sumIndexed(processor, 7, processor.base, 3), cv.rateCurve);
            reg.put(attack);
            section.setAttack(attack);

            Slot<Float> hold = factory.defaultFloatPref(MultiFactory.sumIndexed(processor, 7, processor.base, 6), cv.attackCurve);
            reg.put(hold);
            section.setHold(hold);

            Slot<Float> release = factory.defaultFloatPref(MultiFactory.sumIndexed(processor, 7, processor.base, 4), cv.speedCurve);
            reg.put(release);
            section.setRelease(release);

            Slot<Float> range = factory.defaultFloatPref(MultiFactory.sumIndexed(processor, 7, processor.base, 5), cv.ratioCurve);
            reg.put(range);
            section.setRange(range);

            // As with dynamics, a bare-address slot is registered without being bound to the gate.
            Slot counter = factory.resourcePref(0, String.valueOf(processor.base + processor.offset(7)));
            reg.put(counter);

            return section;
        } else return null;
    }

    /**
     * Block 19 graphic EQ with one level slot per band of the default layout.
     */
    @Override public EqualizerModel createBusSlot() {
        if(hasEntry(19)) {
            GraphicEq source = new GraphicEq(GraphicEq.DEFAULT);
            ArrayList<Slot<Float>> customLevels = new ArrayList<>();
            for(int i=0; i<source.bands.length; ++i) {
                final ChannelInfo n = processor;
                MixerBase mixer = (MixerBase) this.session;

                // Band keys are plain integer sums with band 0 three past the block address. For
                // example, base 100 and offset 40 put band 0 at "143" and band 2 at "145".
                Slot<Float> level = mixer.dataSource.floatSlot(String.valueOf(n.base + n.offset(19) + 3 + i), 0f, this.mixer.decayCurve);
                engine.put(level);
                customLevels.add(level);
            }
            source.setLevels(customLevels);

            // Enable flag at sub-index 1 comes from prefs, not dataSource, and is registered after
            // being bound.
            Slot<Boolean> enable = ((MixerBase) session).prefs.boolSlot(MultiFactory.sumIndexed(processor, 19, processor.base, 1), false);
            source.setEnabled(enable);
            engine.put(enable);

            return source;
        } else return null;
    }

    /**
     * Block 13 supplies DCA assignment flags and block 11 supplies mute-group flags. Returns null
     * only when both blocks are missing.
     */
    @Override
    public MuteGroups createGroups() {
        boolean fx = hasEntry(13);
        boolean mute = hasEntry(11);
        if(!(fx || mute)) return null;

        MixerBase mixer = this.session;
        ParamCurveSet cv = mixer.routing;
        Registry reg = mixer.scheduler;
        PrefFactory factory = mixer.dataSource;
        ChannelInfo n = processor;

        MuteGroupBase[] groups;
        Slot[] muteLevels = null;
        Slot[] fxLevels = null;
        // One mute flag per mixer mute group at sub-indices 0 to len-1. When muteGroups is null,
        // no mute slots are made. If block 13 is also missing, the result is an empty MuteGroups
        // rather than null.
        if(mute && (groups = mixer.muteGroups) != null) {
            int len = groups.length;
            muteLevels = new Slot[len];
            for(int i=0; i<len; ++i) {
                Slot<Boolean> level = factory.boolSlot(MultiFactory.sumIndexed(n, 11, n.base, i), false);
                reg.put(level);
                muteLevels[i] = level;
            }
        }
        if( fx ) {
            // Flag count follows the model's DCA bus count, again starting at sub-index 0.
            int len = mixer.model.dcaBus.count;
            fxLevels = new Slot[len];
            for(int i=0; i<len; ++i) {
                Slot<Boolean> level = factory.boolSlot(MultiFactory.sumIndexed(n, 13, n.base, i), false);
                reg.put(level);
                fxLevels[i] = level;
            }
        }

        MuteGroups e = new MuteGroups();
        // Setters are called only for the arrays that were actually built, so a missing block
        // leaves that side of MuteGroups untouched.
        if(fxLevels != null) e.setDcaSlots(fxLevels);
        if(muteLevels != null) e.setMuteSlots(muteLevels);
        return e;
    }

    @Override public RoutingState createStats() {
        RoutingState s = new RoutingState(position, location);
        int role = location.type;
        // Roles 6 and 3 are stereo; all others leave the flag unset.
        if(role == 6 || role == 3) {
            s.active = true;
        }
        return s;
    }

    @Override public BindableSetting createMeter() {
        // A meter binding exists only when block 4 is present.
        return hasEntry(4) ? new SwitchBinding(this) : null;
    }

    @Override public TrackBuilder<?> createFilter() {
        // Always returns a ProcessingLayout; unlike most builders here it never returns null.
        return new ProcessingLayout(this);
    }

    @Override
    public Equalizer createPan() {
        // Block 9 solo filter with its enable flag at sub-index 1.
        if(hasEntry(9)) {
            SoloFilter filter = new SoloFilter(this);
            PrefFactory factory = ((MixerBase) session).prefs;
            final ChannelInfo n = processor;
            Slot<Boolean> enable = factory.boolSlot(MultiFactory.sumIndexed(n, 9, n.base, 1), false);
            filter.setEnabled(enable);
            engine.put(enable);

            ParametricBand[] soloFilters = new ParametricBand[4];
            // Four bands: index 0 is low-cut, index 3 is high-cut (i+1 reaches the length 4), and
            // indices 1 and 2 are parametric.
            for (int i = 0; i < soloFilters.length; i++) {
                if(i == 0) {
                    soloFilters[i] = new SoloFilter.LowcutBand(i, filter, this);
                } else if(i+1 >= soloFilters.length) {
                    soloFilters[i] = new SoloFilter.HighcutBand(i, filter, this);
                } else {
                    soloFilters[i] = new SoloFilter.ParamBand(i, filter, this);
                }
            }
            filter.setFilters(soloFilters);
            return filter;

        } else return null;
    }

    /**
     * Block 0 preamp input, registered in the session scheduler. Trim sits at the bare block
     * address on the step curve.
     */
    @Override public PreFilterSection createPreampSource() {
        if(hasEntry(0)) {
            MixerBase mixer = this.session;
            ParamCurveSet cv = mixer.routing;
            Registry reg = mixer.scheduler;

            PrefFactory factory = mixer.dataSource;

            ModeSelector preFilterBand = null;
            // When block 6 also exists, the input gets a ModeSelector on this.mixer's width curve.
            // It is built with false here, whereas onBuilt passes true.
            if(hasEntry(6)) {
                preFilterBand = new ModeSelector(this, this.mixer.widthCurve, false);
            }

            Slot a;

            PreFilterSection interfaceSection = new DefaultDynamics();

            a = factory.defaultFloatPref(String.valueOf(processor.base + processor.offset(0)), cv.stepCurve);
            reg.put(a);
            interfaceSection.setTrim(a);

            // Phantom power flag, present only with block 22, at that block's bare address.
            if(hasEntry(22)) {
                a = factory.boolSlot(String.valueOf(processor.base + processor.offset(22)), false);
                reg.put(a);
                interfaceSection.bindTyped(ParamKeys.PHANTOM, a);
            }

            if(preFilterBand != null) {
                interfaceSection.setFilters(new Band[]{preFilterBand});
            }

            return interfaceSection;
        }
        return null;
    }

    /**
     * Block 23 bypass flag, default false.
     */
    @Override public Slot<Boolean> createBypass() {
        if(hasEntry(23)) {
            PrefFactory prefs = ((MixerBase)session).prefs;
            Bus ro = processor.bus;
            int lr = processor.slot;
            // The parentheses add the config index and slot as integers before concatenation. For
            // example, cfgIndex 10 and slot 2 give "/cfg/12", not "/cfg/102".
            String key = "/cfg/" + (processor.cfgIndex(ro) + lr);
            Slot<Boolean> btn = prefs.boolSlot(key, false);
            engine.put(btn);
            return btn;
        } else return null;
    }
}
