/*
 * Assembles the compressor, insert, group and preamp parts of a channel strip on top of
 * BaseEqualizerBuilder, writing them into the module held in output. createMidEq resolves a
 * ParamSet for the strip's bus, index and position and binds each parameter address to a typed
 * slot under a short key. It also adds parallel and sidechain child nodes, and two console
 * settings flags switch on further control groups. The other hooks check feature entries with
 * hasEntry and return null or an empty array when a part is absent. onBuilt then adds an AMM child
 * for type-0 buses and a preamp model child when entry 14 is present.
 */
package blob.channels2;

import blob.amm2.AmmChannel;
import blob.util2.ArrayUtils;
import blob.send.ChannelSend;
import blob.graph.Graph;
import blob.filterchain.ActionFactory;
import blob.filterchain.CompressorModel;
import blob.filterchain.GainScaleConverter;
import blob.filterchain.InsertPanelBuilder;
import blob.filterchain.ModeParamBinding;
import blob.builders.SidechainBuilder;
import blob.avantis.AvantisProtocolFactory;
import blob.console5.ControlHelpers;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.MuteGroups;
import blob.dynamics10.ParamBinder;
import blob.dynamics2.ParamKeys;
import blob.effects.quad.EffectBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.IndexedEqualizer;
import blob.cutfilter.MinLevelNode;
import blob.items.ThemeSupport;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.params.ParamSet;
import blob.params.SidechainSource;
import blob.grouping.PairSwitch;
import blob.effects22.PanelBuilder;
import blob.effects22.SelectionModel;
import blob.fxpanel.ObjectFactory;
import blob.channel6.PreampParamKeys;
import blob.dynamics16.ProcessorBuilder;
import blob.property.NumberProperty;
import blob.ahnet2.AhnetNodeBuilder;
import blob.routing21.Dispatcher;
import blob.mixer20.Bus;
import blob.binding7.Slot;
import blob.store2.AbstractMixerStore;
import blob.strips4.StripBuilder;
import blob.strip6.BaseEqualizerBuilder;
import blob.binding4.FloatIntBinding;
import blob.strings.StringDecoder;

/**
 * createBusSlot, createGroups, createRouting and onBuilt are final, so every compressor strip
 * variant shares them. The other hooks can be replaced by subclasses.
 */
public class CompressorPlugin extends BaseEqualizerBuilder {

    @Override
    public ProcessorBuilder<?> createBandControl(String key) {
        // Band controls are ModeParamBinding instances keyed by the given string. The monitor
        // strip builds its settings section with the same type.
        return new ModeParamBinding(this, key);
    }

    @Override
    public IndexedEqualizer createMidEq() {
        var index = this.index;
        var pos = this.position;
        AhnetNodeBuilder<?> resolver = this.resolver;
        var bus = this.location;
        // A null node means this bus has no compressor parameters. In that case nothing else is
        // resolved or bound and the slot stays empty.
        var params = (ParamSet) resolver.createGenericNode(bus, index, pos);
        if (params == null) {
            return null;
        }
        // This node and the select-mix node below are used only to build the sidechain child.
        var sidechainSource = (SidechainSource) resolver.createCustomNode(bus, this.index, this.position);
        var zeroCodes = resolver.createSelectMixNode(bus, this.index, this.position);
        // The binder supplies the curve set, the property registry and the bindBoolean and
        // bindFloat helpers used for every control below.
        ActionFactory binder = new ActionFactory(this);
        var module = this.output;
        var model = new CompressorModel(module, params);
        var graph = model.graph = new Graph();
        var curves = binder.curves;
        model.curves = curves;
        model.automation = new ChannelSend();
        var onAddress = params.address(params.onOffset());
        // A boxed Integer zero is the starting value of every NumberProperty built here. The cast
        // in the final onValueChanged call relies on this.
        Integer zero = 0;
        model.bindValue("on", model.on = binder.bindBoolean(onAddress, false));
        // The graph gets a single point at 0.0 tied to the on switch.
        graph.addPoint(0.0F, model.on);
        var typeAddress = params.address(params.typeOffset());
        var registry = binder.registry;
        // The type property is both typeProperty and modeValue. Unlike the bind helpers' slots, it
        // is put in the registry by hand.
        var type = new NumberProperty(registry, typeAddress, zero, model);
        model.typeProperty = type;
        model.modeValue = type;
        ThemeSupport.configureRoute(model, type);
        registry.put(type);
        // Each bindValue call stores the slot both under a short key and in a model field, so code
        // can reach it either way.
        model.bindValue("cAttack", model.attack = binder.bindFloat(params.address(params.attackOffset()), curves.attackCurve));
        model.bindValue("cRelease", model.release = binder.bindFloat(params.address(params.releaseOffset()), curves.releaseCurve));
        model.bindValue("cGain", model.gain = binder.bindFloat(params.address(params.gainOffset()), curves.gainCurve));
        model.bindValue("cThr", model.threshold = binder.bindFloat(params.address(params.thresholdOffset()), curves.thresholdCurve));
        model.bindValue("cRatio", model.ratio = binder.bindFloat(params.address(params.ratioOffset()), curves.ratioCurve));
        // Knee is bound as a boolean switch, not a float with a curve.
        model.bindValue("cKnee", model.knee = binder.bindBoolean(params.address(params.kneeOffset()), false));

        // Parallel compression: on switch plus two path levels sharing one curve
        var parallel = new DataModelNode();
        parallel.getModel().key = "parallel";
        Slot parallelOn = binder.bindBoolean(params.address(params.parallelOffset()), false);
        parallel.bindTyped(ParamKeys.ON, parallelOn);
        // Both path levels use the same pPathLvl curve, so they share one scale.
        var pathCurve = curves.getCurve("pPathLvl");
        Slot firstPathLevel = binder.bindFloat(params.address(params.firstPathOffset()), pathCurve);
        parallel.bindTyped(ParamKeys.CompressorKeys.MixKeys.DRY, firstPathLevel);
        Slot secondPathLevel = binder.bindFloat(params.address(params.secondPathOffset()), pathCurve);
        parallel.bindTyped(ParamKeys.CompressorKeys.MixKeys.WET, secondPathLevel);
        // By default the mix is fully on the DRY path (1.0) with the WET path at 0.0.
        ControlHelpers.setDefault(firstPathLevel, 1.0F, null);
        ControlHelpers.setDefault(secondPathLevel, 0.0F, null);
        model.parallel = parallel;
        model.addContainerChild(parallel, false);

        // Built from the custom and select-mix nodes resolved at the top of this method.
        var sidechain = new SidechainBuilder(this, sidechainSource, zeroCodes).build();
        sidechain.getModel().key = "sidechain";
        model.sidechain = sidechain;
        model.addContainerChild(sidechain, false);

        var opticalAttackAddress = params.address(params.extraOffset(0));
        var opticalAttackCurve = curves.getCurve("oA");
        var opticalAttackProperty = new NumberProperty(registry, opticalAttackAddress, zero, opticalAttackCurve);
        registry.put(opticalAttackProperty);
        // Optical attack and release are wrapped in FloatIntBinding and are not bound by name here.
        // The model reaches them only through these fields.
        model.opticalAttack = new FloatIntBinding(opticalAttackProperty);
        var opticalReleaseAddress = params.address(params.extraOffset(1));
        var opticalReleaseCurve = curves.getCurve("oR");
        var opticalReleaseProperty = new NumberProperty(registry, opticalReleaseAddress, zero, opticalReleaseCurve);
        registry.put(opticalReleaseProperty);
        model.opticalRelease = new FloatIntBinding(opticalReleaseProperty);
        model.bindValue("oBurn", model.opticalBurn = binder.bindBoolean(params.address(params.extraOffset(2)), false));
        model.bindValue("oTransient", model.opticalTransient = binder.bindBoolean(params.address(params.extraOffset(3)), false));
        // Duck range reuses the compressor ratio curve rather than a curve of its own.
        model.bindValue("dRange", model.duckRange = binder.bindFloat(params.address(params.extraOffset(4)), curves.ratioCurve));
        model.bindValue("dHold", model.duckHold = binder.bindFloat(params.address(params.extraOffset(5)), curves.getCurve("duckHld")));
        var limiterRatioAddress = params.address(params.extraOffset(6));
        var limiterRatioCurve = curves.getCurve("lrc");
        // Made as a NumberProperty starting at zero and registered by hand, like the type
        // property.
        model.bindValue("lRatio", model.limiterRatio = new NumberProperty(registry, limiterRatioAddress, zero, limiterRatioCurve));
        registry.put(model.limiterRatio);
        model.bindValue("lAttack", model.limiterAttack = binder.bindFloat(params.address(params.extraOffset(7)), curves.getCurve("lAt")));
        model.bindValue("lRelease", model.limiterRelease = binder.bindFloat(params.address(params.extraOffset(8)), curves.getCurve("lRel")));
        model.bindValue("lMode", model.limiterMode = binder.bindBoolean(params.address(params.extraOffset(9)), false));
        model.bindValue("lInput", model.limiterInput = binder.bindFloat(params.address(params.extraOffset(10)), curves.getCurve("lInLvl")));
        model.bindValue("lOutput", model.limiterOutput = binder.bindFloat(params.address(params.extraOffset(11)), curves.getCurve("lOutLvl")));
        // An extra offset of 0 is taken to mean no link address. Both branches store the result
        // under "lL" and in limiterLink, so readers see one slot either way.
        if (params.extraOffset(24) == 0) {
            // No link address: the link follows the input and output levels
            Slot<Float> input = model.limiterInput;
            Slot<Float> output = model.limiterOutput;
            model.bindValue("lL", model.limiterLink = new PairSwitch(input, output));
        } else {
            model.bindValue("lL", model.limiterLink = binder.bindBoolean(params.address(params.extraOffset(24)), false));
        }
        model.bindValue("miPeak", model.microPeak = binder.bindBoolean(params.address(params.extraOffset(12)), false));
        model.bindValue("miThr", model.microThreshold = binder.bindFloat(params.address(params.extraOffset(13)), curves.getCurve("mThr")));
        model.bindValue("miRelease", model.microRelease = binder.bindFloat(params.address(params.extraOffset(14)), curves.getCurve("mRel")));
        model.bindValue("optoTronikLimit", model.optoTronikLimit = binder.bindBoolean(params.address(params.extraOffset(15)), false));
        model.bindValue("optoTronikEmphasis", model.optoTronikEmphasis = binder.bindFloat(params.address(params.extraOffset(16)), curves.getCurve("oTe")));
        model.bindValue("optoTronikPeakReduction", model.optoTronikPeakReduction = binder.bindFloat(params.address(params.extraOffset(17)), curves.getCurve("oTPr")));
        model.bindValue("optoTronikGain", model.optoTronikGain = binder.bindFloat(params.address(params.extraOffset(18)), curves.getCurve("oTG")));
        // Read from the binder's mixer settings, defaulting to false. When the flag is off, none
        // of the four ssl fields are assigned by this method. Their offsets are 21, 22, 23 and 20,
        // in that binding order.
        if (binder.mixer.context.settings.getBoolean("sbc", false)) {
            model.bindValue("sslAttack", model.sslAttack = binder.bindFloat(params.address(params.extraOffset(21)), curves.getCurve("sA")));
            model.bindValue("sslRelease", model.sslRelease = binder.bindFloat(params.address(params.extraOffset(22)), curves.getCurve("sRel")));
            model.bindValue("sslRatio", model.sslRatio = binder.bindFloat(params.address(params.extraOffset(23)), curves.getCurve("sRa")));
            model.bindValue("sslThreshold", model.sslThreshold = binder.bindFloat(params.address(params.extraOffset(20)), curves.getCurve("sThr")));
        }
        // Read from the session's context settings, defaulting to false. It covers extra offsets
        // 25 to 31, which are bound out of numeric order. Ratio, detector and distortion are
        // registered NumberProperty objects; the other four come from bindFloat.
        if (this.session.context.settings.getBoolean("cs", false)) {
            model.bindValue("csInput", model.csInput = binder.bindFloat(params.address(params.extraOffset(25)), curves.getCurve("csIn")));
            model.bindValue("csAt", model.csAttack = binder.bindFloat(params.address(params.extraOffset(30)), curves.getCurve("csAt")));
            model.bindValue("csRel", model.csRelease = binder.bindFloat(params.address(params.extraOffset(27)), curves.getCurve("csRel")));
            model.bindValue("csOut", model.csOutput = binder.bindFloat(params.address(params.extraOffset(26)), curves.getCurve("csOut")));
            var csRatioAddress = params.address(params.extraOffset(28));
            var csRatioCurve = curves.getCurve("csRat");
            model.bindValue("csRat", model.csRatio = new NumberProperty(registry, csRatioAddress, zero, csRatioCurve));
            registry.put(model.csRatio);
            var csDetectorAddress = params.address(params.extraOffset(31));
            var csDetectorCurve = curves.getCurve("csDet");
            model.bindValue("csDet", model.csDetector = new NumberProperty(registry, csDetectorAddress, zero, csDetectorCurve));
            registry.put(model.csDetector);
            var csDistortionAddress = params.address(params.extraOffset(29));
            var csDistortionCurve = curves.getCurve("csDist");
            model.bindValue("csDist", model.csDistortion = new NumberProperty(registry, csDistortionAddress, zero, csDistortionCurve));
            registry.put(model.csDistortion);
        }
        // The listener is added only after every control is bound. onValueChanged then runs once for
        // the stored value, so the model reflects it without waiting for a change. The cast holds
        // because the property starts from an Integer.
        type.addListener(model);
        model.onValueChanged((Integer) type.value, null);
        return model;
    }

    @Override
    public final EqualizerModel createBusSlot() {
        // This strip never has a bus slot.
        return null;
    }

    @Override
    public IndexedEqualizer createRawGeq() {
        // Requires entry 13. The panel is tied to a SelectionModel over output, so the module must
        // already exist when this runs.
        if (!hasEntry(13)) {
            return null;
        }
        var index = this.index;
        var pos = this.position;
        var panelNode = resolver.createParamNode(location, index, pos);
        var selectionModel = new SelectionModel(output);
        return new PanelBuilder(this, panelNode, selectionModel).build();
    }

    @Override
    public final MuteGroups createGroups() {
        // Requires entry 9. The addresses come from bandNames, so it must already be set, as both
        // build overrides do first.
        if (!hasEntry(9)) {
            return null;
        }
        var addresses = this.bandNames;
        var mixer = this.mixer;
        var curves = session.routing;
        var registry = session.scheduler;
        var muteGroups = new MuteGroups();
        var consoleModel = session.model;
        var layout = consoleModel.dcaBus;
        // One DCA slot is created for each DCA in the model's dcaBus count.
        var count = layout.count;
        Slot[] values = new Slot[count];
        var i = 0;
        while (true) {
            var length = values.length;
            if (i >= length) {
                break;
            }
            // describe turns DCA i's send offset into the address of its boolean pref, which
            // defaults to false.
            var address = addresses.describe(addresses.getSendOffset(i));
            var prefs = session.dataSource;
            var booleanPref = prefs.booleanPref(address, false);
            values[i] = booleanPref;
            // Every pref with an address is registered with the scheduler as it is created (a DCA's
            // table, GlobalAddresses, has none: -1).
            if (addresses.getSendOffset(i) >= 0) registry.put(booleanPref);
            ++i;
        }
        muteGroups.setDcaSlots(values);
        // One mute slot is created for each entry in the session's muteGroups array.
        var groups = session.muteGroups;
        var group = 0;
        var muteSlots = new Slot[groups.length];
        while (true) {
            var length2 = muteSlots.length;
            if (group >= length2) {
                break;
            }
            // Mute group addresses follow the DCA addresses
            var muteAddress = addresses.describe(addresses.getSendOffset(count + group));
            var prefs2 = session.dataSource;
            var mutePref = prefs2.booleanPref(muteAddress, false);
            muteSlots[group] = mutePref;
            // The same rule as for DCA slots: only a non-negative offset is registered.
            if (addresses.getSendOffset(count + group) >= 0) registry.put(mutePref);
            ++group;
        }
        muteGroups.setMuteSlots(muteSlots);
        return muteGroups;
    }

    @Override
    public final InsertEffect[] createRouting() {
        // Entry 2 gives one insert panel. Entry 3 adds a second panel, but only together with
        // entry 2. With neither entry the result is an empty array, not null.
        if (hasEntry(2)) {
            var builder = new InsertPanelBuilder(this);
            var effect = builder.createPanel();
            InsertEffect[] result = {effect};
            if (hasEntry(3)) {
                var builder2 = new InsertPanelBuilder(this);
                // The flag marks the second builder so its panel is the B insert rather than a
                // duplicate of A.
                builder2.insertB = true;
                var effect2 = builder2.createPanel();
                var expanded = new InsertEffect[]{effect2};
                // The result keeps insert A first and insert B second.
                return ArrayUtils.concat(result, expanded);
            }
            return result;
        }
        return new InsertEffect[0];
    }

    // Not meant to be used; it fails before the strip is set up.
    public CompressorPlugin() {
        super(noInstance(), null, null);
    }

    private static StripBuilder noInstance() {
        throw new NullPointerException();
    }

    public CompressorPlugin(StripBuilder session, Bus bus, Dispatcher processor) {
        super(session, bus, processor);
    }

    @Override
    public final void onBuilt(ProcessorModule module) {
        var bus = this.location;
        var busType = bus.type;
        MixerBase<? extends EffectBase> mixer = this.session;
        AhnetNodeBuilder<?> resolver = this.resolver;
        // Only type-0 buses can get an AMM child, and only when the resolver returns an identity.
        if (busType == 0) {
            var context = resolver.getIdentity();
            if (context != null) {
                // Requires the session to be an AbstractMixerStore; otherwise the cast throws.
                var channel = new AmmChannel((AbstractMixerStore) mixer, context, this.index);
                var node = channel.getModel();
                node.name = "AMM";
                node.category = 23;
                // The AMM node starts collapsed and is added to root under the AMM key.
                node.setExpanded(false);
                this.output.root.addNamed(channel, ParamKeys.AmmKeys.AMM);
            }
        }
        // Feature 14 adds the preamp model. It requires the resolver to be an AvantisProtocolFactory;
        // otherwise the cast throws.
        if (hasEntry(14)) {
            var consoleResolver = (AvantisProtocolFactory) resolver;
            int index = this.index;
            var position = this.position;
            // The preamp node is looked up, or created, under a name made from getParamName for
            // this bus and index joined with a decoded suffix, at this strip's position.
            var preamp = consoleResolver.getOrCreateIndexedNode(
                    consoleResolver.getParamName(StringDecoder.decode(-1380897401040L), bus, index)
                            .concat(StringDecoder.decode(-1441026943184L)),
                    position, consoleResolver.newProcessorNode());
            var curves = mixer.routing;
            var registry = mixer.scheduler;
            var prefs = mixer.dataSource;
            var param = new DataModelNode();
            var node = param.getModel();
            node.key = "preModel";
            node.category = 2;
            node.name = "Preamp Model";
            var onKey = ParamKeys.ON;
            var onAddress = preamp.getDescription();
            Integer zero = 0;
            // Each pref and property made below is registered with the session scheduler. The
            // bindFloatParameter calls receive the registry for the same purpose.
            Slot on = prefs.booleanPref(onAddress, false);
            registry.put(on);
            param.bindTyped(onKey, on);
            // The preamp model starts at 2, while the two stage types below start at zero.
            var preampModel = new NumberProperty(registry, preamp.getName(), Integer.valueOf(2), curves.getCurve("pm"));
            registry.put(preampModel);
            param.bindTyped(ParamKeys.MODEL, preampModel);
            param.bindTyped(ParamKeys.LEVEL, ObjectFactory.bindFloatParameter(curves, "preampTubeStage", prefs, preamp.getSubtitle(), registry));
            param.bindTyped(PreampParamKeys.PREAMP_TUBE_KEY, ObjectFactory.bindFloatParameter(curves, "preampFine", prefs, preamp.getDefault(), registry));
            // The scoped mode pref is registered, then wrapped in GainScaleConverter before it is
            // bound under the preamp model key.
            Slot<Integer> mode = prefs.scopedIntPref(preamp.getPrefix(), 0, curves.getCurve("preampMode"));
            registry.put(mode);
            param.bindTyped(PreampParamKeys.PREAMP_MODEL_KEY, new GainScaleConverter(mode));
            var stage1Type = new NumberProperty(registry, preamp.getShortName(), zero, curves.getCurve("ds1t"));
            registry.put(stage1Type);
            param.bindValue("s1t", stage1Type);
            param.bindValue("s1h", ObjectFactory.bindFloatParameter(curves, "ds1h", prefs, preamp.getUnit(), registry));
            var stage2Type = new NumberProperty(registry, preamp.getCaption(), zero, curves.getCurve("ds2t"));
            registry.put(stage2Type);
            param.bindValue("s2t", stage2Type);
            param.bindValue("s2b", ObjectFactory.bindFloatParameter(curves, "ds2b", prefs, preamp.getHint(), registry));
            Slot<Boolean> stage2High = prefs.booleanPref(preamp.getTooltip(), false);
            registry.put(stage2High);
            param.bindValue("s2h", stage2High);
            param.bindValue("hfl", ObjectFactory.bindFloatParameter(curves, "dshl", prefs, preamp.getTitle(), registry));
            // Attached to root only after all of its bindings are in place, and added unexpanded
            // like the other children.
            this.output.root.addContainerChild(param, false);
        }
    }
}
