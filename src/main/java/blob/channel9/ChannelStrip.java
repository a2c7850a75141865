/*
 * Builds the sections of an input channel strip through ViewBase's factory hooks. Each create
 * method returns one section, or null where this strip has none. Controls are bound to slots from
 * session.prefs, keyed by text from the LabelSource delegate, and each slot is registered with
 * session.registry or with this.engine. onBuilt then adds an optional bus config to the module
 * root and an optional limiter to the output root. wire subscribes a "busCfg" router to each
 * child's name changes. MixBusChannel overrides several hooks, including createBusConfig and
 * createSettings.
 */
package blob.channel9;

import blob.mixer15.TrackBuilder;
import blob.vi.BaseConsole;
import blob.equalizer3.Band;
import blob.equalizer3.ParametricBand;
import blob.routing21.Dispatcher;
import blob.strip4.FaderSection;
import blob.dynamics2.ParamKeys;
import blob.equalizer3.Equalizer;
import blob.equalizer7.EqualizerModel;
import blob.dynamics2.MuteGroups;
import blob.dispatch2.Registry;
import blob.dynamics5.CompressorParams;
import blob.tree.TreeNode;
import blob.labels.LabelSource;
import blob.view2.ViewBase;
import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.param.curve.ParamCurveSet;
import blob.fxpanel.ObjectFactory;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.DelaySection;
import blob.dynamics2.Compressor;
import blob.dynamics2.PreFilterSection;
import blob.section.RawGroups;
import blob.binding7.Slot;
import blob.pref.PrefFactory;
import blob.strips4.StripBuilder;
import blob.format.SerialHelper;
import blob.util2.Supplier.Mapper;
import blob.param4.Parameter2;
import blob.dynamicsstrip.BusRouter;
import blob.dynamicsstrip.ChannelParamsFactory;
import blob.dynamicsstrip.GateBase;
import blob.dynamicsstrip.GateBusSection;
import blob.dynamicsstrip.GateEnableSection;
import blob.widgets.GroupsSection;
import blob.equalizer3.ParametricBand.HighcutBand;
import blob.equalizer3.ParametricBand.LowcutBand;

/** Input channel strip. */
public class ChannelStrip extends ViewBase<BaseConsole, LabelSource> {

    /**
     * Returns null here, so onBuilt adds no bus config and wire finds no "busCfg" router.
     * MixBusChannel overrides this to return a BusRouter keyed "busCfg".
     */
    public BusRouter createBusConfig() {
        return null;
    }

    /**
     * Final, so every subclass gets a BasicModule over the session's event bus. DcaChannel, which
     * is not a subclass, uses an ExtendedModule instead.
     */
    @Override public final ProcessorModule createOutput() {
        var inputs = session.connection.eventBus;
        return new ProcessorModule.BasicModule(inputs);
    }

    /**
     * Builds the name from "CH", a space and pad2 of index + 1. For index 0, pad2 receives 1.
     * Because "CH" is a String, adding the char ' ' concatenates it and does not add a number.
     */
    @Override public ChannelSection createSettings() {
        var prefixUnit = "CH";
        var number = index + 1;
        var prefix = SerialHelper.pad2(number);
        var name = prefixUnit + ' ' + prefix;
        return new GateBase(this, name);
    }

    /**
     * Uses the same hold curve that createPreampSource uses for the input delay slot.
     */
    @Override public DelaySection createDelay() {
        var curve = mixer.holdCurve;
        return new GateEnableSection(this, curve);
    }

    @Override public final Compressor createDynamics() {
        return new FaderSection(this).build();
    }

    /**
     * The bus config goes under module.root, but the limiter goes under output.root. The limiter
     * is built only when output.limiter exists and the delegate has a long title. Its enable slot
     * defaults to off and is registered before it is bound. Threshold, attack and release come
     * from the "limitThr", "limitAtt" and "limitRel" entries of session.routing, keyed by the
     * delegate's long title, description and unit label.
     */
    @Override public final void onBuilt(ProcessorModule module) {
        BusRouter cfg = createBusConfig();
        if (cfg != null)
            module.root.addContainerChild(cfg, false);

        if (output.limiter != null) {
            LabelSource sc = delegate;
            if (sc.getTitleLong() != null) {
                var mixer = session;
                ParamCurveSet paramSet = mixer.routing;
                Registry registry = mixer.registry;
                PrefFactory prefs = mixer.prefs;
                var limiter = new Compressor(output.limiter.target);
                TreeNode info = limiter.getInfo();
                info.key = blob.dynamics2.ParamKeys.LIMITER.name;
                info.name = "Limiter";
                info.category = 5;
                Slot<Boolean> enabled = prefs.booleanPref(sc.getGroupLabel(), false);
                registry.put(enabled);
                limiter.setEnabled(enabled);
                limiter.setThreshold(ObjectFactory.bindFloatParameter(paramSet, "limitThr", prefs, sc.getTitleLong(), registry));
                limiter.setAttack(ObjectFactory.bindFloatParameter(paramSet, "limitAtt", prefs, sc.getDescription2(), registry));
                limiter.setRelease(ObjectFactory.bindFloatParameter(paramSet, "limitRel", prefs, sc.getUnitLabel(), registry));
                output.root.addContainerChild(limiter, false);
            }
        }
    }

    @Override public final blob.equalizer7.EqualizerBase createPostFader() {
        return null;
    }

    @Override public MuteGroups createGroups() {
        return new GroupsSection(this);
    }

    @Override public EqualizerModel createBusSlot() {
        return null;
    }

    @Override public final RawGroups createRawGroups() {
        return null;
    }

    @Override public TrackBuilder<?> createFilter() {
        // Input strips set both flags that ChannelParamsFactory reads.
        TrackBuilder obj = new ChannelParamsFactory(this);
        obj.fixedLayout = true;
        obj.routeSends = true;
        return obj;
    }

    /**
     * The true flag is passed to GateBusSection as given.
     */
    @Override public final Equalizer createPan() {
        return new GateBusSection(this, true);
    }

    /**
     * Builds the preamp section. The low-cut and high-cut slots are registered on this.engine. The
     * preamp on/gain, source, phantom, delay and polarity slots are registered on
     * session.registry. Every boolean defaults to off. The low cut defaults to 40 Hz on the
     * strip's lowCutParam. The high cut defaults to 40000 on its "hicut" curve.
     */
    @Override public PreFilterSection createPreampSource() {
        var mixer = session;
        ParamCurveSet paramSet = mixer.routing;
        Registry registry = mixer.registry;
        PrefFactory prefs = mixer.prefs;
        var preamp = new PreFilterSection();

        ParametricBand lowCut = new LowcutBand();
        LabelSource sc = delegate;
        Slot<Boolean> lowCutOn = mixer.prefs.booleanPref(sc.getRevision(), false);
        lowCut.setEnabled(lowCutOn);
        Registry events = this.engine;
        events.put(lowCutOn);
        Slot<Float> lowCutFreq = mixer.prefs.floatPref(sc.getSummary(), 40.0F, ((CompressorParams) this.mixer).lowCutParam);
        lowCut.setFreq(lowCutFreq);
        events.put(lowCutFreq);

        ParametricBand highCut = new HighcutBand();
        Slot<Boolean> highCutOn = mixer.prefs.booleanPref(sc.getSendLabel(), false);
        highCut.setEnabled(highCutOn);
        events.put(highCutOn);
        // Throws ClassCastException if the strip curves are not a CompressorParams.
        CompressorParams filterCurves = (CompressorParams) this.mixer;
        Slot<Float> highCutFreq = mixer.prefs.floatPref(sc.getLinkLabel(), 40000.0F, filterCurves.getCurve("hicut"));
        highCut.setFreq(highCutFreq);
        events.put(highCutFreq);
        // The filter array order is fixed: low cut first, then high cut.
        preamp.setFilters(new Band[]{lowCut, highCut});

        Slot<Boolean> preampOn = prefs.booleanPref(sc.getTalkbackLabel(), false);
        registry.put(preampOn);
        preamp.bindPreampOn(preampOn);
        Slot<Float> preampGain = prefs.curvePref(sc.getTitle(), paramSet.gainCurve);
        registry.put(preampGain);
        preamp.bindPreampGain(preampGain);

        // The source slot is taken through resourcePref with the argument 4 and the delegate's
        // header as key.
        Slot inputSource = prefs.resourcePref(4, sc.getHeader());
        TreeNode sourceInfo = preamp.bindTyped(ParamKeys.SourceKeys.SRC, inputSource);
        // The source, phantom, delay and polarity nodes are all bound but hidden and collapsed.
        sourceInfo.setVisible(false);
        sourceInfo.setExpanded(false);
        registry.put(inputSource);

        Slot<Boolean> phantom = prefs.booleanPref(sc.getPhantomLabel(), false);
        TreeNode phantomInfo = preamp.bindTyped(ParamKeys.PHANTOM, phantom);
        phantomInfo.setVisible(false);
        phantomInfo.setExpanded(false);
        registry.put(phantom);

        // The input delay curve is the hold curve (as in createDelay); delay defaults to 0.
        Parameter2 delayCurve = this.mixer.holdCurve;
        Slot<Float> delay = prefs.floatPref(sc.getCategory(), 0.0F, delayCurve);
        TreeNode delayInfo = preamp.bindTyped(ParamKeys.TIME, delay);
        delayInfo.setVisible(false);
        delayInfo.setExpanded(false);
        registry.put(delay);

        Slot<Boolean> phase = prefs.booleanPref(sc.getKeyword(), false);
        TreeNode phaseInfo = preamp.bindTyped(ParamKeys.PolarityKeys.INVERT, phase);
        phaseInfo.setVisible(false);
        phaseInfo.setExpanded(false);
        registry.put(phase);
        return preamp;
    }

    /**
     * The bypass slot defaults to off, is keyed by the delegate's group and is registered on
     * this.engine. DcaChannel builds it the same way. MainBusChannel returns null instead.
     */
    @Override public Slot<Boolean> createBypass() {
        var db = session.prefs;
        var key = delegate.getGroup();
        var obj = db.booleanPref(key, false);
        engine.put(obj);
        return obj;
    }

    @Override public final void wire(int position, ProcessorModule module,
                                         ProcessorModule[] children) {
        // super.wire runs before any routing listeners are added.
        super.wire(position, module, children);
        var router = (BusRouter) module.root.findChildContainer("busCfg");
        // Only strips with a busCfg router, such as mix buses, subscribe it to each child's
        // name changes (BusRouter matches routes by channel name).
        if (router != null) {
            for (ProcessorModule child : children) {
                child.settings.nameModel.addListener(router.listener);
            }
        }
    }

    public ChannelStrip() {
        super(null, null, null, null);
        if (true) {
            throw null;
        }
    }

    /**
     * Passes all four arguments straight to ViewBase. The subclasses and ChannelStripFactory build
     * strips through this constructor.
     */
    public ChannelStrip(StripBuilder owner, Bus source,
                        Dispatcher events, Mapper props) {
        super(owner, source, events, props);
    }

}
