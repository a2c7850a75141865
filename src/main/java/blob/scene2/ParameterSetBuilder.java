/*
 * Builds the parameter sections of one channel strip. Most create methods first check a section
 * number with super.hasEntry and return null when it is absent. Otherwise they create Slots
 * through the session's PrefFactory and register each with the session's scheduler Registry. They
 * then wire the slots into a section object, with labels taken from the root LabelProvider and
 * mostly scaled by its stride. createHighEq instead binds through an EqPanelFactory, and dynamics,
 * bus-slot and post-fader sections are never built.
 */
package blob.scene2;

import blob.attach.AttachmentBaseNode;
import blob.items.ThemeSupport;
import blob.dynamics16.ProcessorBuilder;
import blob.param.curve.ParamCurveSet;
import blob.dispatch2.ElementFactory;
import blob.dispatch2.Registry;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SinkSection;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.IndexedEqualizer;
import blob.strips3.EqNodeBuilder;
import blob.channeleq.EqStripBuilder;
import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.ParametricBand;
import blob.elements.LabelProvider;
import blob.param4.Parameter2;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.eq.BandLayout;
import blob.eq.BitPackedText;
import blob.eq.EqModule;
import blob.eq.EqPanelFactory;
import blob.pref.DefaultingValue;
import blob.pref.PrefFactory;
import blob.routing21.Dispatcher;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.routing15.RoutingModel;
import blob.send.ChannelSend;
import blob.scales.SignalSourceList;
import blob.binding7.Slot;
import blob.strips4.StripBuilder;
import blob.lookup.StringSource;

public final class ParameterSetBuilder extends AttachmentBaseNode<LabelProvider, RoutingModel> {
    @Override
    public final ProcessorModule createOutput() {
        int mode = location.mode;
        MixerBase mixer = this.session;

        // Mode 8 gets an ExtendedModule with argument 0, every other mode a BasicModule; both
        // share the connection's event bus.
        if (mode == 8)
            return new ProcessorModule.ExtendedModule(((RoutingModel) mixer).connection.eventBus, 0);
        else
            return new ProcessorModule.BasicModule(((RoutingModel) mixer).connection.eventBus);
    }

    @Override
    public final void onBuilt(ProcessorModule output) {
        // Every output gets exactly two ChannelSend entries.
        output.outputBuses = new ChannelSend[] { new ChannelSend(), new ChannelSend() };
    }

    @Override
    public final ChannelSection createSettings() {
        String name = describe();
        MixerBase mixer = this.session;
        ParamCurveSet mode = mixer.routing;
        Registry scheduler = mixer.scheduler;
        PrefFactory prefs = mixer.dataSource;
        ChannelSection section = new ChannelSection();
        LabelProvider strip = root;
        Slot<Integer> format = prefs.scopedIntPref(strip.getStyleLabel(0), 0,
                null);
        scheduler.put(format);

        Slot<Integer> direction = prefs.scopedIntPref(strip.getStyleLabel(1), 0,
                null);
        scheduler.put(direction);

        // The name combines the packed format and direction slots, validated by
        // ProcessorBuilder.validators, with the text from describe().
        section.setName(new DefaultingValue<>(
                new BitPackedText(new Slot[] { format, direction }, ProcessorBuilder.validators),
                name, false));

        Slot<Integer> color = prefs.scopedIntPref(strip.getColorLabel(), 0, mode.colorCurve);
        scheduler.put(color);
        section.setColor(color);

        if (super.hasEntry(18)) {
            boolean mt = location.stereo;

            // The default source is (index % 64) + 1: index 0 gives 1, index 63 gives 64, index 64
            // wraps back to 1.
            Slot<Integer> source = prefs.intPref(
                    LabelProvider.buildLabel(148, 0, strip.getStride()), (index % 64) + 1,
                            new SignalSourceList.SignalSourceProvider(0, mixer, output));

            scheduler.put(source);
            // A single unnamed SinkSection holds the one source binding.
            section.setSources(new SinkSection[] { new SinkSection("", new Binding[] { new ValueSourceFactory(source, null, "") }) });
        }

        return section;
    }

    @Override
    public final DelaySection createDelay() {
        if (!super.hasEntry(3))
            return null;

        MixerBase mixer = this.session;
        ParamCurveSet routing = mixer.routing;
        Registry scheduler = mixer.scheduler;
        PrefFactory prefs = mixer.dataSource;
        DelaySection section = new DelaySection();
        LabelProvider strip = root;
        Slot<Float> hold = prefs.defaultFloatPref(strip.getTimeLabel(), routing.holdCurve);
        scheduler.put(hold);
        section.setTime(hold);

        Slot<Boolean> dMt = prefs.booleanPref(strip.getActiveLabel(), false);
        scheduler.put(dMt);
        section.setEnabled(dMt);

        return section;
    }

    @Override
    public final Compressor createDynamics() {
        // Always null, as are the next two methods, so these sections never exist for strips built
        // here.
        return null;
    }

    @Override
    public final EqualizerModel createBusSlot() {
        return null;
    }

    @Override
    public final EqualizerBase createPostFader() {
        return null;
    }

    @Override
    public final IndexedEqualizer createMidEq() {
        if (!super.hasEntry(1))
            return null;

        MixerBase mixer = this.session;
        ParamCurveSet routing = mixer.routing;
        Registry scheduler = mixer.scheduler;
        PrefFactory prefs = mixer.dataSource;
        EqModule eq = new EqModule(output, routing);
        // Modes 0 and 1 take curve "ci"; every other mode takes "cm".
        Parameter2 curve = location.mode == 0 || location.mode == 1 ? routing.getCurve("ci") : routing.getCurve("cm");
        LabelProvider strip = root;
        Slot<Integer> band = prefs.scopedIntPref(LabelProvider.buildLabel(strip.getFamilyCode(), 1, strip.getStride()), 0, curve);
        scheduler.put(band);
        // The eq listens to this slot, which also becomes its modeProperty, so mode changes reach
        // onValueChanged.
        band.addListener(eq);
        ThemeSupport.configureRoute(eq, band);
        eq.modeProperty = band;

        Slot<Boolean> mt = prefs.booleanPref(strip.getMasterLabel(), false);
        scheduler.put(mt);
        eq.enabledFlag = mt;

        Slot<Float> low = prefs.defaultFloatPref(strip.getThresholdLabel(), routing.thresholdCurve);
        scheduler.put(low);
        eq.lowGain = low;

        Slot<Float> mid = prefs.defaultFloatPref(strip.getRateLabel(), routing.rateCurve);
        scheduler.put(mid);
        eq.midGain = mid;

        Slot<Float> high = prefs.defaultFloatPref(strip.getSpeedLabel(), routing.speedCurve);
        scheduler.put(high);
        eq.highGain = high;

        // From here the local names differ from the fields they fill: the level-label slot feeds
        // eq.attack, the release-label slot eq.release, and the cutoff-label slot eq.ratio.
        Slot<Float> level = prefs.defaultFloatPref(strip.getLevelLabel(), routing.levelCurve);
        scheduler.put(level);
        eq.attack = level;

        Slot<Float> attack = prefs.defaultFloatPref(strip.getReleaseLabel(), routing.releaseCurve);
        scheduler.put(attack);
        eq.release = attack;

        Slot<Float> release = prefs.defaultFloatPref(strip.getCutoffLabel(), routing.cutoffCurve);
        scheduler.put(release);
        eq.ratio = release;

        BandLayout type = new BandLayout(output, mixer);
        // The slot at family code offset 4 uses the BandLayout both as its options and, through
        // setSource, as the layout's input.
        Slot<Integer> count = prefs.intPref(LabelProvider.buildLabel(strip.getFamilyCode(),
                4, strip.getStride()), 0, type);
        scheduler.put(count);
        type.setSource(count);
        type.setFilters(new EqualizerSettings());
        eq.filterOverride = type;
        // Runs the mode handler once with the current value and a null previous value, after all
        // fields are set, so the loaded mode is applied without waiting for a change.
        eq.onValueChanged(eq.modeProperty.get(), null);
        type.source.addListener(eq.gainListener);
        return eq;
    }

    @Override
    public final IndexedEqualizer createHighEq() {
        if (!super.hasEntry(0))
            return null;

        // Slots here come from EqPanelFactory's bind methods and its bus curves rather than the
        // session's PrefFactory, and this method calls no scheduler.put.
        EqPanelFactory sources = new EqPanelFactory(this);
        EqPanelFactory.FloatPanel eq = new EqPanelFactory.FloatPanel(output, sources.bus);
        LabelProvider strip = root;
        // The family code is fixed at 61 instead of strip.getFamilyCode(); offsets 1, 4 to 8 and
        // 13 to 15 are used below.
        Slot<Integer> band = sources.bindInt(LabelProvider.buildLabel(
                61, 1, strip.getStride()), 0,
                sources.bus.getCurve("g"));
        band.addListener(eq);
        ThemeSupport.configureRoute(eq, band);
        eq.modeProperty = band;

        Slot<Boolean> mt = sources.bindBoolean(strip.getEnabledLabel(), false);
        eq.enabledFlag = mt;

        Slot<Float> low = sources.bindFloat(strip.getLowLabel(), sources.bus.thresholdCurve);
        eq.lowGain = low;

        Slot<Float> max = sources.bindFloat(strip.getMaxLabel(), sources.bus.ratioCurve);
        eq.maxGain = max;

        Slot<Float> mid = sources.bindFloat(strip.getMidLabel(), sources.bus.rateCurve);
        eq.midGain = mid;

        Slot<Float> min = sources.bindFloat(strip.getMinLabel(), sources.bus.attackCurve);
        eq.minGain = min;

        Slot<Float> high = sources.bindFloat(strip.getHighLabel(), sources.bus.speedCurve);
        eq.highGain = high;

        Slot<Float> attack = sources.bindFloat(LabelProvider.buildLabel(61, 13,
                strip.getStride()), sources.bus.levelCurve);
        eq.attack = attack;

        Slot<Float> release = sources.bindFloat(LabelProvider.buildLabel(
                61, 14, strip.getStride()), sources.bus.releaseCurve);
        eq.release = release;

        Slot<Float> ratio = sources.bindFloat(LabelProvider.buildLabel(61, 15,
                strip.getStride()), sources.bus.cutoffCurve);
        eq.ratio = ratio;
        BandLayout filter = new BandLayout(output, session);
        Slot<Integer> count = sources.bindIntOption(LabelProvider.buildLabel(61,
                4, strip.getStride()), 0, filter);
        filter.setSource(count);

        EqualizerSettings settings = new EqualizerSettings();
        // One parametric band at index 0: offset 5 enables the settings, 6 sets the type, 7 the
        // frequency and 8 the Q, despite the local names enable and frequency.
        ParametricBand b1 = new ParametricBand(0, filter);
        Slot<Boolean> pMt = sources.bindBoolean(LabelProvider.buildLabel(61, 5,
                strip.getStride()), false);
        settings.setEnabled(pMt);

        Slot<Integer> form = sources.bindInt(LabelProvider.buildLabel(61, 6,
                strip.getStride()), 0, sources.bus.getCurve("gf"));
        b1.setType(form);

        Slot<Float> enable = sources.bindFloat(LabelProvider.buildLabel(61, 7,
                strip.getStride()), sources.bus.outputCurve);
        b1.setFreq(enable);

        Slot<Float> frequency = sources.bindFloat(LabelProvider.buildLabel(61, 8,
                strip.getStride()), sources.bus.getCurve("dq"));
        b1.setQ(frequency);

        settings.setBands(new Band[] { b1 });
        filter.setFilters(settings);

        eq.filterOverride = filter;
        eq.onValueChanged(eq.modeProperty.get(), null);
        filter.source.addListener(eq.gainListener);
        return eq;
    }

    @Override
    public final Equalizer createPan() {
        if (!super.hasEntry(5))
            return null;
        else
            return new EqStripBuilder(this, 4).buildModule();
    }

    @Override
    public final MuteGroups createGroups() {
        if (super.hasEntry(2)) {
            MixerBase mixer = this.session;
            ParamCurveSet routing = mixer.routing;
            Registry scheduler = mixer.scheduler;
            PrefFactory prefs = mixer.dataSource;
            MuteGroups mGroups = new MuteGroups();
            // One boolean slot per mixer mute group, then one per DCA bus; e.g. 8 groups and 16
            // DCAs give 24 slots, all defaulting to false.
            Slot[] array = new Slot[mixer.muteGroups.length];
            // The root is a LabelProvider, which is also a StringSource, so both casts hold.
            StringSource label = (StringSource) root;

            for (int i = 0; i < array.length; i++) {
                Slot<Boolean> slot = prefs.booleanPref(((LabelProvider) label).getSegmentLabel(i), false);
                scheduler.put(slot);
                array[i] = slot;
            }

            mGroups.setMuteSlots(array);
            // A fresh array is used so the mute slots already handed to mGroups stay untouched.
            array = new Slot[mixer.model.dcaBus.count];

            for (int i = 0; i < array.length; i++) {
                Slot<Boolean> slot = prefs.booleanPref(((LabelProvider) label).getDcaLabel(i), false);
                scheduler.put(slot);
                array[i] = slot;
            }

            mGroups.setDcaSlots(array);
            return mGroups;
        }

        return null;
    }

    @Override
    public final TrackBuilder<?> createFilter() {
        // Built unconditionally; no section check applies to the filter.
        return new EqNodeBuilder(this, 1);
    }

    @Override
    public final Slot<Boolean> createBypass() {
        Slot<Boolean> pMt = session.dataSource.booleanPref(root.getBypassLabel(), false);
        // Registered through engine rather than the session scheduler used by the other sections.
        engine.put(pMt);
        return pMt;
    }

    // in mode 6, section 11 exists only on the strip with index 1
    @Override
    public final boolean hasEntry(int slot) {
        // Slot 11 in other modes, and every other slot, follows the base rule. The create methods
        // here call super.hasEntry directly, so this override does not affect them.
        if(slot == 11)
            if(location.mode == 6)
                return index == 1;

        return super.hasEntry(slot);
    }

    @Override
    public final PreFilterSection createPreampSource() {
        if (!super.hasEntry(4))
            return null;

        MixerBase mixer = this.session;
        ParamCurveSet routing = mixer.routing;
        Registry scheduler = mixer.scheduler;
        PrefFactory prefs = mixer.dataSource;
        PreFilterSection section = new PreFilterSection();
        LabelProvider strip = root;
        Slot<Boolean> phase = prefs.booleanPref(strip.getInvertLabel(), false);
        scheduler.put(phase);
        section.setInvert(phase);

        // Trim uses the routing's feedbackCurve.
        Slot<Float> gain = prefs.defaultFloatPref(strip.getTrimLabel(), routing.feedbackCurve);
        scheduler.put(gain);
        section.setTrim(gain);

        // Without section 7, setFilters is never called and the section has no low-cut band.
        if (super.hasEntry(7)) {
            ParametricBand lc = new ParametricBand.LowcutBand();
            Slot<Boolean> mt = prefs.booleanPref(strip.getLowcutLabel(), false);
            scheduler.put(mt);
            lc.setEnabled(mt);

            Slot<Float> freq = prefs.defaultFloatPref(strip.getLowcutFreqLabel(), routing.widthCurve);
            scheduler.put(freq);
            lc.setFreq(freq);
            section.setFilters(new Band[] { lc});
        }

        return section;
    }

    public ParameterSetBuilder(StripBuilder builder, Bus bus,
            Dispatcher dispatcher, ElementFactory factory) {
        super(builder, bus, dispatcher, factory);
    }
}
