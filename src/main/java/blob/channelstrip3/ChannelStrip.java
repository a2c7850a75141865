/*
 * Assembles one mixer channel strip from feature flags. Each create method asks hasEntry(n) which
 * optional parts exist, then builds settings, delay, compressor, gate, EQ, group assignment,
 * preamp source and bypass from preference slots. The slot keys come from the labels field, mostly
 * the strip's base label joined to a decoded suffix. Each slot made directly through a PrefFactory
 * is registered with a session, params or engine registry right after it is made. onBuilt attaches
 * a limiter, bus config, hidden primary and secondary flags and a stereo link. wire runs the
 * superclass wiring and then reroutes pan to width through the link's enabled and linkPan slots.
 */
package blob.channelstrip3;

import blob.send.ChannelSend;
import blob.binding4.CompositeProperty;
import blob.binding4.NullSafeDelegate;
import blob.binding4.ScaledFloatProperty;
import blob.binding4.ToggleFloatProperty;
import blob.mixer20.Bus;
import blob.remote2.RequestCallbacks;
import blob.compressor3.CompressorController;
import blob.compressor3.CompressorGroup;
import blob.compressor3.CompressorParams;
import blob.compressor3.CompressorPresetHandler;
import blob.compressor3.EqualizerController;
import blob.compressor3.EqualizerControls;
import blob.compressor3.CompressorNames;
import blob.compressor3.SideChainModule;
import blob.compressor3.InverseEqualityControl;
import blob.param.curve.ParamCurveSet;
import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.dispatch2.Registry;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DefaultDynamics;
import blob.dynamics2.DelaySection;
import blob.dynamics2.Gate;
import blob.dynamics2.StereoLinker;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.ModuleParams;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SinkSection;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.eq.EqualizerBand;
import blob.eq.EqualizerElement;
import blob.fxpanel.ObjectFactory;
import blob.dynamics2.ParamKeys.ChannelKeys;
import blob.mixer.discovery.ChannelLabels;
import blob.mastersession.MasterSectionSession;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.IndexedEqualizer;
import blob.module.ProcessorModule;
import blob.wing.ForwardingSource;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.outputs.OutputRouting;
import blob.binding2.BindableSetting;
import blob.param4.Parameter2;
import blob.pref.DefaultingValue;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.builders.ChannelSeriesBuilder;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.strings.StringDecoder;
import blob.derived.SwitchedBinding;
import blob.items.ThemeSupport;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.routing19.TransportAdapter;
import blob.tree.TreeNode;
import blob.validate.MaxLengthValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the channel's sections from hardware feature flags. Each create method returns null when
 * its feature is absent, and createDynamics, createBusSlot and createPan always
 * return null.
 */
public final class ChannelStrip extends blob.strips4.ChannelStrip<MasterSectionSession> {
    /**
     * Key source for the whole strip, built from this instance. Most preference keys are its
     * getBaseLabel() prefix joined to a decoded suffix, and createGroups reads its source strip's
     * location and index.
     */
    public final ChannelLabels labels = new ChannelLabels(this);

    /**
     * Only hands the factory, bus and info to the superclass; no section exists until the create
     * methods and onBuilt run.
     */
    public ChannelStrip(EqRouteFactory type, Bus bus, ChannelStripInfo info) {
        super(type, bus, info);
    }

    /**
     * The channel name is a free-text slot capped at 16 characters, and describe() is the
     * fallback. Routing, source, toggle and level exist only with feature 15.
     */
    @Override
    public final ChannelSection createSettings() {
        Object toggle = CompressorParams.hasTrim;
        String name = describe();
        ModuleParams params = new CompressorParams(this);
        ChannelSection section = new ChannelSection();
        ChannelLabels labels = this.labels;
        Slot nameSlot = params.bindString(labels.name(), "", new MaxLengthValidator(16));
        section.setName(new DefaultingValue<>(nameSlot, name, false));
        String colorKey = labels.rawText();
        ParamCurveSet curves = params.curves;
        // Color is an int binding keyed by the raw label text rather than the base-label prefix,
        // with the literal as its default and the parameters' color curve.
        section.setColor(params.bindInt(colorKey, -4331807, curves.getColorCurve()));
        // Feature 15 adds four source sinks, a source selector, and the trim toggle and level.
        // Each sink's float preference starts at 0 and is scaled by a SignalSourceProvider whose
        // first argument, 0 to 3, follows the order Analog, Network, USB, SD-Card.
        if (hasEntry(15)) {
            String analogKey = labels.getBaseLabel().concat(StringDecoder.decode(-37089255499984L));
            PrefFactory prefs = params.prefs;
            // No curve is passed, so scaling comes only from the provider wrapped around the slot
            // below, and it is the scaled property that gets registered.
            Slot<Float> analogSlot = prefs.floatPref(analogKey, 0.0F, null);
            MixerBase session = params.session;
            blob.scales.SignalSourceList.SignalSourceProvider analogMapper = new blob.scales.SignalSourceList.SignalSourceProvider(0, session, this.output);
            ScaledFloatProperty analog = new ScaledFloatProperty(analogSlot, analogMapper);
            Registry registry = params.registry;
            registry.register(analog);
            Slot<Float> networkSlot = prefs.floatPref(labels.getBaseLabel().concat(StringDecoder.decode(-37127910205648L)), 0.0F, null);
            blob.scales.SignalSourceList.SignalSourceProvider networkMapper = new blob.scales.SignalSourceList.SignalSourceProvider(1, session, this.output);
            ScaledFloatProperty network = new ScaledFloatProperty(networkSlot, networkMapper);
            registry.register(network);
            Slot<Float> usbSlot = prefs.floatPref(labels.getBaseLabel().concat(StringDecoder.decode(-37166564911312L)), 0.0F, null);
            blob.scales.SignalSourceList.SignalSourceProvider usbMapper = new blob.scales.SignalSourceList.SignalSourceProvider(2, session, this.output);
            ScaledFloatProperty usb = new ScaledFloatProperty(usbSlot, usbMapper);
            registry.register(usb);
            Slot<Float> sdSlot = prefs.floatPref(labels.getBaseLabel().concat(StringDecoder.decode(-37205219616976L)), 0.0F, null);
            blob.scales.SignalSourceList.SignalSourceProvider sdMapper = new blob.scales.SignalSourceList.SignalSourceProvider(3, session, this.output);
            ScaledFloatProperty sd = new ScaledFloatProperty(sdSlot, sdMapper);
            registry.register(sd);
            // Each sink carries a single binding over its scaled property with an empty label, so
            // a sink has exactly one value to route.
            Binding[] analogSources = {new ValueSourceFactory(analog, null, "")};
            SinkSection analogSink = new SinkSection("Analog", analogSources);
            Binding[] networkSources = {new ValueSourceFactory(network, null, "")};
            SinkSection networkSink = new SinkSection("Network", networkSources);
            Binding[] usbSources = {new ValueSourceFactory(usb, null, "")};
            SinkSection usbSink = new SinkSection("USB", usbSources);
            Binding[] sdSources = {new ValueSourceFactory(sd, null, "")};
            // Array order matches the provider indices 0 to 3, so a sink's position in this list
            // equals its provider's index.
            section.setSources(new SinkSection[]{analogSink, networkSink, usbSink, new SinkSection("SD-Card", sdSources)});
            Slot<Float> sourceSlot = prefs.floatPref(labels.getBaseLabel().concat(StringDecoder.decode(-37046305827024L)), 0.0F, null);
            // Option values 0 to 3 line up with the provider indices, so the selector's value 1,
            // labelled AVB In, has the same number as the Network provider.
            Option[] options = {new Option("Analog In", 0, 0), new Option("AVB In", 1, 1),
                    new Option("USB IN", 2, 2), new Option("SD IN", 3, 3)};
            SteppedSlider sourceChoice = new SteppedSlider("Source", options);
            // The source choice is its own float preference, default 0 (Analog In), scaled through
            // the stepped slider and registered like the sinks.
            ScaledFloatProperty source = new ScaledFloatProperty(sourceSlot, sourceChoice);
            registry.register(source);
            section.setSourceSelect(source);
            // Toggle and level use the params' bind helpers instead of prefs. They are exposed
            // under the hasTrim and digiGain names, one as a toggle and one as a knob.
            Slot toggleSlot = params.bindBoolean(labels.getBaseLabel().concat(StringDecoder.decode(-40748567636176L)), false);
            section.bindValue(CompressorParams.hasTrim.name, toggleSlot).asToggle();
            Slot levelSlot = params.bindFloat(labels.getBaseLabel().concat(StringDecoder.decode(-37892414384336L)), curves.feedbackCurve);
            section.bindValue(CompressorParams.digiGain.name, levelSlot).asKnob();
        }
        // Name and color are set on every call; without feature 15 the section carries only those
        // two.
        return section;
    }

    /**
     * Feature 8 takes precedence: when both 8 and 9 are present only the first branch runs. Both
     * branches read and write the same hintText key and differ only in the curve, delayCurve
     * versus holdCurve.
     */
    @Override
    public final DelaySection createDelay() {
        boolean primary = hasEntry(8);
        ChannelLabels labels = this.labels;
        MixerBase session = this.session;
        ParamCurveSet mixer = this.mixer;
        if (primary) {
            Parameter2 delay = mixer.delayCurve;
            ParamCurveSet curves = session.curves;
            Registry registry = session.registry;
            PrefFactory prefs = session.prefs;
            DelaySection section = new DelaySection();
            // The delay time is a single slot registered with the session registry before it is
            // attached, and the section holds nothing else.
            Slot<Float> delaySlot = prefs.defaultFloatPref(labels.hintText(), delay);
            registry.register(delaySlot);
            section.setTime(delaySlot);
            return section;
        }
        if (hasEntry(9)) {
            Parameter2 altDelay = mixer.holdCurve;
            ParamCurveSet curves = session.curves;
            Registry registry = session.registry;
            PrefFactory prefs = session.prefs;
            DelaySection section = new DelaySection();
            Slot<Float> delaySlot = prefs.defaultFloatPref(labels.hintText(), altDelay);
            registry.register(delaySlot);
            section.setTime(delaySlot);
            return section;
        }
        return null;
    }

    @Override
    public final Compressor createDynamics() {
        return null;
    }

    /**
     * Feature 6 gates a compressor built from the CompressorGroup parameters; feature 12 adds send
     * settings and feature 18 turns on its side-chain filter. The returned object is the preset
     * handler, which keeps the Compressor as modeState and also holds the per-model slots bound
     * below.
     */
    @Override
    public final IndexedEqualizer createMidEq() {
        if (!hasEntry(6)) {
            return null;
        }
        ModuleParams compressorParams = new CompressorGroup(this);
        ParamCurveSet curves = compressorParams.curves;
        CompressorPresetHandler compressorPresetHandler = new CompressorPresetHandler(this.output, curves);
        Compressor compressor = new Compressor();
        if (hasEntry(12)) {
            compressor.settings = new ChannelSend();
        }
        ChannelLabels labels = this.labels;
        // Each standard control is a binding under its own label key, paired with one of the
        // group's named curves; enable starts false.
        compressor.setEnabled(compressorParams.bindBoolean(labels.suffixText(), false));
        compressor.setThreshold(compressorParams.bindFloat(labels.trailingText(), curves.depthCurve));
        compressor.setRatio(compressorParams.bindFloat(labels.quoteText(), curves.levelCurve));
        compressor.setAttack(compressorParams.bindFloat(labels.tooltip(), curves.gainCurve));
        compressor.setRelease(compressorParams.bindFloat(labels.subtitle(), curves.panCurve));
        compressor.setGain(compressorParams.bindFloat(labels.queryText(), curves.releaseCurve));
        Slot autoTime = compressorParams.bindBoolean(labels.pathText(), false);
        // Auto time is bound under the AUTO_TIME key name, and the returned node is then given its
        // display name.
        compressor.bindValue(blob.dynamics2.ParamKeys.CompressorKeys.AUTO_TIME.name, autoTime).name = "Auto Time";
        Slot option = compressorParams.bindBoolean(labels.summaryText(), false);
        // The same option slot is both a plain property and, through ToggleFloatProperty with
        // factor 1.0, the mode binding. A change to one shows in both.
        compressor.bindTyped(ParamKeys.CompressorKeys.OPTION, option);
        compressor.setModeSlot(new ToggleFloatProperty(1.0F, option));
        // Unlike the gate, whose side chain is always enabled, this filter is enabled only with
        // feature 18.
        SideChainModule sideChainFilter = new SideChainModule(this, new CompressorGroup.ParamNames(labels));
        sideChainFilter.sideChainEnabled = hasEntry(18);
        compressor.setFilter(sideChainFilter.buildModule());
        // Set before the closing onValueChanged call, so the handler already holds the compressor
        // when it is first invoked.
        compressorPresetHandler.modeState = compressor;
        String typeKey = labels.getBaseLabel().concat(StringDecoder.decode(-39039170652368L));
        PrefFactory prefs = compressorParams.prefs;
        // The chained assignment stores one int preference, default 0, both in the handler as
        // modeParam and in typeIndex for registration. modeIndex below is a second int preference
        // made the same way.
        Slot typeIndex = compressorPresetHandler.modeParam = prefs.intPref(typeKey, 0, null);
        Registry registry = compressorParams.registry;
        registry.register(typeIndex);
        registry.register(compressorPresetHandler.modeIndex = prefs.intPref(labels.getBaseLabel().concat(StringDecoder.decode(-39082120325328L)), 0, null));
        // The handler gets one float binding per model control, each scaled by a curve that
        // getCurve looks up by name in the group's set.
        compressorPresetHandler.peakReductionParam = compressorParams.bindFloat(labels.getBaseLabel().concat(StringDecoder.decode(-39649056008400L)), curves.getCurve("peakReduc"));
        compressorPresetHandler.threshold = compressorParams.bindFloat(labels.getBaseLabel().concat(StringDecoder.decode(-39541681826000L)), curves.getCurve("fetCompGainIn"));
        compressorPresetHandler.gain = compressorParams.bindFloat(labels.getBaseLabel().concat(StringDecoder.decode(-39593221433552L)), curves.getCurve("fetCompGainOut"));
        compressorPresetHandler.gainAlt = compressorParams.bindFloat(labels.getBaseLabel().concat(StringDecoder.decode(-39421422741712L)), curves.getCurve("britCompMakeup"));
        compressorPresetHandler.release = compressorParams.bindFloat(labels.getBaseLabel().concat(StringDecoder.decode(-39477257316560L)), curves.getCurve("clCompRec"));
        compressorPresetHandler.ratio = compressorParams.bindFloat(labels.getBaseLabel().concat(StringDecoder.decode(-39344113330384L)), curves.getCurve("160CompComp"));
        compressorPresetHandler.thresholdAlt = compressorParams.bindFloat(labels.getBaseLabel().concat(StringDecoder.decode(-39283983788240L)), curves.getCurve("everCompGr"));
        compressorPresetHandler.attack = compressorParams.bindFloat(labels.getBaseLabel().concat(StringDecoder.decode(-39202379409616L)), curves.getCurve("fcCompTc"));
        // The mode selector binds with no curve and gets its scaling from the tbCompMode curve
        // through ScaledFloatProperty instead.
        Slot tbModeSlot = compressorParams.bindFloat(labels.getBaseLabel().concat(StringDecoder.decode(-39129364965584L)), null);
        compressorPresetHandler.modeSelector = new ScaledFloatProperty(tbModeSlot, curves.getCurve("tbCompMode"));
        Slot typeSlot = compressorParams.bindFloat(labels.getBaseLabel().concat(StringDecoder.decode(-38974746142928L)), null);
        // The compressor type is a float slot mapped through RequestCallbacks on these params.
        // This property becomes the handler's modeProperty and the value it listens to.
        ScaledFloatProperty typeSource = new ScaledFloatProperty(typeSlot, new RequestCallbacks(17, compressorParams));
        ThemeSupport.configureRoute(compressorPresetHandler, typeSource);
        compressorPresetHandler.modeProperty = typeSource;
        // The listener is added first, then onValueChanged is called directly with the current
        // value and null. The handler is therefore applied once to the stored type now, and again
        // on every later change.
        typeSource.addListener(compressorPresetHandler);
        compressorPresetHandler.onValueChanged(typeSource.get(), null);
        return compressorPresetHandler;
    }

    @Override
    public final void onBuilt(ProcessorModule built) {
        // The limiter is gated by the same flag as createMidEq's compressor.
        boolean hasLimiter = hasEntry(6);
        MixerBase session = this.session;
        ChannelLabels labels = this.labels;
        if (hasLimiter) {
            ParamCurveSet curves = session.curves;
            Registry registry = session.registry;
            PrefFactory prefs = session.prefs;
            Compressor limiter = new Compressor();
            // The limiter's tree node gets the LIMITER key, the display name and order 5, with
            // send settings always attached.
            TreeNode node = limiter.node();
            node.key = blob.dynamics2.ParamKeys.LIMITER.name;
            node.name = "Limiter";
            node.order = 5;
            limiter.settings = new ChannelSend();
            // bindFloatParameter is handed the registry itself, so unlike the on switch below, the
            // threshold is not registered here.
            limiter.setThreshold(ObjectFactory.bindFloatParameter(curves, "limitThr", prefs, labels.getBaseLabel().concat(StringDecoder.decode(-38901731698896L)), registry));
            Slot<Boolean> limiterOn = prefs.booleanPref(labels.getBaseLabel().concat(StringDecoder.decode(-38828717254864L)), false);
            registry.register(limiterOn);
            limiter.setEnabled(limiterOn);
            // The limiter goes into this strip's output root, while the bus config, the hidden
            // flags and the link below go onto the built module.
            this.output.root.addContainerChild(limiter, false);
        }
        // Bus-config slots, like the hidden flags and the bypass, are registered with this strip's
        // engine rather than the session registry.
        boolean hasBusConfig = hasEntry(5);
        Registry engine = this.engine;
        if (hasBusConfig) {
            Slot<Float> mixModeSlot = session.prefs.floatPref(labels.getBaseLabel().concat(StringDecoder.decode(-37969723795664L)), 0.0F, null);
            engine.register(mixModeSlot);
            ParamCurveSet mixer = this.mixer;
            // Mix mode is a float preference defaulting to 0, scaled by the mixer's mixMode curve.
            // The same property feeds the controller's constructor and its MODE binding.
            ScaledFloatProperty mixMode = new ScaledFloatProperty(mixModeSlot, mixer.getCurve("mixMode"));
            CompressorController compressorController = new CompressorController(built, session, mixMode);
            TreeNode node = compressorController.node();
            node.key = "busCfg";
            node.order = 2;
            node.name = "Bus config";
            compressorController.bindTyped(blob.dynamics2.ParamKeys.MODE, mixMode);
            // The tap preference is scaled by the gSTap curve and bound under the SourceKeys TAP
            // key on the same controller.
            Slot<Float> tapSlot = session.prefs.floatPref(labels.getBaseLabel().concat(StringDecoder.decode(-40572473977040L)), 0.0F, null);
            engine.register(tapSlot);
            ScaledFloatProperty tap = new ScaledFloatProperty(tapSlot, mixer.getCurve("gSTap"));
            compressorController.bindTyped(blob.dynamics2.ParamKeys.SourceKeys.TAP, tap);
            built.root.addContainerChild(compressorController, false);
        }
        // Feature 22 stores two boolean flags, both default false, bound on the built module's
        // root but hidden, collapsed and disabled. They are kept and registered without being
        // shown or edited there.
        if (hasEntry(22)) {
            Slot<Boolean> primarySlot = session.prefs.booleanPref(labels.getBaseLabel().concat(StringDecoder.decode(-36956111513808L)), false);
            engine.register(primarySlot);
            DataModelNode root = built.root;
            TypedKey<Boolean> primaryKey = ChannelKeys.PRIMARY;
            TreeNode primaryNode = root.bindTyped(primaryKey, primarySlot);
            primaryNode.setVisible(false);
            primaryNode.setExpanded(false);
            primaryNode.setEnabled(false);
            Slot<Boolean> secondarySlot = session.prefs.booleanPref(labels.getBaseLabel().concat(StringDecoder.decode(-37007651121360L)), false);
            engine.register(secondarySlot);
            DataModelNode secondaryRoot = built.root;
            TypedKey<Boolean> secondaryKey = ChannelKeys.SECONDARY;
            TreeNode secondaryNode = secondaryRoot.bindTyped(secondaryKey, secondarySlot);
            secondaryNode.setVisible(false);
            secondaryNode.setExpanded(false);
            secondaryNode.setEnabled(false);
        }
        // Feature 20 gives the built module a StereoLinker with an enabled switch defaulting to
        // false and a linkPan switch defaulting to true. wire combines these two slots into the
        // condition for pan-to-width switching.
        if (hasEntry(20)) {
            ParamCurveSet curves = session.curves;
            Registry registry = session.registry;
            PrefFactory prefs = session.prefs;
            StereoLinker linkSection = new StereoLinker(this);
            linkSection.setEnabled(prefs.booleanPref(labels.getBaseLabel().concat(StringDecoder.decode(-37544522033360L)), false));
            // Registered after setEnabled because the slot is read back from linkSection.enabled.
            registry.register(linkSection.enabled);
            Slot<Boolean> linkPan = prefs.booleanPref(labels.getBaseLabel().concat(StringDecoder.decode(-37570291837136L)), true);
            registry.register(linkPan);
            linkSection.bindValue("linkPan", linkPan);
            built.setLink(linkSection);
        }
    }

    /**
     * Feature 4 builds a gate; feature 11 adds send settings. Enable, threshold, range, attack and
     * release each follow the same pattern: a preference under a label key, registered with the
     * session registry, then set on the gate.
     */
    @Override
    public final EqualizerBase createPostFader() {
        if (!hasEntry(4)) {
            return null;
        }
        MixerBase session = this.session;
        ParamCurveSet curves = session.curves;
        Registry registry = session.registry;
        PrefFactory prefs = session.prefs;
        Gate gate = new Gate();
        if (hasEntry(11)) {
            gate.settings = new ChannelSend();
        }
        ChannelLabels labels = this.labels;
        Slot<Boolean> on = prefs.booleanPref(labels.outputText(), false);
        registry.register(on);
        gate.setEnabled(on);
        Slot<Float> threshold = prefs.defaultFloatPref(labels.linkText(), curves.thresholdCurve);
        registry.register(threshold);
        gate.setThreshold(threshold);
        Slot<Float> range = prefs.defaultFloatPref(labels.helpText(), curves.ratioCurve);
        registry.register(range);
        gate.setRange(range);
        Slot<Float> attack = prefs.defaultFloatPref(labels.keyLabel(), curves.rateCurve);
        registry.register(attack);
        gate.setAttack(attack);
        Slot<Float> release = prefs.defaultFloatPref(labels.codeText(), curves.speedCurve);
        registry.register(release);
        gate.setRelease(release);
        // Expander is an extra boolean bound by plain name, default false.
        Slot<Boolean> expander = prefs.booleanPref(labels.getBaseLabel().concat(StringDecoder.decode(-38644033661136L)), false);
        registry.register(expander);
        gate.bindValue("expander", expander);
        // The side chain uses CompressorNames for its parameter names and is always enabled here,
        // whatever the feature flags.
        SideChainModule sideChainFilter = new SideChainModule(this, new CompressorNames(labels));
        sideChainFilter.sideChainEnabled = true;
        gate.setFilter(sideChainFilter.buildModule());
        return gate;
    }

    @Override
    public final EqualizerModel createBusSlot() {
        return null;
    }

    /**
     * Feature 16 adds DCA assignment switches and feature 19 adds mute-group switches; with
     * neither, there is no section. Either part can appear alone, so the section may hold only DCA
     * slots or only mute slots.
     */
    @Override
    public final MuteGroups createGroups() {
        boolean hasMatrix = hasEntry(19);
        boolean hasBusAssign = hasEntry(16);
        if (!hasMatrix && !hasBusAssign) {
            return null;
        }
        MixerBase session = this.session;
        ParamCurveSet curves = session.curves;
        Registry registry = session.registry;
        PrefFactory prefs = session.prefs;
        MuteGroups assignSection = new MuteGroups();
        if (hasBusAssign) {
            ArrayList list = new ArrayList<>();
            // One boolean per DCA bus, with the count taken from the session model. The key joins
            // the bus name, a decoded suffix, the strip's base label and its one-based number, so
            // strip index 0 gives a key ending in 1.
            for (int bus = 0; bus < session.model.dcaBus.count; bus++) {
                blob.strips4.ChannelStrip<?> strip = labels.source;
                Slot<Boolean> assigned = prefs.booleanPref(ChannelLabels.busName(bus, strip.location.kind) + StringDecoder.decode(-37239579355344L)
                        + ChannelLabels.baseLabel(strip.location) + (strip.index + 1), false);
                registry.register(assigned);
                list.add(assigned);
            }
            // The list follows bus order, so slot i belongs to bus i.
            assignSection.setDcaSlots((Slot[]) list.toArray(new Slot[0]));
        }
        if (hasMatrix) {
            ArrayList list = new ArrayList<>();
            // Mute slots are value holders starting at false, wrapped by NullSafeDelegate, one per
            // session mute group. They are not made through prefs and not registered.
            for (int output = 0; output < session.muteGroups.length; output++) {
                Boolean initial = Boolean.FALSE;
                list.add(NullSafeDelegate.of(new ValueHolder<>(initial)));
            }
            assignSection.setMuteSlots((Slot[]) list.toArray(new Slot[0]));
        }
        return assignSection;
    }

    /**
     * Returned on every call, with no feature check, as a ChannelSeriesBuilder over this strip.
     */
    @Override
    public final TrackBuilder<?> createFilter() {
        return new ChannelSeriesBuilder(this, 2);
    }

    @Override
    public final Equalizer createPan() {
        return null;
    }

    /**
     * Feature 2 builds a parametric EQ of 4 bands, or 6 with feature 13, plus a preset handler
     * with many model-specific slots. The handler, not the Equalizer, is returned, holding the
     * Equalizer as rootGroup.
     */
    @Override
    public final IndexedEqualizer createRawEq() {
        if (!hasEntry(2)) {
            return null;
        }
        EqualizerController eqGroup = new EqualizerController(this);
        eqGroup.bandCount = 4;
        if (hasEntry(13)) {
            eqGroup.bandCount = 6;
        }
        ParamCurveSet curves = eqGroup.curves;
        EqualizerControls eqPresetHandler = new EqualizerControls(this.output, curves);
        Equalizer eq = new Equalizer(this);
        ChannelLabels labels = this.labels;
        eq.setEnabled(eqGroup.bindBoolean(labels.displayText(), true));
        // Bands are created in index order and stored at their index. Each has enable default
        // true, frequency default 0.5 on outputCurve, and gain and Q default 0 on inputCurve and
        // mixCurve. Their keys are built from both the band and bandCount.
        int bandCount = eqGroup.bandCount;
        ParametricBand[] bands = new ParametricBand[bandCount];
        for (int band = 0; band < bandCount; band++) {
            ParametricBand eqBand = new ParametricBand(band, eq);
            eqBand.setEnabled(eqGroup.bindBoolean(labels.rowTitle(band), true));
            String frequencyKey = labels.rangeLabel(band, eqGroup.bandCount);
            Parameter2 frequencyParam = curves.outputCurve;
            PrefFactory prefs = eqGroup.prefs;
            Slot<Float> frequency = prefs.floatPref(frequencyKey, 0.5F, frequencyParam);
            eqBand.setFreq(frequency);
            Registry registry = eqGroup.registry;
            registry.register(frequency);
            Slot<Float> gain = prefs.floatPref(labels.spanLabel(band, eqGroup.bandCount), 0.0F, curves.inputCurve);
            eqBand.setGain(gain);
            registry.register(gain);
            Slot<Float> q = prefs.floatPref(labels.columnWidthFor(band, eqGroup.bandCount), 0.0F, curves.mixCurve);
            eqBand.setQ(q);
            registry.register(q);
            // Only the edge bands get a type and a switch: with 6 bands that is band 0, using
            // peqBandF, and band 5, using peqBandL. The switch key ends in band + 1, here 1 and 6.
            if (band == 0 || band == eqGroup.bandCount - 1) {
                Slot<Boolean> bandSwitch = eqGroup.bindBoolean(labels.getBaseLabel() + StringDecoder.decode(-40624013584592L) + (band + 1), false);
                Parameter2 typeParam = band == 0 ? curves.getCurve("peqBandF") : curves.getCurve("peqBandL");
                Slot<Float> typeSlot = eqGroup.bindFloat(labels.pageCountFor(band, eqGroup.bandCount), null);
                // The type slot is set to 1.0 on each build before it is wrapped, and the
                // ModeListener added below is given the band's switch slot.
                typeSlot.set(1.0F, null);
                ForwardingSource<Integer, Float> bandType = new ScaledFloatProperty(typeSlot, typeParam);
                eqBand.setType(bandType);
                bandType.addListener(new EqualizerController.ModeListener(bandSwitch));
            }
            bands[band] = eqBand;
        }
        eq.setBands(bands);
        eq.refresh();
        eqPresetHandler.rootGroup = eq;
        // The preset handler receives one binding per model-specific control; floats have no
        // curve, booleans default false, and each sits under an eqKey name.
        eqPresetHandler.bandBoost = eqGroup.bindFloat(labels.eqKey("bboost"), null);
        eqPresetHandler.bandAtten = eqGroup.bindFloat(labels.eqKey("batten"), null);
        eqPresetHandler.bandLoFreq = eqGroup.bindFloat(labels.eqKey("bfreq"), null);
        eqPresetHandler.bandBw = eqGroup.bindFloat(labels.eqKey("bbwidth"), null);
        eqPresetHandler.midBoost = eqGroup.bindFloat(labels.eqKey("mboost"), null);
        eqPresetHandler.hiAtten = eqGroup.bindFloat(labels.eqKey("hatten"), null);
        eqPresetHandler.bandHiFreq = eqGroup.bindFloat(labels.eqKey("mfreq"), null);
        eqPresetHandler.hiShelfFreq = eqGroup.bindFloat(labels.eqKey("hsfreq"), null);
        eqPresetHandler.lowFreq = eqGroup.bindFloat(labels.eqKey("lowfreq"), null);
        eqPresetHandler.lowGain = eqGroup.bindFloat(labels.eqKey("lowgain"), null);
        eqPresetHandler.lowMidFreq = eqGroup.bindFloat(labels.eqKey("lowmidfreq"), null);
        eqPresetHandler.lowMidGain = eqGroup.bindFloat(labels.eqKey("lowmidgain"), null);
        eqPresetHandler.hiMidFreq = eqGroup.bindFloat(labels.eqKey("himidfreq"), null);
        eqPresetHandler.hiMidGain = eqGroup.bindFloat(labels.eqKey("himidgain"), null);
        eqPresetHandler.hiGain = eqGroup.bindFloat(labels.eqKey("higain"), null);
        eqPresetHandler.highMidFreq = eqGroup.bindFloat(labels.eqKey("highmidfreq"), null);
        eqPresetHandler.highMidGain = eqGroup.bindFloat(labels.eqKey("highmidgain"), null);
        eqPresetHandler.lowShelf = eqGroup.bindBoolean(labels.eqKey("lowshelf"), false);
        eqPresetHandler.highShelf = eqGroup.bindBoolean(labels.eqKey("highshelf"), false);
        eqPresetHandler.filter = eqGroup.bindBoolean(labels.eqKey("filter"), false);
        eqPresetHandler.midFreq = eqGroup.bindFloat(labels.eqKey("midfreq"), null);
        eqPresetHandler.midGain = eqGroup.bindFloat(labels.eqKey("midgain"), null);
        eqPresetHandler.highFreq = eqGroup.bindFloat(labels.eqKey("highfreq"), null);
        eqPresetHandler.highGain = eqGroup.bindFloat(labels.eqKey("highgain"), null);
        eqPresetHandler.lowCut = eqGroup.bindFloat(labels.eqKey("lowcut"), null);
        eqPresetHandler.hiCut = eqGroup.bindFloat(labels.eqKey("highcut"), null);
        eqPresetHandler.bassFreq = eqGroup.bindFloat(labels.eqKey("bassfreq"), null);
        eqPresetHandler.bassGain = eqGroup.bindFloat(labels.eqKey("bassgain"), null);
        eqPresetHandler.peakNotch = eqGroup.bindBoolean(labels.eqKey("peaknotch"), false);
        eqPresetHandler.phase = eqGroup.bindBoolean(labels.eqKey("phase"), false);
        eqPresetHandler.tenKGain = eqGroup.bindFloat(labels.eqKey("10kGain"), null);
        eqPresetHandler.outputLevel = eqGroup.bindFloat(labels.eqKey("level"), null);
        eqPresetHandler.hiShelfCut = eqGroup.bindFloat(labels.eqKey("lowpass"), null);
        eqPresetHandler.hiQ = eqGroup.bindBoolean(labels.eqKey("midBandHighQ"), false);
        eqPresetHandler.lowType = eqGroup.bindBoolean(labels.eqKey("lowtype"), false);
        eqPresetHandler.hiType = eqGroup.bindBoolean(labels.eqKey("hightype"), false);
        // Same ending as createMidEq: a float slot mapped through TransportAdapter becomes the
        // presetSelector. The handler listens to it and is then invoked once with its current
        // value.
        Slot<Float> typeSlot = eqGroup.bindFloat(labels.getBaseLabel().concat(StringDecoder.decode(-40319070906576L)), null);
        ScaledFloatProperty typeSource = new ScaledFloatProperty(typeSlot, new TransportAdapter(27, eqGroup));
        ThemeSupport.configureRoute(eqPresetHandler, typeSource);
        eqPresetHandler.presetSelector = typeSource;
        typeSource.addListener(eqPresetHandler);
        eqPresetHandler.onValueChanged(typeSource.get(), null);
        return eqPresetHandler;
    }

    /**
     * Feature 7 or 23 enables a preamp source with one gain element, whose on state is an
     * InverseEqualityControl over the same gain slot. With 23 the method stops after that element,
     * even when 7 is also present. Otherwise the ON switch and the hidden LEVEL and aux ENABLED
     * bindings are added.
     */
    @Override
    public final PreFilterSection createPreampSource() {
        if (!hasEntry(7) && !hasEntry(23)) {
            return null;
        }
        MixerBase session = this.session;
        ParamCurveSet curves = session.curves;
        Registry registry = session.registry;
        PrefFactory prefs = session.prefs;
        DefaultDynamics dynamics = new DefaultDynamics();
        EqualizerBand source = new EqualizerBand.Simple();
        ChannelLabels labels = this.labels;
        Slot<Float> insertGain = prefs.defaultFloatPref(labels.headerText(), curves.stepCurve);
        registry.register(insertGain);
        source.setGain(insertGain);
        // The on control shares insertGain with setGain, so the on state follows the gain slot
        // rather than having a preference of its own.
        source.setOn(new InverseEqualityControl(0.2F, 0.0F, insertGain));
        dynamics.setElements(new EqualizerElement[]{source});
        if (hasEntry(23)) {
            return dynamics;
        }
        Slot<Boolean> active = prefs.booleanPref(labels.footerText(), false);
        registry.register(active);
        dynamics.bindTyped(blob.dynamics2.ParamKeys.ON, active);
        Slot<Float> level = prefs.defaultFloatPref(labels.getBaseLabel().concat(StringDecoder.decode(-37840874776784L)), curves.decayCurve);
        registry.register(level);
        // Level and aux enable are bound and registered, but hidden and disabled in the tree.
        TreeNode levelNode = dynamics.bindTyped(blob.dynamics2.ParamKeys.LEVEL, level);
        levelNode.setVisible(false);
        levelNode.setEnabled(false);
        Slot<Boolean> enabled = prefs.booleanPref(labels.getBaseLabel().concat(StringDecoder.decode(-37948248959184L)), false);
        registry.register(enabled);
        TreeNode enabledNode = dynamics.bindTyped(ParamKeys.AuxKeys.ENABLED, enabled);
        enabledNode.setVisible(false);
        enabledNode.setEnabled(false);
        return dynamics;
    }

    /**
     * Feature 3 gives a bypass switch, default false, registered with the engine rather than the
     * session registry.
     */
    @Override
    public final Slot<Boolean> createBypass() {
        if (!hasEntry(3)) {
            return null;
        }
        Slot<Boolean> value = this.session.prefs.booleanPref(labels.stateText(), false);
        engine.register(value);
        return value;
    }

    /**
     * Runs the superclass wiring first, then stops unless the main strip has a pan slot and a
     * width binding. Otherwise the main pan, and each send with its own width binding, switch to
     * width under one shared condition built from link.enabled and linkPan. Sends without width
     * keep their plain pan.
     */
    @Override
    public final void wire(int position, ProcessorModule module, ProcessorModule[] modules) {
        super.wire(position, module, modules);
        blob.mixer15.ChannelStrip panning = module.main;
        if (panning.pan == null) {
            return;
        }
        Slot width = panning.bindByName("width");
        if (width == null) {
            return;
        }
        BindableSetting link = module.link;
        Slot<Boolean> linked = link.enabled;
        Slot linkPan = link.bindByName("linkPan");
        // Order is linked then linkPan; CompositeProperty receives them as a fixed-size list
        // backed by this array.
        Slot[] conditions = new Slot[2];
        conditions[0] = linked;
        conditions[1] = linkPan;
        List list = Arrays.asList(conditions);
        CompositeProperty condition = new CompositeProperty(list);
        // The current pan is read before setPan, so the switched binding wraps the previous pan
        // and not itself.
        Slot source = module.main.pan;
        // While the condition holds, the pan binding forwards to the width slot instead.
        SwitchedBinding binding = new SwitchedBinding<>(source);
        binding.setSources(condition, width);
        module.main.setPan(binding);
        // The one condition object is shared by every send, so all of them switch together.
        SendTrack[] channels = module.main.sends;
        for (SendTrack channel : channels) {
            Slot channelWidth = channel.bindByName("width");
            if (channelWidth == null) {
                continue;
            }
            // As with the main pan, the send's current pan is captured before setPan replaces it.
            Slot channelSource = channel.pan;
            SwitchedBinding channelBinding = new SwitchedBinding<>(channelSource);
            channelBinding.setSources(condition, channelWidth);
            channel.setPan(channelBinding);
        }
    }
}
