/*
 * Builds the parts of one mixer channel's processor module, choosing each part by numbered flags
 * tested with hasEntry. The base strip calls the overridden create hooks. onBuilt then finishes
 * the Track: it adds optional nodes and builds the EQ and dynamics plugins, in that order. Almost
 * every setting is a preference from the session's PrefFactory, keyed by the strip's WingNames and
 * registered with the session or engine registry so it is tracked. Hooks whose flag is absent
 * return null, or an empty array in createRouting.
 */
package blob.channel12;

import blob.headamp.ActionDispatcher;
import blob.adapter2.EqBandAdapter;
import blob.util2.ArrayUtils;
import blob.dynamics10.DynamicsPlugin;
import blob.binding4.BooleanIntProperty;
import blob.binding4.DelegatingObserver;
import blob.mixer20.Bus;
import blob.cache2.FileCache;
import blob.bindings3.DelayedResult;
import blob.bindings3.IndexedChoice;
import blob.choice.LinkedFlag;
import blob.bindings3.FieldFactory;
import blob.launcher.ComponentFactory;
import blob.gainmix.ViewModelWrapper;
import blob.dynamics10.PresetTable;
import blob.dynamics10.DynamicsModuleFactory;
import blob.dynamics10.DynamicsPlugin;
import blob.dynamics10.DynamicsProcessor;
import blob.param.ParamTable;
import blob.dynamics.GateUpdater;
import blob.equalizer3.ParametricBand;
import blob.equalizer3.Equalizer;
import blob.eq5.EqualizerProcessor;
import blob.sections.FilterShapeSection;
import blob.midi4.EventDispatcher;
import blob.channel11.EqDefaults;
import blob.remote2.ActionHandler;
import blob.session12.MixerSessionBase;
import blob.wing3.WingNames;
import blob.items.ThemeSupport;
import blob.wing.WingChannel;
import blob.routing21.Dispatcher;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.track2.BusEnableWatcher;
import blob.track2.TrackNodeBuilder;
import blob.mutegroup.MuteGroupBase;
import blob.params.Capacity;
import blob.metering.KeyFormat;
import blob.params.MatrixSetup;
import blob.pref.ValueHolder;
import blob.pref.DefaultingValue;
import blob.pref.PrefFactory;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.param.curve.ParamCurveSet;
import blob.dispatch2.Registry;
import blob.routing21.Route;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ModuleParams;
import blob.param.ParamTable;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.SinkSection;
import blob.sections.AMM;
import blob.dynamics2.ModuleParams;
import blob.eq3.CompactEq;
import blob.eq3.FullEq;
import blob.eq3.LevelSection;
import blob.eq3.FilterSection;
import blob.eq3.RoutingSection;
import blob.eq3.MeterModeSection;
import blob.eq3.EqChannelModel;
import blob.eq3.InsertSection;
import blob.dynamics2.InsertEffect;
import blob.eq3.RoutingSection;
import blob.eq3.SidechainSection;
import blob.eq3.EqBandTypeBase;
import blob.eq3.EqParams;
import blob.scales.SignalGroupList;
import blob.scales.SignalSourceList;
import blob.inputs.RoutingModel;
import blob.strings.StringDecoder;
import blob.derived.SwitchedBinding;
import blob.mixer21.ProcessorType;
import blob.mixer21.Track;
import blob.gainmix.ViewModelWrapper;
import blob.mixer15.SendFader;
import blob.mixer15.TrackBuilder;
import blob.mixer15.SendTrack;
import blob.tree.TreeNode;
import blob.fxpanel.ObjectFactory;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.Objects;

public final class ChannelStrip
extends blob.strips4.ChannelStrip<MixerSessionBase>
{


    /**
     * Supplies the PresetTable plugins for the dynamics and gate sections through its target and
     * buffer fields, cast on use.
     */
    public final EventDispatcher dispatcher;
    /**
     * Gives the prefix and names for every preference key built here, so every setting of this
     * channel shares one key space.
     */
    public final WingNames names;


    public ChannelStrip(ProcessorChainBuilder parent, Bus output, Dispatcher route, EventDispatcher dispatcher)
    {
        super(parent,output,route);
        this.dispatcher = dispatcher;
        // Made after the base constructor has run, because it is given this strip.
        this.names = new WingNames(this);
    }


    @Override
    public final ProcessorModule createOutput()
    {
        int variant = location.type;
        MixerSessionBase host = this.session;

        // variant 8 is shown through the view subclass of the track
        if (variant == 8)
            return new ChannelStripView(session.connection.eventBus);

        // Every location type other than 8 gets a plain Track on the same event bus.
        return new Track(session.connection.eventBus);
    }


    @Override
    public final ChannelSection createSettings()
    {
        Object detectors = LevelSection.levelDetectors;
        boolean aux = hasEntry(3);
        LevelSection params = new LevelSection(this);
        EqParams result = new EqParams();
        WingNames p = names;

        Slot flag = params.bindBoolean(p.prefix().concat(StringDecoder.decode(-31067711350992L)),false);
        TreeNode flagNode = result.bindTyped(EqParams.linkCustToSrcParam, flag);
        // The flag still gets a tree node, but it is hidden and collapsed, so it is stored without
        // being shown.
        flagNode.setVisible(false);
        flagNode.setExpanded(false);

        Slot label = params.bindString(p.name(),"",LevelSection.levelDetectors);
        SwitchedBinding labelParam = result.labelParam = new SwitchedBinding<>(label);

        String source = describe();
        // The name is read through the label binding, and this strip's describe() text is handed
        // over as the default.
        result.setName(new DefaultingValue<>(labelParam,source,false));

        String optionKey = p.color();
        ParamCurveSet m = mixer;
        // Fails at once with a NullPointerException if the strip has no curve set, before the
        // curves reach the ActionDispatchers below.
        Objects.requireNonNull(m);

        // Colour option, default 1; its choices come from an ActionDispatcher over the strip
        // curves.
        Slot modeSlot = params.bindIntOption(optionKey,1, new ActionDispatcher(21,m));
        Slot p2 = params.bindBoolean(p.prefix().concat(StringDecoder.decode(-31518682917072L)),true);

        SwitchedBinding modeParam = result.modeParam = new SwitchedBinding<>(modeSlot);
        result.setColor(new LevelSection.ThresholdBinder(modeParam,p2));

        // Icon type option, default 0; the same slot feeds the channel source below and the Icon
        // node.
        Slot type = params.bindIntOption(p.prefix().concat(StringDecoder.decode(-31540157753552L)),0, new ActionDispatcher(16,m));
        WingChannel channel = new WingChannel(1,type);
        // One WingChannel binding serves as both the source and the source label.
        result.source = result.sourceLabelParam = new SwitchedBinding<>(channel);

        TreeNode typeNode = result.bindTyped(((ParamKeys.ChannelKeys) null).ICON, type);
        typeNode.name = "Icon";
        typeNode.category = 13;

        // Flag 3 adds a main and an alt input choice, each paired with a sink option and a source
        // provider.
        if (aux)
        {
            Slot mainSource = params.bindString(p.prefix().concat(StringDecoder.decode(-31149315729616L)),"A");
            ProcessorModule src = this.output;
            MixerSessionBase session = this.session;
            SignalGroupList.SignalGroupProvider mainProvider = new SignalGroupList.SignalGroupProvider(0,session,src);
            String[] sourceNames = RoutingModel.sourceTypes;

            IndexedChoice mainChoice = new IndexedChoice(mainSource,sourceNames,mainProvider);

            String mainKey = p.prefix().concat(StringDecoder.decode(-31097776122064L));
            // The sink option is one-based: the strip with index 0 defaults to option 1.
            int idx = index + 1;
            Slot mainSink = params.bindIntOption(mainKey,idx, new SignalSourceList.SignalSourceProvider(0,session,this.output));

            Slot altSource = params.bindString(p.prefix().concat(StringDecoder.decode(-31269574813904L)),"OFF");
            // The alt provider takes its session from the level section, cast to MixerSessionBase;
            // the cast throws if that session has another type.
            MixerSessionBase binderHost = (MixerSessionBase) params.session;
            SignalGroupList.SignalGroupProvider altProvider = new SignalGroupList.SignalGroupProvider(1,binderHost,this.output);

            IndexedChoice altChoice = new IndexedChoice(altSource, sourceNames, altProvider);

            String altKey = p.prefix().concat(StringDecoder.decode(-31205150304464L));
            Slot altSink = params.bindIntOption(altKey,1, new SignalSourceList.SignalSourceProvider(1,session,this.output));

            Binding[] mainRoutes = {new ValueSourceFactory(mainSink,mainChoice,"")};
            SinkSection section = new SinkSection("Main",mainRoutes);
            Binding[] altRoutes = {new ValueSourceFactory(altSink,altChoice,"")};
            // The sections are handed over as Main first, then Alt, each with one binding from its
            // sink slot to its input choice.
            result.setSources(new SinkSection[]{section, new SinkSection("Alt",altRoutes)});

            Slot autoFlag = params.bindBoolean(p.prefix().concat(StringDecoder.decode(-31338294290640L)),false);
            result.setSourceSelect(new BooleanIntProperty(autoFlag, 1, 0, null));

            // Alt auto defaults to true and is shown as its own node in category 14.
            Slot altAuto = params.bindBoolean(p.prefix().concat(StringDecoder.decode(-31402718800080L)),true);
            TreeNode altAutoNode = result.bindTyped(EqParams.altAutoParam,altAuto);
            altAutoNode.name = "Alt auto";
            altAutoNode.category = 14;
        }

        return result;
    }


    @Override
    public final DelaySection createDelay()
    {
        // Flags 16 and 17 give the same section, so with either flag set the result is a
        // MeterModeSection; null when neither is set.
        if (hasEntry(16))
            return new MeterModeSection(this);

        if (hasEntry(17))
            return new MeterModeSection(this);

        return null;
    }


    @Override
    public final Compressor createDynamics()
    {
        // This hook adds no compressor; dynamics come from preEq when onBuilt runs.
        return null;
    }


    /**
     * Only the first matching flag is used, checked in the order 10, 22, 12, 11. When 10 is set,
     * the later flags are ignored.
     */
    // No strips4 hook asks for this section; it is built on demand.
    public final EqChannelModel preEq()
    {
        boolean primary = hasEntry(10);
        EventDispatcher sources = dispatcher;

        if (primary)
        {
            // Flag 10 takes the plugin from the dispatcher's target and leaves pendingInit unset
            // on the sidechain.
            SidechainSection aux = new SidechainSection(this,".dynsc");
            PresetTable plugin = (PresetTable) sources.target;
            return new DynamicsModuleFactory(this,aux,plugin).build();
        }

        if (hasEntry(22))
        {
            // Flag 22 differs from 10 in using the dispatcher's buffer and marking the sidechain
            // pendingInit.
            SidechainSection aux = new SidechainSection(this,".dynsc");
            aux.pendingInit = true;
            PresetTable plugin = (PresetTable) sources.buffer;
            return new DynamicsModuleFactory(this,aux,plugin).build();
        }

        // Flag 12 builds the processor straight on the output module, with no sidechain section.
        if (hasEntry(12))
            return new DynamicsProcessor(this, output);

        if (hasEntry(11))
        {
            // Flag 11 uses the target plugin like flag 10, but with pendingInit set.
            SidechainSection aux = new SidechainSection(this,".dynsc");
            aux.pendingInit = true;
            PresetTable plugin = (PresetTable) sources.target;
            return new DynamicsModuleFactory(this,aux,plugin).build();
        }

        return null;
    }


    @Override
    public final void onBuilt(ProcessorModule output)
    {
        // The cast fits both Track and ChannelStripView, the two types createOutput returns; any
        // other module type throws ClassCastException.
        Track m = (Track) output;
        FileCache cache;

        // Flag 4 gives the track a FileCache whose context is a string preference, default empty;
        // flag 4 also decides createGroups.
        if (hasEntry(4))
        {
            cache = new FileCache();
            Slot<String> cfg = this.session.prefs.stringPref(names.prefix().concat(StringDecoder.decode(-31041941547216L)),"");
            cache.context = cfg;

            this.engine.register(cfg);
        }
        else
            cache = null;

        // Without flag 4 the track's chain is cleared to null.
        m.chain = cache;

        DataModelNode root = m.root;
        boolean busConfig = hasEntry(5);
        WingNames p = this.names;
        DataModelNode busNode;

        // Flag 5 adds a Bus config node (key busCfg) holding one Mono switch, default false.
        if (!busConfig)
            busNode = null;
        else
        {
            ModuleParams factory = new ModuleParams<>(session);

            busNode = new DataModelNode();
            TreeNode ui = busNode.getModel();
            ui.key = "busCfg";
            ui.category = 2;
            ui.name = "Bus config";

            Slot mono = factory.bindBoolean(p.prefix().concat(".busmono"),false);
            busNode.bindTyped(ParamKeys.MONO,mono).name = "Mono";
        }

        if (busNode != null)
            root.addContainerChild(busNode,false);

        boolean bool = hasEntry(15);
        ParamCurveSet curves = mixer;
        Registry registry = this.engine;
        MixerSessionBase stripSession = this.session;

        FilterShapeSection sendsEq;

        // Flag 15 builds a three-band sends EQ with an on switch, default off.
        if (bool)
        {
            sendsEq = new FilterShapeSection(this, 1);
            String key = p.prefix().concat(".peq");
            MixerSessionBase stripHost = stripSession;

            Slot<Boolean> enabled = stripHost.prefs.booleanPref(key.concat(".on"),false);
            sendsEq.setEnabled(enabled);
            registry.register(enabled);

            ParametricBand[] pList = new ParametricBand[3];
            int number;

            // band keys are numbered from 1
            for (int i = 0; i < 3; i = number)
            {
                ParametricBand band = new ParametricBand(i,sendsEq);
                PrefFactory prefs = stripHost.prefs;
                StringBuilder builder = new StringBuilder(key).append(".");
                number = i + 1; builder.append(number).append("f");

                // Default frequencies sit at a quarter of the output curve per band: 1/4 = 0.25,
                // then 0.5 and 0.75 for bands 2 and 3.
                Slot<Float> frequency = prefs.scopedFloatPref(builder.toString(),curves.outputCurve.fromNormalized(number / 4.0F),curves.outputCurve);
                band.setFreq(frequency);
                registry.register(frequency);
                // Gain defaults to 0 on the input curve and Q to 1.0 on the mix curve; every band
                // value is registered.
                Slot<Float> gain = stripHost.prefs.scopedFloatPref(key + "." + number + "g",0.0F,curves.inputCurve);
                band.setGain(gain);
                registry.register(gain);
                Slot<Float> q = stripHost.prefs.scopedFloatPref(key + "." + number + "q",1.0F,curves.mixCurve);
                band.setQ(q);
                registry.register(q);

                pList[i] = band;
            }

            sendsEq.setBands(pList);
        }
        else
            sendsEq = null;

        if (sendsEq != null)
        {
            // The same section is stored on the track and added to the tree under key preSndEq.
            m.preSndEqModel = sendsEq;

            TreeNode ui = sendsEq.getModel();
            ui.key = "preSndEq";
            ui.name = "Sends EQ";
            ui.category = 4;

            root.addContainerChild(sendsEq, false);
        }

        // A track with a link announces its link state again once the track is built.
        if (m.link != null)
            m.link.enabled.notifyChanged(null);

        MuteGroups groups = m.modulation;
        if (groups != null)
        {
            // The linked slot may be wrapped once in a DelegatingObserver; the inner value is cast
            // to LinkedFlag, which throws if it is neither, and then follows the groups' link
            // flag.
            Slot<Boolean> linked = m.state.linked;
            ((LinkedFlag) (linked instanceof DelegatingObserver ? ((DelegatingObserver) linked).delegate : linked)).link = groups.linkFlag;
            // The on switch's group state (mode 2, muted by a DCA or mute group) shows as the
            // groups' mute.
            if (m.main.on instanceof blob.bindings3.Inverter)
                ((blob.bindings3.Inverter) m.main.on).target = groups.muteProperty;
        }

        if (hasEntry(18))
        {
            // Flag 18 stores a string with default IGED as a proc node that is locked, hidden and
            // expanded.
            Slot<String> cfg = stripSession.prefs.stringPref(p.prefix().concat(StringDecoder.decode(-31016171743440L)),"IGED");
            registry.register(cfg);

            TreeNode ui = root.bindValue("proc", cfg);
            ui.category = 2;
            ui.setLocked();
            ui.setVisible(false);
            ui.setExpanded(true);
        }

        // Skipped with reduced metering. The automix level source is the module's output bus.
        if (!session.flags.reducedMetering && hasEntry(21))
        {
            AMM obj = new AMM(output);
            // The AMM gets a capacity of 3 and an amount parameter built on the aw curve.
            obj.config.capacity = new Capacity(3);
            MixerSessionBase stripHost = stripSession;

            MatrixSetup.setAmount(obj, ObjectFactory.bindFloatParameter(curves,"aw",stripHost.prefs,p.prefix().concat(StringDecoder.decode(-33009036568784L)),registry));

            Slot<String> ctls = stripHost.prefs.stringPref(p.prefix().concat(StringDecoder.decode(-33056281209040L)),"FX");
            registry.register(ctls);

            // The mode string, default FX, is limited to the three listed values on the am curve.
            MatrixSetup.setMode(obj, new IndexedChoice(ctls, new String[]{"FX","AUTO_X","AUTO_Y"}, curves.getCurve("am")));
            MatrixSetup.setSource(obj, output.outputBus);

            TreeNode ui = obj.getModel();
            ui.name = "AMM";
            ui.category = 23;

            root.addNamed(obj, ParamKeys.AmmKeys.AMM);
        }

        // strips4 asks for no processor plugin, so they are built here, after the base sections:
        // the EQ plugin installs its model as eq1 itself, the dynamics plugin attaches its engine.
        eq();
        // eq() runs before preEq(), so the EQ is in place before the dynamics plugin is built.
        preEq();
    }


    // No strips4 hook asks for a post EQ.
    public final EqualizerModel postEq()
    {
        return null;
    }


    @Override
    public final EqualizerBase createPostFader()
    {
        // Declared here, but used only as the gate point index.
        int i = 0;

        // Flag 0 builds a gate whose presets come from the dispatcher's buffer, with a .gatesc
        // sidechain as its key section.
        if (hasEntry(0))
        {
            SidechainSection sidechain = new SidechainSection(this,".gatesc");
            PresetTable plugin = (PresetTable) dispatcher.buffer;
            MixerSessionBase host = this.session;
            ParamCurveSet hostRanges = host.routing;
            Registry registry = host.registry;
            PrefFactory prefs = host.prefs;

            // The strip curves must be a ParamTable, or this cast throws.
            DynamicsPlugin gate = new DynamicsPlugin(output, (ParamTable) mixer, plugin);
            RoutingSection key = sidechain.createSidechainSection();
            key.getModel().key = "key";
            gate.addChild(key, false);
            // The key section is both a child of the gate and its route section.
            gate.routeSection = key;

            WingNames p = names;
            // The gate's on switch defaults to off and is bound as ON and kept as onParam.
            Slot enabled = prefs.booleanPref(p.outputText(),false);
            registry.register(enabled);
            gate.bindTyped(ParamKeys.ON, enabled);
            gate.onParam = enabled;

            // Threshold and range take their defaults from the session's threshold and ratio
            // curves.
            Slot<Float> threshold = prefs.defaultFloatPref(p.gatePrefix().concat(StringDecoder.decode(-32592424741072L)),hostRanges.thresholdCurve);
            registry.register(threshold);
            gate.primaryParam = threshold;

            Slot<Float> range = prefs.defaultFloatPref(p.gatePrefix().concat(StringDecoder.decode(-32613899577552L)),hostRanges.ratioCurve);
            registry.register(range);
            gate.secondaryParam = range;

            // Mode defaults to GATE; the plugin turns the string into the choice the modulator
            // reads.
            Slot<String> mode = prefs.stringPref(p.gatePrefix().concat(StringDecoder.decode(-32570949904592L)),"GATE");
            registry.register(mode);
            IndexedChoice modeChoice = plugin.buildModel(mode);

            FieldFactory[] points = new FieldFactory[18];
            int next;

            // Builds 18 raw point fields, default 0, keyed one-based: slot 0 ends in 1 and slot 17
            // ends in 18.
            for (; i < 18; i = next)
            {
                next = i + 1;
                FieldFactory point = new FieldFactory(registry, p.gatePrefix() + StringDecoder.decode(-32639669381328L) + next, 0.0F);
                registry.register(point);
                points[i] = point;
            }

            gate.setRawRoutes(points);

            MixerSessionBase stripHost;
            // The modulator combines the mode choice, the points, whether the session uses its
            // default engine, the event bus and a GateUpdater over this gate.
            DelayedResult table = new DelayedResult<>(modeChoice, points, (stripHost = host).isDefaultEngine(), stripHost.connection.eventBus, new GateUpdater(gate));
            ThemeSupport.configureRoute(gate, table);
            gate.modulator = table;

            // The output's change listeners are notified (origin null) after the gate is attached.
            output.setGate(gate.findModelByIndex(20));
            output.bindings.notifyChanged(null);

            // Returns what setGate stored from the gate's model at index 20, not the gate plugin
            // itself.
            return output.gate;
        }

        return null;
    }


    @Override
    public final EqualizerModel createBusSlot()
	{
        return null;
    }


    /**
     * Every DCA flag and mute group flag starts false and is held in the app, where the DCA and mute
     * group pages assign the channel and the session's ChannelRoutingAction mutes it with its groups.
     * A null outputs array gives an empty output flag array.
     */
    @Override
    public final MuteGroups createGroups()
    {
        if (hasEntry(4))
        {
            MixerSessionBase slot = this.session;
            ParamCurveSet base = slot.routing;
            MuteGroups result = new MuteGroups();

            // One DCA flag per DCA bus in the session model; with a count of 0 the array is empty.
            int count = slot.model.dcaBus.count;
            Slot[] arr = new Slot[count];
            // i is used only by the mute group loop further down.
            int i = 0;

            for (int j = 0; j < count; j++)
                arr[j] = new ValueHolder<>(Boolean.FALSE);

            result.setDcaSlots(arr);

            MuteGroupBase[] outputs = slot.muteGroups;
            int outputCount;

            if (outputs == null)
                outputCount = 0;
            else
                outputCount = outputs.length;

            Slot[] all = new Slot[outputCount];

            for (; i < outputCount; i++)
                all[i] = new ValueHolder<>(Boolean.FALSE);

            result.setMuteSlots(all);

            return result;
        }

        // Without flag 4 the strip has no groups, and onBuilt skips the link and mute wiring.
        return null;
    }


    @Override
    public final InsertEffect[] createRouting()
    {
        // Without flag 13 the strip has no inserts, returned as an empty array rather than null.
        if (!hasEntry(13))
            return new InsertEffect[0];

        // The first slot is the pre insert.
        InsertEffect[] result = new InsertEffect[]
        {
            new InsertSection(this).createInsertSlot()
        };

        // Flag 14 adds a post insert after the pre slot; without flag 13 it has no effect.
        if (hasEntry(14))
        {
            InsertSection aux = new InsertSection(this);
            aux.postInsert = true;

            return ArrayUtils.concat(result,new InsertEffect[]{aux.createInsertSlot()});
        }

        return result;
    }


    @Override
    public final TrackBuilder<?> createFilter()
    {
        TrackNodeBuilder result = new TrackNodeBuilder(this);

        // The layout is not fixed and starts with an empty node list.
        result.fixedLayout = false;
        result.nodes = new ArrayList<>();

        return result;
    }


    @Override
    public final Equalizer createPan()
    {
        return null;
    }


    /**
     * Only the first matching flag is used, checked in the order 6, 8, 9, 7. Flag 8 gives two
     * compact bands with no filter factory.
     */
    // No strips4 hook asks for this section: EqualizerProcessor sets the module's eq1 itself.
    public final EqChannelModel eq()
    {
        if (hasEntry(6))
            return new EqualizerProcessor(this,output,new EqBandTypeBase(4), new EqDefaults(1));

        if (hasEntry(8))
            return new EqualizerProcessor(this,output,new CompactEq(2), null);

        if (hasEntry(9))
            return new EqualizerProcessor(this,output, new CompactEq(4), new ComponentFactory(5));

        if (hasEntry(7))
            return new EqualizerProcessor(this,output, new FullEq(6), new EqBandAdapter(7));

        return null;
    }


    @Override
    public final PreFilterSection createPreampSource()
    {
        // Without flag 1 there is no preamp section at all, whatever flags 2 and 19 say.
        if (!hasEntry(1))
            return null;

        MixerSessionBase session1 = this.session;
        ParamCurveSet base = session1.routing;
        Registry registry = session1.registry;

        PrefFactory cfg = session1.prefs;
        PreFilterSection result = new PreFilterSection();

        // Flags 2 and 19 both add to the same section, so with both set two filters are built, the
        // second marked built first.
        if (hasEntry(2))
            new FilterSection(this,result).buildFilter();

        if (hasEntry(19))
        {
            FilterSection cvt = new FilterSection(this,result);
            cvt.built = true;
            cvt.buildFilter();
        }

        WingNames group = this.names;

        // Polarity invert defaults to false.
        Slot<Boolean> polarity = cfg.booleanPref(group.phaseInvert(),false);
        registry.register(polarity);
        result.setInvert(polarity);

        // Trim takes its default from the session's step curve.
        Slot<Float> gain = cfg.defaultFloatPref(group.headerText(),base.stepCurve);
        registry.register(gain);
        result.setTrim(gain);

        // Balance defaults to 0 on the bal curve.
        Slot balance = cfg.scopedFloatPref(group.prefix().concat(StringDecoder.decode(-31819330627792L)),0.0F,base.getCurve("bal"));
        result.bindTyped(((ParamKeys.PolarityKeys) null).BALANCE,balance);
        registry.register(balance);

        return result;
    }


    @Override
    public final ViewModelWrapper createDisplay()
    {
        // The display wraps the output module in a ProcessorType.
        return new ProcessorType(output);
    }


    @Override
    public final Slot<Boolean> createBypass()
    {
        // Bypass is the solo preference, default false, registered with the engine before it is
        // returned.
        Slot<Boolean> bp = session.prefs.booleanPref(names.solo(),false);
        engine.register(bp);

        return bp;
    }


    @Override
    public final void wire(int i, ProcessorModule output, ProcessorModule[] sinks)
    {
        // The base wiring runs first. Then each send fader of the main strip gets a
        // BusEnableWatcher over the same sinks, and other sends are skipped.
        super.wire(i, output, sinks);

        // Walks the sends of the module passed in, not this strip's own output field.
        for (SendTrack n : output.main.sends)
        {
            if (n instanceof SendFader)
                new BusEnableWatcher((SendFader) n, sinks);
        }
    }


}
