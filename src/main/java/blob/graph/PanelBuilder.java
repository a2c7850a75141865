/*
 * Builds the processing sections of one channel strip, each backed by preference slots. Most
 * create methods follow one pattern. They return null when hasEntry reports the section absent.
 * Otherwise they create typed slots from the session's data source, keyed by labels from the
 * shared namer, register each slot, and bind it to a newly built module. Two methods build
 * alternative dynamics modules that share one filter chain and one enabled slot, with an integer
 * state slot whose listener handler picks the active module. Some sections are built
 * unconditionally, and two are never built.
 */
package blob.graph;

import blob.send.ChannelSend;
import blob.binding2.BindableSetting;
import blob.channel.ParamFactory;
import blob.param.curve.ParamCurveSet;
import blob.dispatch2.Registry;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DefaultDynamics;
import blob.dynamics2.DelaySection;
import blob.dynamics2.Gate;
import blob.dynamics2.ModuleParams;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SinkSection;
import blob.ember.ChannelLabels;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.IndexedEqualizer;
import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.equalizer3.GraphicEq;
import blob.equalizer3.ParametricBand;
import blob.items.ThemeSupport;
import blob.strips3.LevelStrip;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.modulefactories.ChainBuilder;
import blob.modulefactories.ModuleNodeBuilder;
import blob.modulefactories.ModuleRouteHandler;
import blob.modulefactories.SwitchFactory;
import blob.modulefactories.ToggleFactory;
import blob.netheader.MultiFactory;
import blob.param4.Parameter2;
import blob.pref.DefaultingValue;
import blob.pref.PrefFactory;
import blob.routingtemplate.RoutingTemplate;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.scales.SignalSourceList;
import blob.binding7.Slot;
import blob.sonicview.SonicViewMixer;
import blob.strings.StringDecoder;
import blob.strips4.ChannelStrip;
import blob.surface.PaflFactory;
import blob.channel11.EqDefaults;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;

import java.util.ArrayList;

public final class PanelBuilder extends ChannelStrip<SonicViewMixer> {
    /**
     * These validators go with the channel-name string preference in createSettings, and the
     * static array is shared by every instance.
     */
    public static final Validator[] defaultOptions = {new BooleanField(false), new MaxLengthValidator(8)};

    /**
     * Supplies the preference key for every slot below. It is built from this instance during
     * field initialisation, which runs after the superclass constructor.
     */
    public final ChannelLabels namer = new ChannelLabels(this);

    public PanelBuilder(RuleBuilder dispatcher, Bus channel, RoutingTemplate rules, PaflFactory paflFactory) {
        super(dispatcher, channel, rules);
    }

    @Override
    public final DelaySection createDelay() {
        // When hasEntry(8) is false, neither the delay section nor any of its slots is created.
        if (!hasEntry(8)) {
            return null;
        }
        DelaySection delay = new DelaySection();
        PrefFactory prefs = this.session.dataSource;
        ChannelLabels namer = this.namer;
        // Enabled defaults to off, and the time slot takes its default from the mixer's hold
        // curve.
        Slot<Boolean> enabled = prefs.booleanPref(namer.iconName(), false);
        this.engine.put(enabled);
        delay.setEnabled(enabled);
        Slot<Float> time = this.session.dataSource.defaultFloatPref(namer.hintText(), this.mixer.holdCurve);
        this.engine.put(time);
        delay.setTime(time);
        return delay;
    }

    @Override
    public final Equalizer createPan() {
        if (!hasEntry(5)) {
            return null;
        }
        ParamCurveSet routing = this.session.routing;
        Registry scheduler = this.session.scheduler;
        PrefFactory dataSource = this.session.dataSource;
        Equalizer eq = new Equalizer(routing.defaultEnvelope);
        // The equalizer-wide enabled slot defaults to false, whereas each band's own enabled slot
        // below defaults to true.
        Slot<Boolean> enabled = dataSource.booleanPref(this.namer.displayText(), false);
        scheduler.put(enabled);
        eq.setEnabled(enabled);
        ParametricBand[] bands = new ParametricBand[4];
        // Band index i goes both to the band and to the namer, so band 2 reads keys built from
        // index 2, with 0 as the second argument.
        for (int i = 0; i < 4; i++) {
            ParametricBand band = new ParametricBand(i, eq);

            Slot<Float> gain = dataSource.defaultFloatPref(this.namer.spanLabel(i, 0), routing.inputCurve);
            scheduler.put(gain);
            band.setGain(gain);

            Slot<Float> freq = dataSource.defaultFloatPref(this.namer.rangeLabel(i, 0), routing.outputCurve);
            scheduler.put(freq);
            band.setFreq(freq);

            Slot<Float> q = dataSource.defaultFloatPref(this.namer.columnWidthFor(i, 0), routing.mixCurve);
            scheduler.put(q);
            band.setQ(q);

            Slot<Boolean> bandEnabled = dataSource.booleanPref(this.namer.rowTitle(i), true);
            scheduler.put(bandEnabled);
            band.setEnabled(bandEnabled);

            // only the first and the last band get a shape setting
            if (i == 0) {
                Parameter2 lowShelfCurve = routing.getCurve("pF");
                Slot<Integer> shelf = dataSource.scopedIntPref(this.namer.pageCountFor(i, 0), 0, lowShelfCurve);
                scheduler.put(shelf);
                band.setType(shelf);
            } else if (i + 1 == 4) {
                Parameter2 highShelfCurve = routing.getCurve("pL");
                Slot<Integer> shelf = dataSource.scopedIntPref(this.namer.pageCountFor(i, 0), 0, highShelfCurve);
                scheduler.put(shelf);
                band.setType(shelf);
            }
            bands[i] = band;
        }
        // applyAll runs only after setBands, so it sees all four bands.
        eq.setBands(bands);
        eq.applyAll(null);
        return eq;
    }

    @Override
    public final BindableSetting createMeter() {
        // The last strip of a location gets no meter: with a count of 16, index 15 returns null,
        // as does any strip when hasEntry(1) is false.
        if (!hasEntry(1) || this.index == this.location.count - 1) {
            return null;
        }
        Registry scheduler = this.session.scheduler;
        PrefFactory dataSource = this.session.dataSource;
        ModuleRouteHandler router = new ModuleRouteHandler(this.output, this.session);
        ChannelLabels namer = this.namer;
        // The key is assembled from decoded fragments, an extra fragment for location type 4, the
        // 1-based strip index, and what appendSum adds from the index and 2.
        String metersUrl = StringDecoder.decode(-48204630862032L);
        ChannelStrip ms = namer.state;
        if (ms.location.type == 4) {
            metersUrl = metersUrl.concat(StringDecoder.decode(-48324889946320L));
        }
        StringBuilder metersPath = EqDefaults.builderOf(metersUrl)
                .append(ms.index + 1)
                .append(StringDecoder.decode(-48346364782800L));
        String pathKey = ParamFactory.appendSum(ms.index, 2, metersPath).concat(StringDecoder.decode(-48148796287184L));
        Slot<Boolean> enabled = dataSource.booleanPref(pathKey, false);
        scheduler.put(enabled);
        router.setEnabled(enabled);
        // The router listens to its own enabled slot, so changes to that slot after this initial
        // binding reach it.
        router.enabled.addListener(router);
        return router;
    }

    @Override
    public final TrackBuilder<?> createFilter() {
        // Always returns a new builder, with no hasEntry check, unlike most other sections.
        return new ModuleNodeBuilder(this);
    }

    @Override
    public final IndexedEqualizer createHighEq() {
        if (!hasEntry(4)) {
            return null;
        }
        // Builds two alternative dynamics modules, a Compressor and a LevelStrip, behind one
        // ToggleHandler. Its integer state slot, using curve "d2" and defaulting to 0, chooses
        // which module is active.
        ToggleFactory toggle = new ToggleFactory(this);
        String toggleKey = this.namer.suffixLabel() + StringDecoder.decode(-51954137311440L);
        ParamCurveSet curves = toggle.bus;
        Parameter2 eqMode = curves.getCurve("d2");
        Slot<Integer> stateSlot = toggle.paramFactory.scopedIntPref(toggleKey, 0, eqMode);
        toggle.tracker.put(stateSlot);
        ToggleFactory.ToggleHandler handler = new ToggleFactory.ToggleHandler(this.output);
        handler.stateSource = stateSlot;
        ThemeSupport.configureRoute(handler, stateSlot);
        // The handler is registered as a listener before its nodes exist, so the current state is
        // applied by hand at the end, once both nodes are set.
        stateSlot.addListener(handler);

        String eqPath = this.namer.trailingText();
        Slot<Boolean> bypassSlot = toggle.bindBoolean(eqPath, false);
        // Both modules get this same chain as their filter and bypassSlot as their enabled slot,
        // so both read one shared on state.
        ChainBuilder.ChainRoot chain = new ChainBuilder(this, new ChannelLabels.LabelPair(this.namer.suffixLabel(), StringDecoder.decode(-51876827900112L))).build();

        Compressor noiseGate = new Compressor(new ChannelSend());
        noiseGate.settings = new ChannelSend();
        noiseGate.setFilter(chain);
        noiseGate.setEnabled(bypassSlot);
        // Each float comes from toggle.bindFloat with a namer label and a curve from the toggle's
        // curve set; auto-gain has no setter and is bound by key instead.
        noiseGate.setThreshold(toggle.bindFloat(this.namer.suffixText(), curves.depthCurve));
        noiseGate.setRatio(toggle.bindFloat(this.namer.quoteText(), curves.levelCurve));
        noiseGate.setAttack(toggle.bindFloat(this.namer.tooltip(), curves.gainCurve));
        noiseGate.setRelease(toggle.bindFloat(this.namer.subtitle(), curves.speedCurve));
        noiseGate.setGain(toggle.bindFloat(this.namer.queryText(), curves.releaseCurve));
        Slot<Boolean> autoGain = toggle.bindBoolean(this.namer.suffixLabel() + StringDecoder.decode(-51275532478672L), false);
        noiseGate.bindTyped(ParamKeys.CompressorKeys.AUTO_GAIN, autoGain);
        noiseGate.setKnee(toggle.bindFloat(this.namer.pathText(), curves.cutoffCurve));
        handler.sourceNode = noiseGate;

        LevelStrip deEsser = new LevelStrip(new ChannelSend(), 4);
        deEsser.settings = new ChannelSend();
        deEsser.setFilter(chain);
        deEsser.setEnabled(bypassSlot);
        Slot<Float> deEsserThreshold = toggle.bindFloat(this.namer.suffixLabel() + StringDecoder.decode(-51382906661072L), curves.getCurve("duThr"));
        deEsser.setThreshold(deEsserThreshold);
        Slot<Float> deEsserRange = toggle.bindFloat(this.namer.suffixLabel() + StringDecoder.decode(-51511755679952L), curves.getCurve("duRan"));
        // The range slot is stored in the gain2 field and is also bound under the RANGE key.
        deEsser.gain2 = deEsserRange;
        deEsser.bindTyped(ParamKeys.CompressorKeys.RANGE, deEsserRange);
        Slot<Float> deEsserFreq = toggle.bindFloat(this.namer.suffixLabel() + StringDecoder.decode(-51649194633424L), curves.getCurve("duH"));
        deEsser.setHold(deEsserFreq);
        Slot<Float> deEsserRelease = toggle.bindFloat(this.namer.suffixLabel() + StringDecoder.decode(-51756568815824L), curves.getCurve("duRel"));
        deEsser.setRelease(deEsserRelease);
        handler.targetNode = deEsser;

        // State 0 activates the Compressor and state 1 the LevelStrip; any other stored value
        // leaves the dynamics of the handler's owner unchanged.
        Integer activeState = stateSlot.get();
        int deEsserActive = activeState;
        ProcessorModule routingModule = handler.owner;
        if (deEsserActive == 0) {
            routingModule.setDynamics(handler.sourceNode);
        } else if (activeState.intValue() == 1) {
            routingModule.setDynamics(handler.targetNode);
        }
        return handler;
    }

    @Override
    public final ChannelSection createSettings() {
        // The name slot defaults to an empty string and is checked by defaultOptions; describe()'s
        // result goes with it into a DefaultingValue.
        String index = describe();
        ChannelSection section = new ChannelSection();
        PrefFactory px = this.session.dataSource;
        Slot<String> nameSlot = px.stringPref(this.namer.name(), "", defaultOptions);
        this.engine.put(nameSlot);
        section.setName(new DefaultingValue<>(nameSlot, index, false));
        if (hasEntry(6)) {
            // Stereo locations get two source and offset pairs, mono locations one. For example, a
            // stereo strip at index 4 gets two source slots both defaulting to 5 and two offset
            // slots defaulting to 0.
            int count = this.location.stereo ? 2 : 1;
            Binding[] sourceNodes = new Binding[count];
            Binding[] offsetNodes = new Binding[count];
            for (int i = 0; i < sourceNodes.length; i++) {
                String path;
                // Stereo keys pick one of two decoded suffixes by i, while mono keys use a single
                // fixed suffix.
                if (this.namer.state.location.stereo) {
                    String slot = i == 0 ? StringDecoder.decode(-47715004590288L) : StringDecoder.decode(-47723594524880L);
                    String resource = StringDecoder.decode(-47732184459472L);
                    path = MultiFactory.appendTimestamp(-47766544197840L,
                            new StringBuilder()
                                    .append(this.namer.baseLabel())
                                    .append(resource)
                                    .append(slot));
                } else {
                    path = this.namer.baseLabel() + StringDecoder.decode(-47779429099728L);
                }
                // The source slot defaults to the 1-based strip index, and its values come from a
                // signal source list built for this session and output.
                Slot<Integer> sourcePref = px.intPref(path, (this.index + 1), new SignalSourceList.SignalSourceProvider(0, this.session, this.output));
                this.engine.put(sourcePref);
                if (this.namer.state.location.stereo) {
                    String slot = i == 0 ? StringDecoder.decode(-47818083805392L) : StringDecoder.decode(-47826673739984L);
                    String resource = StringDecoder.decode(-47835263674576L);
                    path = MultiFactory.appendTimestamp(-47869623412944L,
                            new StringBuilder()
                                    .append(this.namer.baseLabel())
                                    .append(resource)
                                    .append(slot));
                } else {
                    path = this.namer.baseLabel() + StringDecoder.decode(-47882508314832L);
                }
                Slot<Integer> offsetPref = px.intPref(path, 0, new SignalSourceList.SignalSourceProvider(0, this.session, this.output));
                this.engine.put(offsetPref);
                sourceNodes[i] = new ValueSourceFactory(sourcePref, null, "");
                offsetNodes[i] = new ValueSourceFactory(offsetPref, null, "");
            }
            // Section A holds the source bindings and section B the offset bindings, each with one
            // entry per channel.
            section.setSources(new SinkSection[]{new SinkSection("A", sourceNodes), new SinkSection("B", offsetNodes)});
            // A single select slot, using curve "sS" and defaulting to 0, covers all channels.
            Slot<Integer> sourceSelect = px.scopedIntPref(
                    this.namer.baseLabel() + StringDecoder.decode(-47921163020496L), 0, this.mixer.getCurve("sS"));
            this.engine.put(sourceSelect);
            section.setSourceSelect(sourceSelect);
        }
        return section;
    }

    @Override
    public final Compressor createPostFader() {
        // Always null, so no post-fader compressor is ever built for this strip type.
        return null;
    }

    @Override
    public final IndexedEqualizer createMidEq() {
        if (!hasEntry(3)) {
            return null;
        }
        // Builds three dynamics modules behind one SwitchHandler whose state slot, using curve
        // "d1" and defaulting to 0, picks among them: a Gate as offNode, and LevelStrips as onNode
        // and outputNode.
        ModuleParams factory = new SwitchFactory(this);
        String string = this.namer.prefixLabel() + StringDecoder.decode(-50541093071056L);
        ParamCurveSet curves = factory.bus;
        Parameter2 modeCurve = curves.getCurve("d1");
        Slot<Integer> stateSlot = factory.paramFactory.scopedIntPref(string, 0, modeCurve);
        factory.tracker.put(stateSlot);
        SwitchFactory.SwitchHandler device = new SwitchFactory.SwitchHandler(this.output);
        device.stateSource = stateSlot;
        ThemeSupport.configureRoute(device, stateSlot);
        stateSlot.addListener(device);
        Slot<Boolean> enabledSlot = factory.bindBoolean(
                this.namer.outputText(), false);
        // All three modules share this chain as their filter and enabledSlot as their enabled
        // slot.
        ChainBuilder.ChainRoot chain = new ChainBuilder(this, new ChannelLabels.LabelPair(this.namer.prefixLabel(), StringDecoder.decode(-49591905298640L))).build();
        Gate gate0 = new Gate(new ChannelSend());
        gate0.settings = new ChannelSend();
        gate0.setFilter(chain);
        gate0.setEnabled(enabledSlot);
        // Each slot's role follows the setter it is passed to, not its variable name: ratioSlot
        // sets the gate's range, rateSlot its attack and attackSlot its hold.
        Slot<Float> thresholdSlot = factory.bindFloat(this.namer.linkText(), curves.thresholdCurve);
        gate0.setThreshold(thresholdSlot);
        Slot<Float> ratioSlot = factory.bindFloat(this.namer.helpText(), curves.ratioCurve);
        gate0.setRange(ratioSlot);
        Slot<Float> rateSlot = factory.bindFloat(this.namer.keyLabel(), curves.rateCurve);
        gate0.setAttack(rateSlot);
        Slot<Float> attackSlot = factory.bindFloat(this.namer.hashText(), curves.attackCurve);
        gate0.setHold(attackSlot);
        Slot<Float> releaseSlot = factory.bindFloat(this.namer.codeText(), curves.speedCurve);
        gate0.setRelease(releaseSlot);
        device.offNode = gate0;

        LevelStrip gate1 = new LevelStrip(new ChannelSend(), 4);
        gate1.settings = new ChannelSend();
        gate1.setFilter(chain);
        gate1.setEnabled(enabledSlot);
        Parameter2 thresholdEq = curves.getCurve("eThr");
        Slot<Float> gateThreshold = factory.bindFloat(this.namer.prefixLabel() + StringDecoder.decode(-49617675102416L), thresholdEq);
        gate1.setThreshold(gateThreshold);
        Parameter2 eqRatio = curves.getCurve("eRat");
        Slot<Float> gateRatio = factory.bindFloat(this.namer.prefixLabel() + StringDecoder.decode(-49720754317520L), eqRatio);
        gate1.setRatio(gateRatio);
        // The LevelStrip reuses the rate and speed curves that the Gate uses for attack and
        // release, but under different keys.
        Parameter2 curve0 = curves.rateCurve;
        Slot<Float> gateRate = factory.bindFloat(this.namer.prefixLabel() + StringDecoder.decode(-49806653663440L), curve0);
        gate1.setAttack(gateRate);
        Parameter2 eqHold = curves.speedCurve;
        Slot<Float> gateHold = factory.bindFloat(this.namer.prefixLabel() + StringDecoder.decode(-49896847976656L), eqHold);
        gate1.setRelease(gateHold);
        Parameter2 softParam = curves.getCurve("eKne");
        Slot<Float> gateSoft = factory.bindFloat(this.namer.prefixLabel() + StringDecoder.decode(-49995632224464L), softParam);
        gate1.setKnee(gateSoft);
        device.onNode = gate1;

        // The output module binds frequency and Q by key rather than through setters, and it
        // shares the "eKne" knee curve with onNode.
        LevelStrip channel = new LevelStrip(new ChannelSend(), 4);
        channel.settings = new ChannelSend();
        channel.setEnabled(enabledSlot);
        channel.setFilter(chain);
        Parameter2 curve1 = curves.getCurve("dThr");
        Slot<Float> dynThreshold = factory.bindFloat(this.namer.prefixLabel() + StringDecoder.decode(-50077236603088L), curve1);
        channel.setThreshold(dynThreshold);
        Parameter2 eqRolloff = curves.getCurve("dF");
        Slot<Float> dynFreq = factory.bindFloat(this.namer.prefixLabel() + StringDecoder.decode(-50296279935184L), eqRolloff);
        channel.bindTyped(ParamKeys.FREQ, dynFreq);
        Parameter2 eqQ = curves.getCurve("dQ");
        Slot<Float> dynQ = factory.bindFloat(
                this.namer.prefixLabel() + StringDecoder.decode(-50425128954064L), eqQ);
        channel.bindTyped(ParamKeys.Q, dynQ);
        Parameter2 curve = curves.getCurve("eKne");
        Slot<Float> eqDepth = factory.bindFloat(
                this.namer.prefixLabel() + StringDecoder.decode(-50197495687376L), curve);
        channel.setKnee(eqDepth);
        device.outputNode = channel;
        // Called only after all three nodes are assigned, so the initial state can select any of
        // them.
        device.onValueChanged(stateSlot.get(), null);
        return device;
    }

    @Override
    public final Compressor createDynamics() {
        // Always null, like createPostFader.
        return null;
    }

    @Override
    public final MuteGroups createGroups() {
        if (!hasEntry(9)) {
            return null;
        }
        ChannelLabels namer = this.namer;
        Registry scheduler = this.session.scheduler;
        PrefFactory dataSource = this.session.dataSource;
        MuteGroups builds = new MuteGroups();
        // There is one mute slot per session mute group and one DCA slot per DCA bus entry, all
        // defaulting to false. A count of zero still sets an empty array.
        int length = this.session.muteGroups.length;
        Slot<Boolean>[] muteSlots = new Slot[length];
        for (int i = 0; i < length; i++) {
            Slot<Boolean> muteSlot = dataSource.booleanPref(namer.segmentText(i), false);
            scheduler.put(muteSlot);
            muteSlots[i] = muteSlot;
        }
        builds.setMuteSlots(muteSlots);
        int length1 = this.session.model.dcaBus.count;
        Slot<Boolean>[] dcaSlots = new Slot[length1];
        for (int i = 0; i < length1; i++) {
            Slot<Boolean> dcaSlot = dataSource.booleanPref(namer.cellText(i), false);
            scheduler.put(dcaSlot);
            dcaSlots[i] = dcaSlot;
        }
        builds.setDcaSlots(dcaSlots);
        return builds;
    }

    @Override
    public final EqualizerModel createBusSlot() {
        if (!hasEntry(12)) {
            return null;
        }
        ParamCurveSet routing = this.session.routing;
        Registry scheduler = this.session.scheduler;
        PrefFactory dataSource = this.session.dataSource;
        // The band count of this GraphicEq decides how many level slots the loop below creates.
        GraphicEq gains = new GraphicEq(GraphicEq.DEFAULT);
        ChannelLabels namer = this.namer;
        Slot<Boolean> enabled = dataSource.booleanPref(namer.errorText(), false);
        scheduler.put(enabled);
        gains.setEnabled(enabled);
        ArrayList<Slot<Float>> slots = new ArrayList<>();
        int i = 0;
        while (true) {
            // The slot count follows gains.bands, and setLevels runs only once every slot exists.
            if (i >= gains.bands.length) {
                gains.setLevels(slots);
                break;
            }
            // Each level slot is keyed by band index and takes its default through the routing
            // offset curve.
            Slot<Float> slot = dataSource.defaultFloatPref(namer.indexLabel(i), routing.offsetCurve);
            scheduler.put(slot);
            slots.add(slot);
            i++;
        }
        return gains;
    }

    @Override
    public final PreFilterSection createPreampSource() {
        if (!hasEntry(7)) {
            return null;
        }
        // Enabled and gain are bound by the ON and GAIN keys rather than through setters.
        PreFilterSection filter = new DefaultDynamics();
        PrefFactory prefs = this.session.dataSource;
        ChannelLabels namer = this.namer;
        Slot<Boolean> enabled = prefs.booleanPref(namer.noteText(), false);
        this.engine.put(enabled);
        filter.bindTyped(ParamKeys.ON, enabled);
        Slot<Float> level = this.session.dataSource.defaultFloatPref(namer.headerText(), this.mixer.stepCurve);
        this.engine.put(level);
        filter.bindTyped(ParamKeys.GAIN, level);
        // A low-cut band is added only when hasEntry(11) is also true; otherwise no filters are
        // set.
        if (hasEntry(11)) {
            ParametricBand band = new ParametricBand.LowcutBand();
            band.setEnabled(this.session.dataSource.booleanPref(namer.sectionTitle(), false));
            // The band's slots are registered after they are set, by reading them back from its
            // enabled and freq fields.
            this.engine.put(band.enabled);
            band.setFreq(this.session.dataSource.defaultFloatPref(namer.footerText(), this.mixer.widthCurve));
            this.engine.put(band.freq);
            filter.setFilters(new Band[]{band});
        }
        return filter;
    }

    @Override
    public final Slot<Boolean> createBypass() {
        // Built for every strip without a hasEntry check, and defaults to false.
        Slot<Boolean> bypass = this.session.dataSource.booleanPref(this.namer.stateText(), false);
        this.engine.put(bypass);
        return bypass;
    }
}
