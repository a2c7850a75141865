/*
 * Builds the parameter sections of one console strip. Each create method checks a section number
 * with hasEntry and returns null when that section is absent. When it is present, the method makes
 * preference slots from the session's dataSource, keys each through session2 or
 * NetHeaderBase.formatTriple, registers it with a scheduler and binds it into a model object.
 * onBuilt runs after the strip module exists and, while active is set, attaches extra container
 * nodes to output.root. Some slots are shared across methods: the QuickChannel mode and the raw-EQ
 * trigger use one key, and odd-index strips reuse the previous output's link holder.
 */
package blob.channel5;

import blob.binding4.NullSafeDelegate;
import blob.items.ThemeSupport;
import blob.mixer4.AmmTrackFactory;
import blob.shared.BindingCallback;
import blob.model.Node2;
import blob.model.TypedKey;
import blob.param.curve.TextLabel;
import blob.param.curve.ParamCurveSet;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DefaultDynamics;
import blob.dynamics2.DelaySection;
import blob.dynamics2.Gate;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SinkSection;
import blob.dynamics2.StereoLinker;
import blob.strips4.StripBuilder;
import blob.feedback.FeedbackWatcher;
import blob.equalizer3.GraphicEq;
import blob.equalizer3.Equalizer;
import blob.equalizer3.Band;
import blob.equalizer3.ParametricBand;
import blob.handlers.SourceFactory;
import blob.fxpanel.EffectDispatcher;
import blob.fxpanel.ObjectFactory;
import blob.mutegroup.MuteGroupBase;
import blob.cq.ParamLabelFormatter;
import blob.cq.LabelSource;
import blob.param2.IntParam;
import blob.mixer10.MixerConsole;
import blob.mixer15.TrackBuilder;
import blob.mixsession.MixerBase;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.netheader.NetHeaderBase;
import blob.tree.TreeNode;
import blob.channel6.InputGroupBuilder;
import blob.slider2.SliderView;
import blob.parts.IndexedEq;
import blob.eqsetup.IntegerSyncListener;
import blob.eqsetup.NoOpFloatListener;
import blob.eqsetup.NullParamProvider;
import blob.eqsetup.ParameterSetup;
import blob.eqsetup.SettingsBinding;
import blob.eqsetup.EffectNodeBuilder;
import blob.send.ChannelSend;
import blob.channels3.ControlSection;
import blob.equalizer7.EqualizerModel;
import blob.binding2.BindableSetting;
import blob.equalizer7.IndexedEqualizer;
import blob.dispatch2.Registry;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.param4.Parameter2;
import blob.routing21.Dispatcher;
import blob.selection.GroupSelectionListener;
import blob.popup.ActionDispatcher;
import blob.binding7.Slot;
import blob.scales.SignalSourceList;
import blob.scales.SignalGroupList;
import blob.pipeline.BasePipeline;
import blob.graph.Graph;
import blob.surface.PaflFactory;
import blob.mixer27.Channel;
import blob.pref.DefaultingValue;
import blob.pref.NumericValue;
import blob.pref.PrefFactory;
import blob.pref.ScopedNumericValue;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public final class ChannelEditor extends BasePipeline<MixerConsole, ParamLabelFormatter> {
    /**
     * layout is the SectionModel built by ChannelPageBuilder, whose Route section numbers are the
     * same numbers this class passes to hasEntry.
     */
    public ChannelEditor(StripBuilder factory, Bus group, Dispatcher layout) {
        super(factory, group, layout);
    }

    @Override
    public final int computeLevel() {
        // This is the same base offset used as the middle field of most formatTriple keys built
        // below.
        return this.session2.getBaseOffset();
    }

    @Override
    public final ChannelSection createSettings() {
        BaseChannel baseChannel = this.location;
        // Strips of group id 100 get only a name, held in a plain string holder numbered from the
        // strip position, e.g. index 0 gives "Phones 1". It is not a preference, is not registered
        // with the scheduler, and uses an empty default.
        if (baseChannel.id == 100) {
            ChannelSection sec = new ChannelSection();
            NullSafeDelegate name = NullSafeDelegate.of(ValueHolder.createString("Phones " + (this.index + 1)));
            sec.setName(new DefaultingValue<>(name, "", false));
            return sec;
        }
        String defaultName = describe();
        MixerBase mixer = this.session;
        ParamCurveSet routing = mixer.routing;
        Registry scheduler = mixer.scheduler;
        PrefFactory dataSource = mixer.dataSource;
        ChannelSection res = new ChannelSection();
        // The stored name is keyed by session2.name() and checked by NAME_VALIDATOR;
        // DefaultingValue pairs it with describe() as the default text.
        Slot<String> name = dataSource.stringPref(this.session2.name(), "", ControlSection.NAME_VALIDATOR);
        scheduler.put(name);
        res.setName(new DefaultingValue<>(name, defaultName, false));
        Parameter2 color = routing.getColorCurve();
        // The colour preference keeps the same key either way; only the curve changes, from the
        // routing's colour curve to the one named "c2" when section 18 is present.
        if (hasEntry(18)) {
            color = routing.getCurve("c2");
        }
        Slot<Integer> src = dataSource.scopedIntPref(this.session2.rawText(), 0, color);
        scheduler.put(src);
        res.setColor(src);
        // Sources are built only for section 0, and are skipped for the strip at index count - 2
        // of group id 1. For example, with count 8 that is index 6, while every other index of
        // that group still gets them.
        if (hasEntry(0) && (baseChannel.id != 1 || this.index != baseChannel.count - 2)) {
            ScopedNumericValue srcs[] = {
                    new ScopedNumericValue<>(null, null, 0, null, new SignalGroupList.SignalGroupProvider(0, mixer, this.output)),
                    new ScopedNumericValue<>(null, null, 0, null, new SignalSourceList.SignalSourceProvider(0, mixer, this.output))
            };
            // ValueSourceFactory receives the source provider first and the group provider second,
            // the reverse of the array order. Both providers read from the mixer and this output.
            ValueSourceFactory fact = new ValueSourceFactory(srcs[1], srcs[0], "");
            SinkSection group = new SinkSection("", new Binding[]{fact});
            res.setSources(new SinkSection[]{group});
        }
        return res;
    }

    @Override
    public final DelaySection createDelay() {
        if (hasEntry(6)) {
            DelaySection res = new DelaySection();
            // The delay time is registered with this.engine, as createBypass also does, while the
            // other sections register with the session scheduler.
            Slot<Float> time = this.session.dataSource.defaultFloatPref(this.session2.hintText(), this.mixer.delayCurve);
            this.engine.put(time);
            res.setTime(time);
            return res;
        }
        return null;
    }

    @Override
    public final Compressor createDynamics() {
        if (hasEntry(4)) {
            MixerBase mixer = this.session;
            ParamCurveSet routing = mixer.routing;
            Registry scheduler = mixer.scheduler;
            PrefFactory dataSource = mixer.dataSource;
            Graph graph = new Graph();
            // Each of the five float settings is keyed by its own session2 getter and scaled by
            // one routing curve, then registered and handed to the Compressor in the same create,
            // put, set order.
            Compressor storage = new Compressor(graph);
            storage.settings = new ChannelSend();
            Slot<Float> attack = dataSource.defaultFloatPref(this.session2.tooltip(), routing.gainCurve);
            scheduler.put(attack);
            storage.setAttack(attack);
            Slot<Float> gain = dataSource.defaultFloatPref(this.session2.queryText(), routing.releaseCurve);
            scheduler.put(gain);
            storage.setGain(gain);
            Slot<Float> ratio = dataSource.defaultFloatPref(this.session2.quoteText(), routing.levelCurve);
            scheduler.put(ratio);
            storage.setRatio(ratio);
            Slot<Float> threshold = dataSource.defaultFloatPref(this.session2.trailingText(), routing.depthCurve);
            scheduler.put(threshold);
            storage.setThreshold(threshold);
            Slot<Float> release = dataSource.defaultFloatPref(this.session2.subtitle(), routing.panCurve);
            scheduler.put(release);
            storage.setRelease(release);
            Slot<Boolean> knee = dataSource.booleanPref(this.session2.pathText(), false);
            scheduler.put(knee);
            // The knee boolean is not set directly but applied together with the fixed 3.0 value
            // through applyKneeOffset.
            storage.applyKneeOffset(3.0F, knee);
            // The mode slot takes its value range from PaflFactory(5).
            Slot<Integer> mode = dataSource.intPref(this.session2.summaryText(), 0, new PaflFactory(5));
            storage.setModeSlot(mode);
            scheduler.put(mode);
            Slot<Boolean> bypass = dataSource.booleanPref(this.session2.suffixText(), false);
            scheduler.put(bypass);
            storage.setEnabled(bypass);
            // The graph gets one point at 0 tied to the same slot passed to setEnabled, so the
            // curve and the enable flag read one value.
            graph.addPoint(0f, bypass);
            return storage;
        }
        return null;
    }

    @Override
    public final void onBuilt(ProcessorModule ap) {
        BaseChannel channel = this.location;
        // For group id 100 the output's preset is cleared, whether or not the strip is active.
        if (channel.id == 100) {
            this.output.preset = null;
        }
        // The four section blocks below run only while active is set; the console-variant check at
        // the end does not depend on it.
        if (this.active) {
            if (hasEntry(9)) {
                ParamCurveSet routing = this.session.routing;
                Registry scheduler = this.session.scheduler;
                PrefFactory dataSource = this.session.dataSource;
                // QuickChannel is a hidden container node of category 4 keyed "qc". Its mode slot
                // is created with intSlot and a default of 0, while createRawEq builds a slot on
                // the same key with a default of 1.
                ParameterSetup quickChannelSetup = new ParameterSetup(this.output);
                TreeNode b = quickChannelSetup.info();
                b.key = "qc";
                b.name = "QuickChannel";
                b.category = 4;
                b.setVisible(false);
                // The trigger key (1036, base offset, 1) is the same key used for the mode slot in
                // createRawEq.
                scheduler.put(quickChannelSetup.mode = dataSource.intSlot(0, NetHeaderBase.formatTriple(1036, this.session2.getBaseOffset(), 1)));
                ValueHolder<Integer> i = new ValueHolder<>(0);
                int mixerIndex = this.output.channelState.index;
                // The label is a SettingsBinding over a fresh holder starting at 0, the code 13,
                // the session and the output's channel index.
                quickChannelSetup.label = new SettingsBinding(i, 13, this.session, mixerIndex);
                ArrayList param = quickChannelSetup.params;
                // Ten gain preferences follow, keyed 13324 at the base offset with the loop index
                // 0 to 9 as third field, each with the same TextLabel(0, 255, 1, 0) curve. They
                // are added to params in index order.
                for (int idx = 0; idx < 10; idx++) {
                    Slot<Float> gainParam = dataSource.defaultFloatPref(NetHeaderBase.formatTriple(13324, this.session2.getBaseOffset(), idx), new TextLabel(0.0F, 255.0F, 1.0F, 0));
                    scheduler.put(gainParam);
                    param.add(gainParam);
                }
                // Mode changes go to a BindingCallback with code 6 and label changes to an
                // ActionDispatcher with code 2; both hold the whole setup.
                quickChannelSetup.mode.addListener(new BindingCallback(6, quickChannelSetup));
                quickChannelSetup.label.addListener(new ActionDispatcher(2, quickChannelSetup));
                TypedKey<Integer> qc = ParamKeys.TYPE;
                SettingsBinding setup = quickChannelSetup.label;
                // The label is also exposed as the ParamKeys.TYPE value node, hidden and given
                // view type 29.
                TreeNode typeNode = quickChannelSetup.bindValue(qc.name, setup);
                typeNode.viewType = 29;
                typeNode.setHidden();
                // Every param slot gets its own NoOpFloatListener instance.
                for (int idx = 0; idx < param.size(); idx++) {
                    Slot pref = (Slot) param.get(idx);
                    NoOpFloatListener l = new NoOpFloatListener();
                    pref.addListener(l);
                }
                this.output.root.addContainerChild(quickChannelSetup, false);
                // With section 9 present, the output's raw gate and raw dynamics are both set to
                // NullParamProvider instances after the container is attached.
                this.output.setRawGate(new NullParamProvider());
                this.output.setRawDynamics(new NullParamProvider());
            }
            if (hasEntry(12)) {
                LabelSource sessionLabel = this.session2;
                // The channel is created from this pipeline and session2, cast to Node2 only to
                // set its category to 23, and stored under ParamKeys.AmmKeys.AMM.
                AmmTrackFactory t = new AmmTrackFactory(this, sessionLabel);
                Channel f = t.createChannel();
                ((Node2) f).info().category = 23;
                this.output.root.addNamed(f, ParamKeys.AmmKeys.AMM);
            }
            if (hasEntry(13)) {
                ParamCurveSet routing = this.session.routing;
                Registry scheduler = this.session.scheduler;
                PrefFactory dataSource = this.session.dataSource;
                IntegerSyncListener listener = new IntegerSyncListener(this.output, this.session);
                TreeNode sender1 = listener.info();
                sender1.key = "busCfg";
                sender1.category = 2;
                sender1.name = "Bus config";
                // The tap key uses 0 as its middle field instead of the base offset, and the
                // source index plus 8 as its third field. For example, source index 2 gives
                // formatTriple(1568, 0, 10), read through the "sndTap" curve.
                Slot src = dataSource.scopedIntPref(NetHeaderBase.formatTriple(1568, 0, this.session2.source.index + 8), 0, this.session.routing.getCurve("sndTap"));
                scheduler.put(src);
                listener.bindTyped(ParamKeys.SourceKeys.TAP, src);
                // The same tap slot is also kept on the listener, which writes it on a change.
                listener.param = src;
                // The "sp" value is keyed by the base offset with third field 0 and uses the "btp"
                // curve.
                Slot<Integer> cfg1 = dataSource.scopedIntPref(NetHeaderBase.formatTriple(1554, this.session2.getBaseOffset(), 0), 0, routing.getCurve("btp"));
                scheduler.put(cfg1);
                listener.bindValue("sp", cfg1);
                this.output.root.addContainerChild(listener, false);
            }
            if (hasEntry(5)) {
                ParamCurveSet routing = this.session.routing;
                Registry scheduler = this.session.scheduler;
                PrefFactory dataSource = this.session.dataSource;
                Graph graph = new Graph();
                // The limiter reuses the Compressor type with its own node key, name and category
                // 5. Only threshold, mode and enabled are set, keyed 10509, 10510 and 10508 at the
                // base offset.
                Compressor storage = new Compressor(graph);
                TreeNode info = storage.info();
                info.key = ParamKeys.LIMITER.name;
                info.name = "Limiter";
                info.category = 5;
                storage.settings = new ChannelSend();
                storage.setThreshold(ObjectFactory.bindFloatParameter(routing, "limitThr", dataSource, NetHeaderBase.formatTriple(10509, this.session2.getBaseOffset(), 0), scheduler));
                Slot<Integer> mode = dataSource.intPref(NetHeaderBase.formatTriple(10510, this.session2.getBaseOffset(), 0), 0, new SourceFactory(14));
                storage.setModeSlot(mode);
                scheduler.put(mode);
                Slot<Boolean> state = dataSource.booleanPref(NetHeaderBase.formatTriple(10508, this.session2.getBaseOffset(), 0), false);
                scheduler.put(state);
                storage.setEnabled(state);
                // As in createDynamics, the graph point at 0 is tied to the enabled slot before
                // the node is attached.
                graph.addPoint(0f, state);
                this.output.root.addContainerChild(storage, false);
            }
        }
        // On a non-zero console variant, only strip index 1 of group id 1 is switched off.
        if (this.session.context.index != 0) {
            // For example, a strip of group id 1 at index 1 gets setActive(null, false) even when
            // active is false; other indexes and group ids are left as they are.
            if (channel.id == 1 && this.index == 1) {
                ap.setActive(null, false);
            }
        }
    }

    @Override
    public final Gate createPostFader() {
        // Section 2 follows the createDynamics pattern but builds a Gate: five float preferences,
        // each registered and set, plus an enabled slot that also backs the graph point at 0.
        if (hasEntry(2)) {
            MixerBase mixer = this.session;
            ParamCurveSet routing = mixer.routing;
            Registry scheduler = mixer.scheduler;
            PrefFactory dataSource = mixer.dataSource;
            Graph graph = new Graph();
            Gate storage = new Gate(graph);
            storage.settings = new ChannelSend();
            Slot<Float> attack = dataSource.defaultFloatPref(this.session2.keyLabel(), routing.rateCurve);
            scheduler.put(attack);
            storage.setAttack(attack);
            Slot<Float> hold = dataSource.defaultFloatPref(this.session2.hashText(), routing.attackCurve);
            scheduler.put(hold);
            storage.setHold(hold);
            Slot<Float> release = dataSource.defaultFloatPref(this.session2.codeText(), routing.speedCurve);
            scheduler.put(release);
            storage.setRelease(release);
            Slot<Float> threshold = dataSource.defaultFloatPref(this.session2.linkText(), routing.thresholdCurve);
            scheduler.put(threshold);
            storage.setThreshold(threshold);
            Slot<Float> range = dataSource.defaultFloatPref(this.session2.helpText(), routing.ratioCurve);
            scheduler.put(range);
            storage.setRange(range);
            Slot<Boolean> bypass = dataSource.booleanPref(this.session2.outputText(), false);
            scheduler.put(bypass);
            storage.setEnabled(bypass);
            graph.addPoint(0f, bypass);
            return storage;
        }
        return null;
    }

    @Override
    public final EqualizerModel createBusSlot() {
        // Always returns null, so this pipeline supplies no bus-slot equalizer.
        return null;
    }

    @Override
    public final MuteGroups createGroups() {
        // Returns null when section 14 is absent.
        if (!hasEntry(14)) return null;
        MixerBase mixer = this.session;
        ParamCurveSet routing = mixer.routing;
        Registry scheduler = mixer.scheduler;
        PrefFactory dataSource = mixer.dataSource;
        MuteGroups ret = new MuteGroups();
        Bus matrixModel = mixer.model.dcaBus;
        // One DCA assignment slot per DCA in mixer.model.dcaBus, indexed by DCA number.
        Slot<Boolean> gg[] = new Slot[matrixModel.count];
        for (int i = 0; i < gg.length; i++) {
            Slot<Boolean> mode = dataSource.booleanPref(this.session2.cellText(i), false);
            scheduler.put(mode);
            gg[i] = mode;
        }
        ret.setDcaSlots(gg);
        MuteGroupBase mg[] = mixer.muteGroups;
        // A null muteGroups array yields an empty slot array, so setMuteSlots still receives a
        // non-null array.
        int muteGroupCount = mg == null ? 0 : mg.length;
        Slot<Boolean> bg[] = new Slot[muteGroupCount];
        for (int i = 0; i < muteGroupCount; i++) {
            Slot<Boolean> mode = dataSource.booleanPref(this.session2.segmentText(i), false);
            scheduler.put(mode);
            bg[i] = mode;
        }
        // Each DCA and mute slot gets a GroupSelectionListener holding the full array of its own
        // kind plus the slot itself, so DCA and mute slots never share a listener array.
        // ChannelStateListener reads these arrays by group index as dcaSlots[i] and muteSlots[i].
        for (int i = 0; i < gg.length; i++) gg[i].addListener(new GroupSelectionListener(gg, gg[i]));
        for (int i = 0; i < bg.length; i++) bg[i].addListener(new GroupSelectionListener(bg, bg[i]));
        ret.setMuteSlots(bg);
        return ret;
    }

    @Override
    public final RoutingState createStats() {
        RoutingState stats = super.createStats();
        // The base class builds the stats and then its index is replaced with cachedLevel.
        stats.index = this.cachedLevel;
        return stats;
    }

    @Override
    public final BindableSetting createMeter() {
        if (hasEntry(16)) {
            ParamCurveSet routing = this.session.routing;
            StereoLinker bindable = new StereoLinker(this);
            // Odd-index strips reuse previousOutput's link.enabled holder instead of making one,
            // so both strips of the pair read and write one value. Even-index strips get a fresh
            // holder starting at false. DspStateListener listens on these holders for every second
            // strip.
            if (this.index % 2 == 1) {
                bindable.setEnabled(this.previousOutput.link.enabled);
            } else {
                bindable.setEnabled(new ValueHolder<Boolean>(false));
            }
            return bindable;
        }
        return null;
    }

    @Override
    public final TrackBuilder<?> createFilter() {
        // A new EffectNodeBuilder is returned on every call, with no section check.
        return new EffectNodeBuilder(this);
    }

    @Override
    public final Equalizer createPan() {
        // Built when either section 3 or section 17 is present; each call makes a new
        // InputGroupBuilder.
        if (hasEntry(3) || hasEntry(17)) {
            return new InputGroupBuilder(this).build();
        }
        return null;
    }

    @Override
    public final IndexedEqualizer createRawEq() {
        if (hasEntry(11)) {
            MixerBase mixer = this.session;
            ParamCurveSet routing = mixer.routing;
            PrefFactory dataSource = mixer.dataSource;
            IndexedEq eq = new IndexedEq(this.output);
            // The mode slot defaults to 1. It is bound through ThemeSupport.configureRoute rather than the
            // scheduler, and it shares its key with the QuickChannel trigger.
            Slot<Integer> trigger = dataSource.intPref(NetHeaderBase.formatTriple(1036, this.session2.getBaseOffset(), 1), 1, new EffectDispatcher(11));
            ThemeSupport.configureRoute(eq, trigger);
            eq.mode = trigger;
            PrefFactory prefs = mixer.dataSource;
            Registry scheduler = mixer.scheduler;
            GraphicEq graphicEq = new GraphicEq(GraphicEq.DEFAULT);
            // The graphic EQ's enable flag has its own session2 key, separate from the FBA enable
            // key 10264.
            Slot<Boolean> graphicOn = prefs.booleanPref(this.session2.errorText(), false);
            scheduler.put(graphicOn);
            graphicEq.setEnabled(graphicOn);
            ArrayList<Slot<Float>> gains = new ArrayList<>();
            // One gain slot per band in GraphicEq.DEFAULT, with the band index as the key
            // argument.
            for (int i = 0; i < graphicEq.bands.length; i++) {
                Slot<Float> gain = prefs.defaultFloatPref(this.session2.indexLabel(i), routing.offsetCurve);
                gains.add(gain);
                scheduler.put(gain);
            }
            graphicEq.setLevels(gains);
            eq.graphicEq = graphicEq;
            // A separate InputGroupBuilder instance from the one createEqualizer uses.
            eq.parametricEq = new InputGroupBuilder(this).build();
            SliderView element = new SliderView(this);
            TreeNode b = element.info();
            b.key = "fba";
            b.name = "FBA";
            b.category = 4;
            Slot<Boolean> bypass = prefs.booleanPref(NetHeaderBase.formatTriple(10264, this.session2.getBaseOffset(), 0), false);
            scheduler.put(bypass);
            element.setEnabled(bypass);
            // The feedback monitor is keyed with formatPair rather than formatTriple. It is
            // registered with the scheduler and also watched by a FeedbackWatcher tied to this
            // element.
            IntParam feedbackMon = new IntParam(scheduler, NetHeaderBase.formatPair(7948, this.session2.getBaseOffset()), 0, 1, null);
            scheduler.put(feedbackMon);
            element.stepCounter = feedbackMon;
            element.frozen = new ValueHolder<>(false);
            element.watcher = new FeedbackWatcher(feedbackMon, element);
            // The three sliders go through ObjectFactory.bindFloatParameter, which receives the
            // curve name, prefs, key and scheduler, so they are not put on the scheduler here.
            element.widthSlider = ObjectFactory.bindFloatParameter(routing, "fbaAg", prefs, NetHeaderBase.formatTriple(10260, this.session2.getBaseOffset(), 0), scheduler);
            element.heightSlider = ObjectFactory.bindFloatParameter(routing, "fbaAq", prefs, NetHeaderBase.formatTriple(10261, this.session2.getBaseOffset(), 0), scheduler);
            element.angleSlider = ObjectFactory.bindFloatParameter(routing, "fbaRecovery", prefs, NetHeaderBase.formatTriple(7950, this.session2.getBaseOffset(), 0), scheduler);
            // Sixteen bands are built. Each band's gain and Q are preferences keyed 10257 and
            // 10258 with the band index as third field, e.g. band 3 uses formatTriple(10257, base,
            // 3). Its frequency and mode are local numeric holders starting at 0 that are neither
            // preferences nor registered.
            ParametricBand[] bands = new ParametricBand[16];
            for (int i = 0; i < bands.length; i++) {
                ParametricBand band = new ParametricBand(i, element);
                band.setFreq(NullSafeDelegate.of(ValueHolder.createNumeric(0.0F, routing.outputCurve)));
                band.setGain(prefs.defaultFloatPref(NetHeaderBase.formatTriple(10257, this.session2.getBaseOffset(), i), routing.getCurve("fbaGain")));
                scheduler.put(band.gain);
                band.setQ(prefs.defaultFloatPref(NetHeaderBase.formatTriple(10258, this.session2.getBaseOffset(), i), routing.getCurve("fbaQ")));
                scheduler.put(band.q);
                NumericValue f = ValueHolder.createNumeric(0, routing.getCurve("fbaM"));
                band.bindTyped(ParamKeys.MODE, f);
                bands[i] = band;
            }
            element.setBands(bands);
            eq.feedbackAnalyzer = element;
            // The eq listens on the trigger and is then called once with the trigger's current
            // value and null, so its starting state follows the slot before any change arrives.
            trigger.addListener(eq);
            eq.onChanged(trigger.get(), null);
            return eq;
        }
        return null;
    }

    @Override
    public final PreFilterSection createPreampSource() {
        // For section 0 the preamp has gain and on bound by key, plus one low-cut band whose
        // frequency and enable are separate preferences.
        if (hasEntry(0)) {
            MixerBase mixer = this.session;
            ParamCurveSet routing = mixer.routing;
            Registry scheduler = mixer.scheduler;
            PrefFactory dataSource = mixer.dataSource;
            DefaultDynamics storage = new DefaultDynamics();
            Slot<Float> gain = dataSource.defaultFloatPref(this.session2.headerText(), routing.stepCurve);
            scheduler.put(gain);
            storage.bindTyped(ParamKeys.GAIN, gain);
            Slot<Boolean> bypass = dataSource.booleanPref(this.session2.noteText(), false);
            scheduler.put(bypass);
            storage.bindTyped(ParamKeys.ON, bypass);
            ParametricBand.LowcutBand value3 = new ParametricBand.LowcutBand();
            storage.setFilters(new Band[]{value3});
            Slot<Float> hpfCutoff = dataSource.defaultFloatPref(this.session2.footerText(), routing.widthCurve);
            scheduler.put(hpfCutoff);
            value3.setFreq(hpfCutoff);
            Slot<Boolean> hpfEnabled = dataSource.booleanPref(this.session2.sectionTitle(), false);
            scheduler.put(hpfEnabled);
            value3.setEnabled(hpfEnabled);
            return storage;
        }
        return null;
    }

    @Override
    public final Slot<Boolean> createBypass() {
        // Section 8 gives a boolean slot keyed by stateText, registered with this.engine like the
        // delay time.
        if (hasEntry(8)) {
            Slot<Boolean> mute = (this.session).dataSource.booleanPref(this.session2.stateText(), false);
            this.engine.put(mute);
            return mute;
        }
        return null;
    }
}
