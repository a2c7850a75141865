/*
 * Builds each section of a mixer channel strip for an AbstractMixerSession: the name and colour,
 * mute and DCA groups, bypass, the meter or channel mode, the EQs, delay, preamp filters, the
 * compressor, the gate with its duck, and an optional AMM channel. Most create methods first check
 * hasEntry with a section number, and several also return null for preview strips. They then ask
 * session.dataSource for preference slots keyed by paths from root. Each keyed slot is registered
 * with session.scheduler before it is handed to the section object. The compressor and gate are
 * also attached to output, so the object that calls these methods gets processors, and the output
 * holds the dynamics blocks.
 */
package blob.attach;

import blob.binding4.FloatIntBinding;
import blob.binding4.NullSafeDelegate;
import blob.channelmode.ChannelModeControlBuilder;
import blob.mixer27.Channel;
import blob.bindings3.IndexedChoice;
import blob.io.IoRouting;
import blob.headamp.ActionDispatcher;
import blob.equalizer3.GraphicEq;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.ParametricBand;
import blob.equalizer3.Equalizer;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DefaultDynamics;
import blob.dynamics2.DelaySection;
import blob.dynamics2.Gate;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ModuleParams;
import blob.dynamics2.SinkSection;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SidechainRouter;
import blob.dynamics2.ParamKeys;
import blob.send.ChannelSend;
import blob.graph.Graph;
import blob.routing19.TransportAdapter;
import blob.handlers.ConsoleSettingsFactory;
import blob.paths3.ChannelPaths;
import blob.binding2.BindableSetting;
import blob.dispatch2.ElementFactory;
import blob.routing21.Route;
import blob.routing21.Dispatcher;
import blob.console9.AbstractMixerSession;
import blob.items.ThemeSupport;
import blob.mixer20.Bus;
import blob.strips4.StripBuilder;
import blob.mixer15.TrackBuilder;
import blob.module.ProcessorModule;
import blob.equalizer7.EqualizerModel;
import blob.dynamics13.DynamicsProcessor;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.IndexedEqualizer;
import blob.binding7.Slot;
import blob.routing13.SlotUpdater;
import blob.routing13.Binding;
import blob.routing13.ValueCombiner;
import blob.routing13.ValueSourceFactory;
import blob.mixsession.MixerBase;
import blob.scales.SignalSourceList;
import blob.scales.SignalGroupList;
import blob.strip.CompressorBinder;
import blob.strip.CompressorProcessor;
import blob.channeleq.SidechainEqBuilder;
import blob.strip.GateProcessor;
import blob.channeleq.EqStripBuilder;
import blob.strip.SlotValue;
import blob.strips3.ColorPalette;
import blob.strip.StripInsert;
import blob.strip.StripSidechain;
import blob.strip.StripView;
import blob.validate.EmptyValidator;
import blob.validate.MaxLengthValidator;
import blob.pref.DefaultingValue;
import blob.pref.ScopedNumericValue;
import blob.pref.ValueHolder;
import blob.gainmix.ViewModelWrapper;

import java.util.ArrayList;

public class AttachmentNode extends AttachmentBaseNode<ChannelPaths, AbstractMixerSession<?>> {

    public AttachmentNode() {
        super(null, null, null, null);
        throw null;
    }

    public AttachmentNode(StripBuilder provider, Bus spec, Dispatcher layout, ElementFactory keys) {
        super(provider, spec, layout, keys);
        // Both flags follow the session's soft-mixer state through a chained assignment. The read
        // comes after super has run, so session is available here.
        stringFilterTypes = mono = session.isSoftMixer();
    }

    @Override
    public final MuteGroups createGroups() {
        // Mute slots come first, one per session mute group, and then one DCA slot per DCA bus. If
        // any mute index has no send path, the whole build returns null, even though slots for
        // earlier indices have already been registered with the scheduler.
        if (this.hasEntry(2)) {
            MixerBase<?> session = this.session;
            var bindings = session.scheduler;
            var store = session.dataSource;
            var mutes = new MuteGroups();
            int slotCount = session.muteGroups.length;
            var states = new Slot[slotCount];
            for (int i = 0; i < slotCount; i++) {
                var pair = this.root.sendPathWithFlag(i);
                if (pair == null) {
                    return null;
                }
                Object fallback = pair.second;
                Object key = pair.first;
                Slot state;
                if (key == null) {
                    // without a key the default is used as a fixed value
                    state = NullSafeDelegate.of(new ValueHolder<>((Boolean) fallback));
                } else {
                    // Only keyed slots are stored through the data source and registered with the
                    // scheduler; the fixed holder from the branch above is never registered.
                    state = store.booleanPref((String) key, (Boolean) fallback);
                    bindings.put(state);
                }
                states[i] = state;
            }
            mutes.setMuteSlots(states);
            int groupCount = session.model.dcaBus.count;
            var groups = new Slot[groupCount];
            for (int j = 0; j < groupCount; j++) {
                // Each DCA j gets its own boolean slot, keyed by cellText(j), and starts
                // unassigned (false).
                var group = store.booleanPref(this.root.cellText(j), false);
                bindings.put(group);
                groups[j] = group;
            }
            // With zero DCA buses, setDcaSlots is never called, rather than being given an empty
            // array.
            if (groupCount > 0) {
                mutes.setDcaSlots(groups);
            }
            return mutes;
        }
        return null;
    }

    @Override
    public final Slot<Boolean> createBypass() {
        if (this.hasEntry(9)) {
            // This slot is registered with engine, not with session.scheduler like the slots of
            // the other sections.
            var toggle = this.session.dataSource.booleanPref(this.root.stateText(), false);
            this.engine.put(toggle);
            return toggle;
        }
        return null;
    }

    @Override
    public BindableSetting createMeter() {
        // Entry 13 is checked before entry 8, so a strip with both gets the insert and never the
        // channel mode control.
        if (this.hasEntry(13)) {
            var key = this.root.channelLinkPath();
            MixerBase<?> session = this.session;
            var bindings = session.scheduler;
            var store = session.dataSource;
            var insert = new StripInsert(this.output, session);
            // The index property starts at 0 under the channel link path. The assignment stores it
            // on insert.source before SlotValue reads that field on the next line.
            bindings.put(insert.source = store.indexProperty(0, key));
            insert.setSlot(NullSafeDelegate.of(new SlotValue(insert.source, 0, 0)));
            return insert;
        } else {
            if (this.hasEntry(8)) {
                var builder = new ChannelModeControlBuilder(this);
                builder.lookup = ChannelModeControlBuilder.ChannelGetter.INSTANCE;
                return builder.build();
            }
            return null;
        }
    }

    @Override
    public final ViewModelWrapper createDisplay() {
        return new StripView(this);
    }

    @Override
    public Equalizer createPan() {
        if (this.hasEntry(5)) {
            var builder = new EqStripBuilder(this, 4);
            return builder.buildModule();
        }
        return null;
    }

    @Override
    public final EqualizerModel createBusSlot() {
        // Preview strips never get a graphic EQ, even when entry 6 is present.
        if (!this.preview && this.hasEntry(6)) {
            MixerBase<?> session = this.session;
            var routing = session.routing;
            var bindings = session.scheduler;
            var store = session.dataSource;
            var bandGains = new GraphicEq(GraphicEq.DEFAULT);
            var keys = this.root;
            // The graphic EQ enable defaults to true, while the other enable switches in this
            // class default to false.
            var enabled = store.booleanPref(keys.errorText(), true);
            bindings.put(enabled);
            bandGains.setEnabled(enabled);
            ArrayList<Slot<Float>> gains = new ArrayList<>();
            for (var i = 0; i < bandGains.bands.length; i++) {
                // There is one gain per band of the DEFAULT layout, each starting at 0.0 on
                // offsetCurve. The list is filled in band order, so gains.get(i) belongs to band
                // i.
                var gain = store.scopedFloatPref(keys.indexLabel(i), 0.0f, routing.offsetCurve);
                gains.add(gain);
                bindings.put(gain);
            }
            bandGains.setLevels(gains);
            return bandGains;
        }
        return null;
    }

    @Override
    public final DelaySection createDelay() {
        if (this.preview || !this.hasEntry(3)) {
            return null;
        }
        MixerBase<?> session = this.session;
        var routing = session.routing;
        var bindings = session.scheduler;
        var store = session.dataSource;
        var keys = this.root;
        var delay = new DelaySection();
        var state = store.booleanPref(keys.iconName(), false);
        bindings.put(state);
        delay.setEnabled(state);
        // No default value is passed for the delay time; only holdCurve is given to
        // defaultFloatPref.
        var time = store.defaultFloatPref(keys.hintText(), routing.holdCurve);
        bindings.put(time);
        delay.setTime(time);
        return delay;
    }

    @Override
    public final PreFilterSection createPreampSource() {
        if (this.preview || !this.hasEntry(4)) {
            return null;
        }
        MixerBase<?> session = this.session;
        var routing = session.routing;
        var bindings = session.scheduler;
        var store = session.dataSource;
        PreFilterSection router = new DefaultDynamics();
        var keys = this.root;
        var enabled = store.booleanPref(keys.noteText(), false);
        bindings.put(enabled);
        router.setInvert(enabled);
        var scale = routing.feedbackCurve;
        // Locations of kind 6 take their trim curve from the "at" entry instead of feedbackCurve.
        if (this.location.kind == 6) {
            scale = routing.getCurve("at");
        }
        var level = store.defaultFloatPref(keys.headerText(), scale);
        bindings.put(level);
        router.setTrim(level);
        ArrayList<Band> filterBands = new ArrayList<>();

        // The low cut is added before the high cut, so with both entries the array is [low cut,
        // high cut]. With only entry 7, the high cut sits at index 0.
        if (this.hasEntry(17)) {
            ParametricBand primary = new ParametricBand.LowcutBand();
            var primaryEnabled = store.booleanPref(keys.sectionTitle(), false);
            bindings.put(primaryEnabled);
            primary.setEnabled(primaryEnabled);
            var primaryLevel = store.defaultFloatPref(keys.footerText(), routing.widthCurve);
            bindings.put(primaryLevel);
            primary.setFreq(primaryLevel);
            filterBands.add(primary);
        }
        if (this.hasEntry(7)) {
            ParametricBand secondary = new ParametricBand.HighcutBand();
            var secondaryEnabled = store.booleanPref(keys.filtersPath(), false);
            bindings.put(secondaryEnabled);
            secondary.setEnabled(secondaryEnabled);
            var secondaryLevel = store.defaultFloatPref(keys.setupPath(), routing.getCurve("hcF"));
            bindings.put(secondaryLevel);
            secondary.setFreq(secondaryLevel);
            filterBands.add(secondary);
        }
        // With neither entry 17 nor entry 7, setFilters is skipped instead of being given an empty
        // array.
        if (!filterBands.isEmpty()) {
            router.setFilters(filterBands.toArray(new Band[0]));
        }
        return router;
    }

    /**
     * Always null; the compressor is built and registered by createMidEq.
     */
    @Override
    public final Compressor createDynamics() {
        return null;
    }

    @Override
    public final IndexedEqualizer createMidEq() {
        if (this.preview || !this.hasEntry(1)) {
            return null;
        }
        // CompressorBinder supplies both the slots and the ranges. Each parameter below pairs a
        // key from root with one of the binder's curves.
        ModuleParams binder = new CompressorBinder(this);
        var detector = new Graph();
        var processor = new CompressorProcessor(this.output);
        var compressor = new Compressor(detector);
        processor.compressor = compressor;
        compressor.settings = new ChannelSend();
        var keys = this.root;
        var state = binder.booleanParam(keys.suffixText(), false);
        compressor.setEnabled(state);
        // The detector graph gets a single point at 0.0, tied to the compressor's enable slot.
        detector.addPoint(0.0f, state);
        var thresholdKey = keys.trailingText();
        var ranges = binder.ranges;
        compressor.setThreshold(binder.rangedParam(thresholdKey, ranges.depthCurve));
        // The knee is stored as text and matched against kneeModes. An unset knee reads as
        // "SOFT-2", which is index 1 of the three modes, and that choice reaches setKnee wrapped
        // in FloatIntBinding.
        var knee = binder.textParam(keys.pathText(), "SOFT-2");
        String[] kneeModes = {"HARD", "SOFT-2", "SOFT-5"};
        var kneeChoice = new IndexedChoice(knee, kneeModes, new TransportAdapter(12, binder));
        compressor.setKnee(new FloatIntBinding(kneeChoice));
        compressor.setRatio(binder.rangedParam(keys.quoteText(), ranges.levelCurve));
        compressor.setAttack(binder.rangedParam(keys.tooltip(), ranges.gainCurve));
        compressor.setRelease(binder.rangedParam(keys.subtitle(), ranges.panCurve));
        compressor.setGain(binder.rangedParam(keys.queryText(), ranges.releaseCurve));
        // The sidechain exists only with entry 15. Its source text defaults to "SELF PRE EQ",
        // index 0 of the two source choices.
        if (this.hasEntry(15)) {
            var filters = ranges.defaultEnvelope;
            SidechainRouter sidechain = new StripSidechain(filters);
            sidechain.setFilters(new EqualizerSettings());
            var source = binder.textParam(keys.getDetail(), "SELF PRE EQ");
            String[] sources = {"SELF PRE EQ", "SELF POST EQ"};
            sidechain.setSource(new IndexedChoice(source, sources, sidechain));
            compressor.setFilter(sidechain);
        }
        // The mode text defaults to "COMP" and is matched against CompressorProcessor.MODES with
        // the "cm" curve.
        var mode = binder.textParam(keys.summaryText(), "COMP");
        var modeScale = ranges.getCurve("cm");
        var modeChoice = new IndexedChoice(mode, CompressorProcessor.MODES, modeScale);
        processor.mode = modeChoice;
        // The mode choice is bound under the model key; the listener handles later changes.
        ThemeSupport.configureRoute(processor, modeChoice);
        modeChoice.addListener(processor);
        // The compressor is attached to output here while the processor is what gets returned,
        // which is why createDynamics can return null.
        this.output.setDynamics(compressor);
        return processor;
    }

    @Override
    public TrackBuilder<?> createFilter() {
        return new AttachmentTrackBuilder(this);
    }

    @Override
    public EqualizerBase createPostFader() {
        return null;
    }

    @Override
    public final void onBuilt(ProcessorModule target) {
        ArrayList<Route> entries = this.tree.getRouteList(this.location);
        // only the first entry of type 16 counts
        Route amm = null;
        for (Route entry : entries) {
            if (entry.group == 16) {
                amm = entry;
                break;
            }
        }
        // Nothing is added when there is no group-16 route, for preview strips, or when this
        // strip's index reaches the route's channel value. For example, with a channel value of 8,
        // only indices 0 to 7 get an AMM channel.
        if (amm == null || this.index >= amm.channel || this.preview) {
            return;
        }
        MixerBase<?> session = this.session;
        var routing = session.routing;
        var bindings = session.scheduler;
        var store = session.dataSource;
        var channel = new Channel.DefaultChannel(this.output);
        var keys = this.root;
        var enabled = store.booleanPref(keys.mixPath(), false);
        bindings.put(enabled);
        ConsoleSettingsFactory.bindSecondParam(channel, enabled);
        // The group index defaults to 0 on the "ammGrp" curve, and the weight defaults to 0.0 on
        // the "ammW" curve.
        var group = store.scopedIntPref(keys.muteGroupPath(), 0, routing.getCurve("ammGrp"));
        bindings.put(group);
        ConsoleSettingsFactory.bindThirdParam(channel, group);
        var weight = store.scopedFloatPref(keys.mixSendPath(), 0.0f, routing.getCurve("ammW"));
        bindings.put(weight);
        ConsoleSettingsFactory.bindFourthParam(channel, weight);

        channel.getModel().category = 23;
        target.root.addNamed(channel, ((ParamKeys.AmmKeys) null).AMM);
    }

    @Override
    public IndexedEqualizer createHighEq() {
        // Unlike the compressor, the gate is also built for preview strips; only entry 0 decides.
        if (!this.hasEntry(0)) {
            return null;
        }
        var binder = new SidechainEqBuilder(this);
        var processor = new GateProcessor(this.output);
        // The result of buildEq is cast to Gate. The duck then shares the gate's settings object
        // and enable slot, so switching the gate also switches the duck.
        processor.gate = (Gate) binder.buildEq();
        var detector = new ChannelSend();
        var duck = new Gate(detector);
        processor.duck = duck;
        Gate gate = processor.gate;
        duck.settings = gate.settings;
        duck.setEnabled(gate.enabled);
        var keys = this.root;
        var thresholdKey = keys.linkText();
        var ranges = binder.ranges;
        // The duck's threshold, range, attack, hold and release use their own keys from root,
        // separate from the gate's.
        duck.setThreshold(binder.rangedParam(thresholdKey, ranges.thresholdCurve));
        duck.setRange(binder.rangedParam(keys.helpText(), ranges.ratioCurve));
        duck.setAttack(binder.rangedParam(keys.keyLabel(), ranges.rateCurve));
        duck.setHold(binder.rangedParam(keys.hashText(), ranges.attackCurve));
        duck.setRelease(binder.rangedParam(keys.codeText(), ranges.speedCurve));
        // The gate's builder gives it no key source (its sidechain keys stand in no file); a gate
        // without one leaves the duck without one, as gates are built without a filter elsewhere.
        if (processor.gate.filter != null) {
            duck.setFilter(processor.gate.filter);
        }
        // The mode text defaults to "GATE" and is matched against GateProcessor.MODES with the
        // "gm" curve.
        var mode = binder.textParam(keys.gatePath(), "GATE");
        var modeScale = ranges.getCurve("gm");
        var modeChoice = new IndexedChoice(mode, GateProcessor.MODES, modeScale);
        ThemeSupport.configureRoute(processor, modeChoice);
        processor.mode = modeChoice;
        modeChoice.addListener(processor);
        // Only the gate is attached to output; the duck is reachable only through the returned
        // processor.
        this.output.setGate(processor.gate);
        return processor;
    }

    @Override
    public final ChannelSection createSettings() {
        // The text from describe() is the default name, unless the location is of kind 1.
        String name = this.describe();
        var location = this.location;
        if (location.kind == 1) {
            // stereo pairs alternate left and right, numbered when there are several
            String side = (this.index % 2 == 0) ? " L" : " R";
            // For example, index 3 in a location labelled "ST" with count 2 gives 3/2+1 = 2, so
            // the name is "ST2 R". With count 1, index 0 gives "ST L".
            side = (location.count > 1) ? this.index / 2 + 1 + side : side;
            name = location.label + side;
        }

        MixerBase<?> session = this.session;
        var routing = session.routing;
        var bindings = session.scheduler;
        var store = session.dataSource;
        var channel = new ChannelSection();
        var keys = this.root;
        // The stored name starts empty and is checked by both validators. DefaultingValue pairs it
        // with the name computed above.
        var nameProperty = store.stringPref(keys.name(), "", new EmptyValidator(false), new MaxLengthValidator(8));
        bindings.put(nameProperty);
        channel.setName(new DefaultingValue<>(nameProperty, name, false));
        var color = store.stringPref(keys.rawText(), "Blue");
        bindings.put(color);
        // The colour is stored as text, defaults to "Blue", and is matched against
        // ColorPalette.colorNames.
        channel.setColor(new IndexedChoice(color, ColorPalette.colorNames, new ActionDispatcher(21, routing)));
        // Input patching is set up only for non-preview strips with entry 18.
        if (!this.preview && this.hasEntry(18)) {
            var patch = store.indexProperty(0, keys.channelPath());
            bindings.put(patch);
            int inputSlot = this.index;
            int outputSlot;
            // Locations of kind 0 use the strip index as the input slot and 81920 as the output
            // slot; every other kind uses 0 for both.
            if (location.kind != 0) {
                outputSlot = 0;
                inputSlot = 0;
            } else {
                outputSlot = 81920;
            }
            var output = this.output;
            ScopedNumericValue input = new ScopedNumericValue<>(null, null, inputSlot, null, new SignalSourceList.SignalSourceProvider(0, session, output));
            ScopedNumericValue target = new ScopedNumericValue<>(null, null, outputSlot, null, new SignalGroupList.SignalGroupProvider(0, session, output));
            Binding[] sources = {new ValueSourceFactory(input, target, "")};
            channel.setSources(new SinkSection[]{new SinkSection("", sources)});
            var codec = IoRouting.CODEC;
            // Two listeners tie the three values together. A patch change goes to SlotUpdater with
            // target and input, and an input change goes to a ValueCombiner that also holds target
            // and patch, both through IoRouting.CODEC.
            patch.addListener(new SlotUpdater(codec, target, input));
            input.addListener(new ValueCombiner(codec, target, input, patch));
        }
        return channel;
    }
}
