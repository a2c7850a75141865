/*
 * Builds the section models of one mixer channel strip. Each create method returns a section, or
 * null or an empty array, depending on whether hasEntry reports a given number for this strip. The
 * numbers checked, 0 to 13, are the same ones used as route ids in CompressorProcessorFactory,
 * which passes its routing page in as the Dispatcher. Most sections make preference-backed slots
 * through the session's dataSource and register each with the scheduler Registry via put;
 * createBypass registers with engine instead. session2 supplies the per-channel keys and must be
 * set, as createStrip does, before any create method runs.
 */
package blob.compressor;

import blob.fxpanel.ObjectFactory;
import blob.binding4.BitFlagProperty;
import blob.binding4.NullSafeDelegate;
import blob.channel6.ChannelInfoBuilder;
import blob.channel6.InputGroupBuilder;
import blob.channel6.LevelBuilder;
import blob.channel6.PreampBuilder;
import blob.channel6.SendsModelBuilder;
import blob.channel6.SidechainFactory;
import blob.dispatch2.Registry;
import blob.dynamics.ui.GateController;
import blob.dynamics.ui.GateViewFactory;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.ModuleParams;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.dynamics13.ModeSelector;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.IndexedEqualizer;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.slider2.ControlBinder;
import blob.slider2.DualSliderBinder;
import blob.slider2.SliderView;
import blob.keyproviders.BusKeyProvider;
import blob.metering.KeyFormat;
import blob.layout.LayoutStrip;
import blob.items.ThemeSupport;
import blob.mixer11.MixerApp;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.mixer4.AmmTrackFactory;
import blob.sections.MixModeChannelStrip;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.param.curve.ParamCurveSet;
import blob.param4.Parameter2;
import blob.pipeline.BasePipeline;
import blob.routing21.Dispatcher;
import blob.binding7.Slot;
import blob.strips4.StripBuilder;
import blob.driver2.TextLayoutBuilder;
import blob.mixer27.Channel;
import blob.tree.TreeNode;
import blob.pref.NumericValue;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;
import blob.wing.ForwardingSource;

public final class CompressorPlugin
        extends BasePipeline<MixerApp, TextLayoutBuilder> {
    public CompressorPlugin(StripBuilder builder, Bus bus, Dispatcher r) {
        super(builder, bus, r);
    }

    @Override
    public final int computeLevel() {
        return session2.getChannelIndex();
    }

    @Override
    public final ChannelSection createSettings() {
        ChannelInfoBuilder sb = new ChannelInfoBuilder(this, describe(), 2);
        // Entry 1 only turns on the builder's enabled flag; the settings section is built either
        // way.
        if (hasEntry(1)) {
            sb.enabled = true;
        }
        return sb.build();
    }

    @Override
    public final DelaySection createDelay() {
        MixerBase app = session;
        // Entry 8 is tested first, so when both 8 and 9 are present the hold curve wins. The two
        // branches differ only in which mixer curve scales the time slot; both take their keys
        // from iconName and hintText.
        if (hasEntry(8)) {
            Parameter2 param = mixer.holdCurve;
            Registry r = app.scheduler;
            PrefFactory pf = app.dataSource;
            DelaySection section = new DelaySection();
            // Enabled defaults to false, and each pref is registered with the scheduler before it
            // is handed to the section.
            Slot<Boolean> enabled = pf.booleanPref(session2.iconName(), false);
            r.put(enabled);
            section.setEnabled(enabled);
            Slot<Float> time = pf.floatPref(session2.hintText(), param);
            r.put(time);
            section.setTime(time);
            return section;
        } else if (hasEntry(9)) {
            Parameter2 param = mixer.delayCurve;
            Registry r = app.scheduler;
            PrefFactory pf = app.dataSource;
            DelaySection section = new DelaySection();
            Slot<Boolean> enabled = pf.booleanPref(session2.iconName(), false);
            r.put(enabled);
            section.setEnabled(enabled);
            Slot<Float> time = pf.floatPref(session2.hintText(), param);
            r.put(time);
            section.setTime(time);
            return section;
        } else {
            // Without entry 8 or 9 the strip gets no delay section.
            return null;
        }
    }

    @Override
    public final Compressor createDynamics() {
        // No dynamics section is ever built here; the CompressorControls come from createMidEq.
        return null;
    }

    @Override
    public final IndexedEqualizer createMidEq() {
        if (!hasEntry(4)) {
            return null;
        }
        // The CompressorBindings module supplies the bind methods and, through its bus field, the
        // curve set that scales every control below.
        ModuleParams processorModule = new CompressorBindings(this);
        ParamCurveSet paramCurveSet = processorModule.bus;
        CompressorControls controls = new CompressorControls(output, paramCurveSet);

        // Each control is bound to a session2 key and then registered under a short name with
        // bindValue. enabled is also added to the graph as the point at 0.
        controls.enabled = processorModule.bindBoolean(session2.suffixText(), false);
        controls.bindValue("on", controls.enabled);
        controls.graph.addPoint(0f, controls.enabled);

        controls.threshold = processorModule.bindFloat(session2.trailingText(), paramCurveSet.depthCurve);
        controls.bindValue("cThr", controls.threshold);
        controls.attack = processorModule.bindFloat(session2.tooltip(), paramCurveSet.gainCurve);
        controls.bindValue("cAttack", controls.attack);
        controls.release = processorModule.bindFloat(session2.subtitle(), paramCurveSet.panCurve);
        controls.bindValue("cRelease", controls.release);
        controls.gain = processorModule.bindFloat(session2.queryText(), paramCurveSet.releaseCurve);
        controls.bindValue("cGain", controls.gain);
        controls.ratio = processorModule.bindFloat(session2.quoteText(), paramCurveSet.levelCurve);
        controls.bindValue("cRatio", controls.ratio);
        controls.mono = processorModule.bindBoolean(session2.pathText(), false);
        controls.bindValue("cKnee", controls.mono);

        // The parallel group holds its own on switch and its wet and dry levels, and wet and dry
        // both use the dw curve. The group is stored in node and added as a child of controls.
        DataModelNode group = new DataModelNode();
        {
            TreeNode n = group.getModel();
            n.key = "parallel";
        }
        {
            Slot param = processorModule.bindBoolean(session2.getSecondaryM(), false);
            {
                group.bindTyped(ParamKeys.ON, param);
            }
        }
        {
            Slot param = processorModule.bindFloat(session2.getSecondaryX1(), paramCurveSet.getCurve("dw"));
            {
                group.bindTyped(ParamKeys.CompressorKeys.MixKeys.WET, param);
            }
        }
        {
            Slot param = processorModule.bindFloat(session2.getSecondaryO(), paramCurveSet.getCurve("dw"));
            {
                group.bindTyped(ParamKeys.CompressorKeys.MixKeys.DRY, param);
            }
        }

        controls.node = group;
        controls.addContainerChild(group, false);
        controls.sidechain = new SidechainFactory(this, session2.getRangeHolder()).build();

        // The mode slot defaults to 0 on the cm curve. It is wrapped in a BusBinding that carries
        // this output's channel index, so every write through it goes via setBusValue and may send
        // a stored type-7 preset instead of storing a value.
        Slot paramc = processorModule.bindInt(session2.getSecondaryE0(), 0, paramCurveSet.getCurve("cm"));
        ForwardingSource<Integer, Integer> modeInput = new CompressorBindings.BusBinding(output.channelState.index, processorModule.module, paramc);
        ThemeSupport.configureRoute(controls, modeInput);
        controls.typeIndex = modeInput;

        // These three reuse the same slot objects as attack, release and threshold. The knee,
        // sensitivity and ducker threshold therefore always change together with those compressor
        // controls.
        controls.kneeWidth = controls.attack;
        controls.sensitivity = controls.release;
        controls.duckerThreshold = controls.threshold;

        controls.duckerRange = processorModule.bindFloat(session2.getSecondaryN3(), paramCurveSet.ratioCurve);
        controls.bindValue("dRange", controls.duckerRange);

        // Unlike the other controls, the hold key is built with KeyFormat.quad from the channel
        // index rather than taken from session2.
        controls.duckerHold = processorModule.bindFloat(KeyFormat.quad(1545, 1570, session2.getChannelIndex(), 0), paramCurveSet.sustainCurve);
        controls.bindValue("dHold", controls.duckerHold);

        controls.inputGain = processorModule.bindFloat(session2.getSecondaryX2(), paramCurveSet.getCurve("lInLvl"));
        controls.bindValue("lInput", controls.inputGain);
        controls.limit = processorModule.bindBoolean(session2.getSecondaryC1(), false);
        controls.bindValue("lMode", controls.limit);

        controls.transientEnabled = processorModule.bindBoolean(session2.getSecondaryN(), false);
        controls.bindValue("oTransient", controls.transientEnabled);
        controls.burn = processorModule.bindBoolean(session2.getSecondaryA(), false);
        controls.bindValue("oBurn", controls.burn);
        controls.peak = processorModule.bindBoolean(session2.getSecondaryT(), false);
        controls.bindValue("miPeak", controls.peak);
        controls.optoEnabled = processorModule.bindBoolean(session2.getSecondaryT2(), false);
        controls.bindValue("optoTronikLimit", controls.optoEnabled);
        controls.optoLimitLevel = processorModule.bindFloat(session2.getSecondaryO1(), paramCurveSet.getCurve("oTPr"));
        controls.bindValue("optoTronikPeakReduction", controls.optoLimitLevel);
        controls.gainLevel = processorModule.bindFloat(session2.getSecondaryV2(), paramCurveSet.getCurve("oTe"));
        controls.bindValue("optoTronikEmphasis", controls.gainLevel);

        // Attaching, then calling onValueChanged with the current mode, applies the stored mode
        // once at build time. It comes after every field above is assigned, so that call sees the
        // finished controls.
        modeInput.attach(controls);
        controls.onValueChanged(modeInput.get(), null);

        return controls;
    }

    @Override
    public final void onBuilt(ProcessorModule module) {
        // Only the mix strips get the mix mode toggle, which starts on, and the optional bus
        // config node.
        if (location == project.mixBus) {
            MixModeChannelStrip main = (MixModeChannelStrip) output.main;
            {
                // The toggle is assigned to mixModeToggle inside the bindValue call, so the attach
                // below sees it. The returned object's name is set to Mix Mode.
                ValueHolder op = new ValueHolder(Boolean.TRUE);
                main.bindValue("mm", main.mixModeToggle = op).name = "Mix Mode";
            }
            {
                main.mixModeToggle.attach(main);
            }
            MixerBase app = session;
            ParamCurveSet lbl = app.routing;
            Registry r = app.scheduler;
            PrefFactory pf = app.dataSource;
            String busKey = ((BusKeyProvider) session2).busConfigKey();
            DataModelNode busConfig;
            // When session2 gives no bus config key, no node is added. Otherwise the type pref is
            // scoped to that key, defaults to 0 on the bt curve and is registered with the
            // scheduler.
            if (busKey == null) {
                busConfig = null;
            } else {
                busConfig = new DataModelNode();
                TreeNode n = busConfig.getModel();
                n.key = "busCfg";
                n.category = 2;
                n.name = "Bus config";
                Slot type = pf.scopedIntPref(busKey, 0, lbl.getCurve("bt"));
                busConfig.bindTyped(ParamKeys.TYPE, type);
                r.put(type);
            }
            if (busConfig != null) {
                module.root.addContainerChild(busConfig, false);
            }
        }
        // The AMM track needs both active and entry 13. It is added under the AMM key with
        // category 23.
        if (active && hasEntry(13)) {
            AmmTrackFactory factory = new AmmTrackFactory(this, session2);
            Channel track = factory.createChannel();
            {
                TreeNode n = track.getModel();
                n.category = 23;
            }
            output.root.addNamed(track, ParamKeys.AmmKeys.AMM);
        }
    }

    @Override
    public final EqualizerBase createPostFader() {
        if (!hasEntry(2)) {
            return null;
        }
        // createPostFader and createHighEq share entry 2 and split on getSecondaryI. When it is
        // null the gate view is returned here; otherwise createHighEq returns the gate controller.
        // At most one of the two is ever non-null.
        Object h = session2.getSecondaryI();
        if (h != null) {
            return null;
        }
        return new GateViewFactory<>(this).build();
    }

    @Override
    public final IndexedEqualizer createHighEq() {
        if (!hasEntry(2)) {
            return null;
        }
        Object h = session2.getSecondaryI();
        if (h != null) {
            return new GateController<>(this).build();
        }
        return null;
    }

    @Override
    public final EqualizerModel createBusSlot() {
        return null;
    }

    @Override
    public final IndexedEqualizer createRawGeq() {
        if (!hasEntry(11)) {
            return null;
        }
        MixerBase app = session;
        ParamCurveSet lbl = app.routing;
        Registry r = app.scheduler;
        PrefFactory pf = app.dataSource;
        // The controller holds two views, the channel level slider and a 16-band slider view. The
        // mode read below decides which of them becomes the processor's eq2.
        ControlBinder controller = new ControlBinder(output);
        controller.channelSlider = new LevelBuilder(this).build();
        SliderView sv = new SliderView(this);

        sv.setSource(controller.channelSlider.levels);

        sv.widthSlider = ObjectFactory.bindFloatParameter(lbl, "fbaAg", pf, KeyFormat.quad(3850, 3866, session2.getChannelIndex(), 0), r);
        sv.heightSlider = ObjectFactory.bindFloatParameter(lbl, "fbaAq", pf, KeyFormat.quad(3851, 3867, session2.getChannelIndex(), 0), r);
        sv.angleSlider = ObjectFactory.bindFloatParameter(lbl, "fbaRecovery", pf, KeyFormat.quad(3845, 3861, session2.getChannelIndex(), 0), r);
        sv.offsetSlider = ObjectFactory.bindFloatParameter(lbl, "fbaResp", pf, KeyFormat.quad(3844, 3860, session2.getChannelIndex(), 0), r);
        // stepCounter is one resource pref, defaulting to 0, that backs two BitFlagProperty views
        // with flag arguments 2 and 1. The colour picker and the enabled toggle therefore share
        // its stored value.
        sv.stepCounter = pf.resourcePref(0, KeyFormat.quad(3843, 3859, session2.getChannelIndex(), 0));
        r.put(sv.stepCounter);
        sv.colorPicker = new BitFlagProperty(2, sv.stepCounter);
        sv.enabledToggle = new BitFlagProperty(1, sv.stepCounter);

        controller.sliderView = sv;
        ParametricBand[] ps = new ParametricBand[16];
        // Each band's frequency is a plain numeric holder at 0 on the output curve and is not
        // stored as a pref. Gain, Q and mode are keyed per band index i and registered.
        for (int i = 0; i < 16; ++i) {
            ParametricBand sr = new ParametricBand(i, sv);
            sr.setFreq(NullSafeDelegate.of(ValueHolder.createNumeric(0f, lbl.outputCurve)));
            sr.setGain(ObjectFactory.bindFloatParameter(lbl, "fbaGain", pf, KeyFormat.quad(3847, 3863, session2.getChannelIndex(), i), r));
            sr.setQ(ObjectFactory.bindFloatParameter(lbl, "fbaQ", pf, KeyFormat.quad(3848, 3864, session2.getChannelIndex(), i), r));
            Slot modeSlot = pf.scopedIntPref(KeyFormat.quad(3849, 3865, session2.getChannelIndex(), i), 0, lbl.getCurve("fbaM"));
            r.put(modeSlot);
            sr.bindTyped(ParamKeys.MODE, modeSlot);
            ps[i] = sr;
        }
        sv.setBands(ps);

        // The mode value lives in a holder created here, starting at 0, rather than in a pref.
        // With 0 the channel levels view is chosen.
        NumericValue p = ValueHolder.createNumeric(0, lbl.getCurve("gMod"));

        ModeSelector.ModeSetting scr = new ModeSelector.ModeSetting(p, 6, app, output.channelState.index);
        ThemeSupport.configureRoute(controller, scr);
        controller.listener = scr;

        scr.attach(controller);
        // Mode is read once, so the view chosen below is fixed by its value at build time.
        int mode = (Integer) scr.get();
        ProcessorModule processor = controller.owner;

        // mode 4 shows the per-band slider view instead of the channel levels
        if (mode == 4) {
            processor.setEq2(controller.sliderView);
        } else {
            processor.setEq2(controller.channelSlider);
        }

        return controller;
    }

    @Override
    public final MuteGroups createGroups() {
        if (!hasEntry(10)) {
            return null;
        }
        MixerBase app = session;
        // The DCA count comes from the layout model's dcaBus, and the mute count comes from the
        // app's muteGroups. A count of 0 yields an empty slot array.
        int dcaCount = ((LayoutStrip) ((MixerApp) app).model).dcaBus.count;
        int muteCount = ((MixerApp) app).muteGroups.length;
        Registry r = app.scheduler;
        MuteGroups proc = new MuteGroups();
        {
            Slot<Boolean>[] params = new Slot[dcaCount];
            for (int i = 0; i < dcaCount; ++i) {
                // Each DCA and each mute group gets its own pref, false by default, keyed by index
                // through session2 and registered before being stored.
                Slot param = app.dataSource.booleanPref(session2.cellText(i), false);
                {
                    r.put(param);
                }
                params[i] = param;
            }
            proc.setDcaSlots(params);
        }
        {
            Slot<Boolean>[] mutes = new Slot[muteCount];
            for (int i = 0; i < muteCount; ++i) {
                Slot param = app.dataSource.booleanPref(session2.segmentText(i), false);
                {
                    r.put(param);
                }
                mutes[i] = param;
            }
            proc.setMuteSlots(mutes);
        }
        return proc;
    }

    @Override
    public final RoutingState createStats() {
        RoutingState stats = super.createStats();
        // Replaces the index set by the base stats with cachedLevel.
        stats.index = cachedLevel;
        return stats;
    }

    @Override
    public final InsertEffect[] createRouting() {
        if (!hasEntry(7)) {
            // A missing entry gives an empty array here, not null as in most other methods.
            return new InsertEffect[0];
        }
        MixerBase app = session;
        Registry r = app.scheduler;
        PrefFactory pf = app.dataSource;
        DualSliderBinder scr = new DualSliderBinder(output, app);
        {
            Slot<Boolean> enabled = pf.booleanPref(session2.badgeText(), false);
            r.put(enabled);
            {
                scr.setEnabled(enabled);
            }
        }
        return new InsertEffect[]{scr};
    }

    @Override
    public final Slot<Boolean> createBypass() {
        // Bypass is built for every strip, with no entry check, and it is registered with engine
        // rather than with the scheduler.
        Slot<Boolean> param = session.dataSource.booleanPref(session2.stateText(), false);
        {
            engine.put(param);
        }
        return param;
    }

    @Override
    public final Equalizer createPan() {
        if (!hasEntry(3)) {
            return null;
        }
        return new InputGroupBuilder(this).build();
    }

    @Override
    public final PreFilterSection createPreampSource() {
        if (!hasEntry(0)) {
            return null;
        }
        PreampBuilder st = new PreampBuilder(this);
        {
            // Phase, gain and fine controls are all switched on for every preamp built here.
            st.phaseEnabled = true;
            st.gainEnabled = true;
            st.fineEnabled = true;
        }
        return st.build();
    }

    @Override
    public final TrackBuilder<?> createFilter() {
        // The sends builder is returned unbuilt for every strip; entries 5, 12 and 6 only set its
        // flags.
        SendsModelBuilder b = new SendsModelBuilder(this);
        if (hasEntry(5)) {
            b.routeSends = true;
        }
        if (hasEntry(12)) {
            b.sendsChanged = true;
        }
        if (hasEntry(6)) {
            b.fixedLayout = true;
        }
        return b;
    }
}
