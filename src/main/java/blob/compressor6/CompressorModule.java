/*
 * A channel-strip pipeline whose create hooks each build one section of the strip. Most hooks
 * return null, or an empty array for routing, unless hasEntry reports the matching feature index.
 * Every slot gets its address key from session2, the ChannelLabels object the supplier returns in
 * the constructor. Slots made through the session's dataSource are put into the session's
 * scheduler registry; createBypass is the exception and uses engine. createMidEq builds the large
 * dynamics model, binding each named value and then applying the current mode once everything
 * exists.
 */
package blob.compressor6;

import blob.mixaddr.ChannelAddresses;
import blob.dispatch2.Registry;
import blob.amm.AmmModule;
import blob.binding4.NotBinding;
import blob.channel6.ChannelInfoBuilder;
import blob.channel6.SendsModelBuilder;
import blob.channel6.InputGroupBuilder;
import blob.channel6.LevelBuilder;
import blob.channel6.PreampBuilder;
import blob.channel6.RouteInsertModel;
import blob.channel6.SidechainFactory;
import blob.mixer20.Bus;
import blob.grouping.PairSwitch;
import blob.param.curve.ParamCurveSet;
import blob.dynamics13.ModeSelector;
import blob.dynamics13.DynamicsModel;
import blob.equalizer3.Equalizer;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.dynamics.ui.GateViewFactory;
import blob.dynamics.ui.GateController;
import blob.equalizer7.IndexedEqualizer;
import blob.console3.ChannelLabels;
import blob.console3.PresetFields;
import blob.items.ThemeSupport;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.tree.TreeNode;
import blob.param4.Parameter2;
import blob.pipeline.BasePipeline;
import blob.pref.PrefFactory;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.util2.Supplier;
import blob.routingtemplate.RoutingTemplate;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.MuteGroups;
import blob.wing.ForwardingSource;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.binding7.Slot;
import blob.strips4.StripBuilder;
import blob.mixer15.TrackBuilder;

public final class CompressorModule extends BasePipeline<MixerBase<?>,ChannelLabels> {

    /**
     * super runs first with the builder, bus and template. Only after that is the supplier called
     * with this, so the supplier sees an object whose session2 is not yet set.
     */
    public CompressorModule(StripBuilder builder, Bus bus, RoutingTemplate template, Supplier.Mapper factory) {
        super(builder, bus, template);
        // The factory result is cast to ChannelLabels, so a factory returning any other type
        // fails here with ClassCastException while the strip is being constructed.
        session2 = (ChannelLabels) factory.get(this);
    }

    /**
     * The level is the channel index reported by the labels object; nothing here is derived from
     * the bus.
     */
    @Override
    public final int computeLevel() {
        return session2.getChannelIndex();
    }
    @Override
    public final ChannelSection createSettings() {
        // strip colour depends on the bus type
        int color;
        // Types 4 to 8 each get their own value, for example type 5 yields 0xFF0000. Every other
        // type, including 0 to 3, falls through to 0x00FF00.
        switch (location.type) {
        case 5:   color = 0xFF0000; break;
        case 4:   color = 0xFFFF00; break;
        case 6:   color = 0x00FFFF; break;
        case 7:   color = 0xFF00FF; break;
        case 8:   color = 0x0000FF; break;
        default:  color = 0x00FF00; break;
        }
        var ses = new ChannelInfoBuilder(this, describe(),
            color
        );
        // Only feature 1 sets enabled; without it, the builder's own default is kept.
        if (hasEntry(1)) ses.enabled = true;
        return ses.build();
    }
    @Override
    public final DelaySection createDelay() {
        // Feature 12 wins over 13, so a strip with both uses holdCurve. The two branches build the
        // same section: an enabled flag, off by default and keyed by iconName, and a time slot
        // keyed by hintText. They differ only in the curve that gives the time its range. With
        // neither feature present, the result is null.
        if (hasEntry(12)) {
            Parameter2 x = mixer.holdCurve;
            MixerBase<?> e = session;
            Registry r = e.scheduler;
            PrefFactory p = e.dataSource;
            DelaySection section = new DelaySection();
            Slot<Boolean> on = p.booleanPref(session2.iconName(), false);
            // Each slot is registered with the scheduler before the section gets it; the time slot
            // below follows the same order.
            r.put(on);
            section.setEnabled(on);
            Slot<Float> time = p.floatPref(session2.hintText(), x);
            r.put(time);
            section.setTime(time);
            return section;
        } else if (hasEntry(13)) {
            Parameter2 x = mixer.delayCurve;
            MixerBase<?> e = session;
            Registry r = e.scheduler;
            PrefFactory p = e.dataSource;
            DelaySection section = new DelaySection();
            Slot<Boolean> on = p.booleanPref(session2.iconName(), false);
            r.put(on);
            section.setEnabled(on);
            Slot<Float> time = p.floatPref(session2.hintText(), x);
            r.put(time);
            section.setTime(time);
            return section;
        } else return null;
    }
    /**
     * Always null here; the threshold, attack, release and ratio values are bound by createMidEq
     * instead.
     */
    @Override
    public final Compressor createDynamics() {
        return null;
    }
    @Override
    public final IndexedEqualizer createMidEq() {
        // Without feature 9, nothing is built and null is returned.
        if (hasEntry(9)) {
        } else return null;
        // The ModeSelector provides both the bind helpers and the curve set. Each bindX call keys
        // a slot by a session2 address and, for numbers, takes its range from a curve.
        ModeSelector binder = new ModeSelector(this);
        ProcessorModule processor = this.output;
        ParamCurveSet curves = binder.curves;
        DynamicsModel model = new DynamicsModel(processor, curves);
        // The slot is stored in model.enabled inside the bind call, so the next line can read it
        // back and add it to the graph at point 0.
        model.bindValue("on", model.enabled = binder.bindBoolean(session2.suffixText(), false));
        Slot<Boolean> enabled = model.enabled;
        model.graph.addPoint(0.0F, enabled);
        model.bindValue("cThr", model.threshold = binder.bindFloat(session2.trailingText(), curves.thresholdCurve));
        model.bindValue("cAttack", model.attack = binder.bindFloat(session2.tooltip(), curves.attackCurve));
        model.bindValue("cRelease", model.release = binder.bindFloat(session2.subtitle(), curves.releaseCurve));
        model.bindValue("cGain", model.gain = binder.bindFloat(session2.queryText(), curves.gainCurve));
        model.bindValue("cRatio", model.ratio = binder.bindFloat(session2.quoteText(), curves.ratioCurve));
        model.bindValue("cKnee", model.mono = binder.bindBoolean(session2.pathText(), false));
        // The parallel node groups an on flag with dry and wet amounts, which both use the dw
        // curve. It is stored as model.node and also added as a container child with false as the
        // flag.
        DataModelNode parallel = new DataModelNode();
        parallel.getNode().key = "parallel";
        Slot parallelOn = binder.bindBoolean(session2.getSecondaryM(), false);
        parallel.bindTyped(ParamKeys.ON, parallelOn);
        Slot dry = binder.bindFloat(session2.getSecondaryO(), curves.getCurve("dw"));
        parallel.bindTyped(ParamKeys.CompressorKeys.MixKeys.DRY, dry);
        Slot wet = binder.bindFloat(session2.getSecondaryX1(), curves.getCurve("dw"));
        parallel.bindTyped(ParamKeys.CompressorKeys.MixKeys.WET, wet);
        model.node = parallel;
        model.addContainerChild(parallel, false);
        PresetFields sidechain = session2.getRangeHolder();
        // The sidechain section is built from session2's range holder, not from the ModeSelector.
        model.sidechain = new SidechainFactory(this, sidechain).build();
        // The mode slot starts at 0 with its range from the cm curve. ModeSetting wraps it with 7,
        // the selector's mixer and the output channel's index, and the result serves as both the
        // route source and model.typeIndex.
        Slot mode = binder.bindInt(session2.getSecondaryE0(), 0, curves.getCurve("cm"));
        int index = this.output.channelState.index;
        MixerBase owner = binder.mixer;
        ForwardingSource modeSelector = new ModeSelector.ModeSetting(mode, 7, owner, index);
        ThemeSupport.configureRoute(model, modeSelector);
        model.typeIndex = modeSelector;
        // The remaining keys, with the d, l, o, mi and optoTronik prefixes, bind further values.
        // Several of them reuse the attack, release, threshold and ratio curves; the others take
        // their own named curves.
        model.bindValue("dAttack", model.kneeWidth = binder.bindFloat(session2.getSecondaryV(), curves.attackCurve));
        model.bindValue("dRelease", model.sensitivity = binder.bindFloat(session2.getSecondaryH2(), curves.releaseCurve));
        model.bindValue("dThr", model.duckerThreshold = binder.bindFloat(session2.getSecondaryV1(), curves.thresholdCurve));
        model.bindValue("dRange", model.duckerRange = binder.bindFloat(session2.getSecondaryN3(), curves.ratioCurve));
        model.bindValue("dHold", model.duckerHold = binder.bindFloat(session2.getSecondaryS0(), curves.attackCurve));
        model.bindValue("lRatio", model.modeOption = binder.bindInt(session2.getSecondaryF(), 0, curves.getCurve("lrc")));
        model.bindValue("lAttack", model.hold = binder.bindFloat(session2.getSecondaryC2(), curves.getCurve("lAt")));
        model.bindValue("lRelease", model.depth = binder.bindFloat(session2.getSecondaryJ(), curves.getCurve("lRel")));
        model.bindValue("lMode", model.limit = binder.bindBoolean(session2.getSecondaryC1(), false));
        model.bindValue("lInput", model.inputGain = binder.bindFloat(session2.getSecondaryX2(), curves.getCurve("lInLvl")));
        model.bindValue("lOutput", model.outputGain = binder.bindFloat(session2.getSecondaryG(), curves.getCurve("lOutLvl")));
        // The link switch pairs the input and output gain slots bound just above, so it must come
        // after both of them.
        Slot<Float> input = model.inputGain;
        Slot<Float> output = model.outputGain;
        model.bindValue("lL", model.linkSwitch = new PairSwitch(input, output));
        model.bindValue("oAttack", model.sidechainLevel = binder.bindFloat(session2.getSecondaryE(), curves.getCurve("oA")));
        model.bindValue("oRecovery", model.knee = binder.bindFloat(session2.getSecondaryX(), curves.getCurve("oR")));
        model.bindValue("oTransient", model.transientEnabled = binder.bindBoolean(session2.getSecondaryN(), false));
        model.bindValue("oBurn", model.burn = binder.bindBoolean(session2.getSecondaryA(), false));
        model.bindValue("miPeak", model.peak = binder.bindBoolean(session2.getSecondaryT(), false));
        model.bindValue("miThr", model.peakThreshold = binder.bindFloat(session2.getSecondaryU(), curves.getCurve("mThr")));
        model.bindValue("miRelease", model.peakRelease = binder.bindFloat(session2.getSecondaryR2(), curves.getCurve("mRel")));
        model.bindValue("miGain", model.mix = binder.bindFloat(session2.getSecondaryY(), curves.getCurve("mOut")));
        model.bindValue("optoTronikLimit", model.optoEnabled = binder.bindBoolean(session2.getSecondaryT2(), false));
        model.bindValue("optoTronikPeakReduction", model.optoLimitLevel = binder.bindFloat(session2.getSecondaryO1(), curves.getCurve("oTPr")));
        model.bindValue("optoTronikEmphasis", model.gainLevel = binder.bindFloat(session2.getSecondaryV2(), curves.getCurve("oTe")));
        // csDist is bound only when session2 supplies an address for it; with null, model.detector
        // is not bound.
        String csDist = session2.getSecondaryW();
        if (csDist != null) {
            model.bindValue("csDist", model.detector = binder.bindInt(csDist, 0, curves.getCurve("csDist")));
        }
        // Registration and the first onValueChanged call come last, so every value bound above
        // exists when the current mode is first applied. null is passed as the second argument.
        modeSelector.attach(model);
        // The cast to Integer throws ClassCastException if the selector's get returns any other
        // type.
        model.onValueChanged((Integer) modeSelector.get(), null);
        return model;
    }
    @Override
    public final void onBuilt(ProcessorModule channel) {
        // The AMM node, with category 23, is added under the channel root only when the strip is
        // active and has feature 3. This step runs whether or not feature 15 is present.
        if (active && hasEntry(3)) {
            AmmModule mod = new AmmModule();
            mod.getNode().category = 23;
            channel.root.addNamed(mod, ParamKeys.AmmKeys.AMM);
        }
        // Without feature 15, the method stops after the AMM step.
        if (hasEntry(15)) {
        } else return;
        MixerBase<?> e = session;
        ParamCurveSet c = e.routing;
        Registry r = e.scheduler;
        PrefFactory p = e.dataSource;
        String address = session2.getSecondaryH1();
        DataModelNode ref;
        // A null bus-config address means no node is made. Otherwise a busCfg node with category 2
        // is built, carrying a scoped int type slot that starts at 0 and takes its range from the
        // bt curve.
        if (address == null) {
            ref = null;
        } else {
            ref = new DataModelNode();
            TreeNode info = ref.getNode();
            info.key = "busCfg";
            info.category = 2;
            info.name = "Bus config";
            Slot type = p.scopedIntPref(address, 0, c.getCurve("bt"));
            ref.bindTyped(ParamKeys.TYPE, type);
            r.put(type);
        }
        // Only a node that was actually built is attached to the channel root.
        if (ref != null) channel.root.addContainerChild(ref, false);
    }
    @Override
    public final EqualizerBase createPostFader() {
        if (hasEntry(2)) {
        } else return null;
        // With feature 2, a null getSecondaryI address picks GateViewFactory here. A non-null
        // address makes createHighEq build a GateController instead, so exactly one of the two
        // hooks builds a section.
        if (session2.getSecondaryI() == null) { }
        else return null;
        return new GateViewFactory<>(this).build();
    }
    @Override
    public final IndexedEqualizer createHighEq() {
        if (hasEntry(2)) {
        } else return null;
        // This is the mirror of createPostFader's check: a non-null address is required here.
        if (session2.getSecondaryI() != null) {
        } else return null;
        return new GateController<>(this).build();
    }
    @Override
    public final EqualizerModel createBusSlot() {
        // Feature 11 yields a LevelBuilder section; otherwise the result is null.
        if (hasEntry(11)) {
        } else return null;
        return new LevelBuilder(this).build();
    }
    @Override
    public final MuteGroups createGroups() {
        if (hasEntry(14)) {
        } else return null;
        MixerBase<?> e = session;
        // The DCA count is read from the session model each time this runs. With 4 DCA channels,
        // the strip gets 4 DCA flags keyed by cellText plus a fixed 8 mute flags keyed by
        // segmentText, so 12 slots are registered.
        int count = e.model.dcaBus.count;
        Registry r = e.scheduler;
        PrefFactory p = e.dataSource;
        var b = new MuteGroups();

        Slot<Boolean>[] c = new Slot[count];
        for (int i = 0; i < count; i ++) {
            Slot<Boolean> x = p.booleanPref(session2.cellText(i), false);
            c[i] = x;
            r.put(x);
        }
        b.setDcaSlots(c);

        Slot<Boolean>[] c2 = new Slot[8];
        for (int i = 0; i < 8; i ++) {
            Slot<Boolean> x = p.booleanPref(session2.segmentText(i), false);
            c2[i] = x;
            r.put(x);
        }
        b.setMuteSlots(c2);
        return b;
    }
    @Override
    public final RoutingState createStats() {
        Bus b;
        // The state takes the position and the bus. active copies the bus's stereo flag, and index
        // is cachedLevel, not a fresh computeLevel call.
        RoutingState info = new RoutingState(position, b = location);
        info.active = b.stereo;
        info.index = cachedLevel;
        return info;
    }
    @Override
    public final InsertEffect[] createRouting() {
        // Without feature 4, an empty array is returned, not null, so callers can loop over the
        // result without a check.
        if (hasEntry(4)) {
        } else return new InsertEffect[] { };
        MixerBase<?> e = session;
        Registry r = e.scheduler;
        PrefFactory p = e.dataSource;
        InsertEffect insert = new RouteInsertModel(output, e);
        Slot<Boolean> on = p.booleanPref(session2.badgeText(), false);
        r.put(on);
        // The insert's enabled state is a NotBinding around the badgeText flag, not the flag
        // itself.
        insert.setEnabled(new NotBinding(on));
        return new InsertEffect[] { insert };
    }
    @Override
    public final TrackBuilder<?> createFilter() {
        // A builder is always returned; features 7 and 8 only switch on routeSends and
        // fixedLayout.
        SendsModelBuilder track = new SendsModelBuilder(this);
        if (hasEntry(7)) track.routeSends = true;
        if (hasEntry(8)) track.fixedLayout = true;
        return track;
    }
    @Override
    public final Equalizer createPan() {
        // Feature 10 yields the InputGroupBuilder result; otherwise the result is null.
        if (hasEntry(10)) {
        } else return null;
        var f = new InputGroupBuilder(this);
        var wrap = f.build();
        return wrap;
    }
    @Override
    public final PreFilterSection createPreampSource() {
        // Feature 0 is required. Fine and gain are always on, while preamp and phase follow
        // features 6 and 5.
        if (hasEntry(0)) {
        } else return null;
        PreampBuilder<?> builder = new PreampBuilder<>(this);
        builder.fineEnabled = true;
        builder.gainEnabled = true;
        if (hasEntry(6)) builder.preampEnabled = true;
        if (hasEntry(5)) builder.phaseEnabled = true;
        return builder.build();
    }
    @Override
    public final Slot<Boolean> createBypass() {
        // Built for every strip and keyed by stateText; unlike the other slots, it is registered
        // with engine rather than the session's scheduler.
        var p = session.dataSource;
        var x = p.booleanPref(session2.stateText(), false);
        engine.put(x);
        return x;
    }
}
