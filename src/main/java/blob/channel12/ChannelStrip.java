package blob.channel12;

import blob.headamp.ActionDispatcher;
import blob.adapter2.EqBandAdapter;
import blob.util2.ArrayUtils;
import blob.audio.AudioRanges;
import blob.binding4.BooleanIntProperty;
import blob.binding.DelegatingSlot;
import blob.mixer20.Bus;
import blob.cache2.FileCache;
import blob.choice.ChoiceTable;
import blob.bindings3.IndexedChoice;
import blob.choice.LinkedFlag;
import blob.choice.StoredFloat;
import blob.launcher.ComponentFactory;
import blob.gainmix.ViewModelWrapper;
import blob.dynamics.AltDynamicsPlugin;
import blob.dynamics10.DynamicsModuleFactory;
import blob.dynamics10.DynamicsPlugin;
import blob.dynamics10.DynamicsProcessor;
import blob.dynamics.GateProcessor;
import blob.dynamics.GateUpdater;
import blob.equalizer3.ParametricBand;
import blob.eq.ParametricEq;
import blob.eq5.EqualizerProcessor;
import blob.sections.FilterShapeSection;
import blob.midi4.EventDispatcher;
import blob.filters.EqFilterFactory;
import blob.remote2.ActionHandler;
import blob.host.Host;
import blob.wing3.WingNames;
import blob.zr.Links;
import blob.wing.WingChannel;
import blob.mixer.ChannelStripHost;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.nodes.SinkLinker;
import blob.track2.TrackNodeBuilder;
import blob.outputs.Output;
import blob.params.Capacity;
import blob.metering.KeyFormat;
import blob.params.MatrixSetup;
import blob.prefs.ConstantValue;
import blob.pref.DefaultingValue;
import blob.prefs.PrefStore;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.processing.PostEqualizer;
import blob.ranges.Ranges;
import blob.dispatch2.Registry;
import blob.routing21.Route;
import blob.routing.RouteEntry;
import blob.routing.SinkRoute;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.section.GroupAssignments;
import blob.dynamics10.ParamBinder;
import blob.param.ParamTable;
import blob.section.PreampSection;
import blob.section.SectionKeys;
import blob.dynamics2.SinkSection;
import blob.sections.AMM;
import blob.sections.BusConfigBinder;
import blob.sections.CompactEqBands;
import blob.sections.ExtendedEqBands;
import blob.eq3.LevelSection;
import blob.channel6.PreampBuilder;
import blob.eq3.RoutingSection;
import blob.sections.RoutingTableBuilder;
import blob.sections.SidechainNode;
import blob.eq3.SidechainSection;
import blob.sections.StandardEqBands;
import blob.sections.StripSettings;
import blob.scales.SignalGroupList;
import blob.signal.SignalSources;
import blob.sources.SourceNames;
import blob.strings.StringDecoder;
import blob.derived.SwitchedBinding;
import blob.mixer21.Track;
import blob.track.TrackView;
import blob.tree.LinkableEntry;
import blob.nodes.NodeBuilder;
import blob.tree.TreeEntry;
import blob.ui.NodeDescriptor;
import blob.util.ParamHelpers;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.Objects;

public final class ChannelStrip
extends blob.strips4.ChannelStrip<ChannelStripHost>
{


    public final EventDispatcher dispatcher;
    public final WingNames names;


    /**
     * Key names are built from this strip, and every preference key below is derived from them.
     */
    public ChannelStrip(ProcessorChainBuilder parent, Bus output, Route route, EventDispatcher dispatcher)
    {
        super(parent,output,route);
        this.dispatcher = dispatcher;
        this.names = new WingNames(this);
    }


    /**
     * Both branches wrap the same host document; only the concrete class differs.
     */
    @Override
    public final ProcessorModule createOutput()
    {
        int variant = ParamTable.variant;
        Host host = this.host;

        // variant 8 is shown through the view subclass of the track
        if (variant == 8)
            return new ChannelStripView(((ChannelStripHost) host).connection.document);

        return new Track(((ChannelStripHost) host).connection.document);
    }


    /**
     * Builds the strip settings. The hidden flag, label, mode and icon type are always bound; sink
     * routing and the auto flags are added only when flag 3 is set.
     */
    @Override
    public final ChannelSection createSettings()
    {
        Object detectors = LevelSection.levelDetectors;
        boolean aux = hasEntry(3);
        LevelSection params = new LevelSection(this);
        StripSettings result = new StripSettings();
        WingNames p = names;

        Slot flag = params.bindBoolean(p.prefix().concat(StringDecoder.decode(-31067711350992L)),false);
        // This leaf is kept hidden and collapsed, so it is stored but not shown.
        NodeDescriptor flagNode = result.addLeaf(StripSettings.FLAG_KEY.key, flag);
        flagNode.setVisible(false);
        flagNode.setExpanded(false);

        Slot label = params.bindString(p.name(),"",LevelSection.levelDetectors);
        SwitchedBinding labelParam = result.labelParam = new SwitchedBinding<>(label);

        String source = selectSourceText();
        result.setLabel(new DefaultingValue<>(labelParam,source,false));

        String optionKey = p.optionKey();
        Ranges m = ranges;
        // Fails fast here, because both option providers below are built from these ranges.
        Objects.requireNonNull(m);

        Slot p1 = params.bindIntOption(optionKey,1, new ActionDispatcher(21,m));
        Slot p2 = params.bindBoolean(p.prefix().concat(StringDecoder.decode(-31518682917072L)),true);

        SwitchedBinding modeParam = result.modeParam = new SwitchedBinding<>(p1);
        result.setMode(new LevelSection.ModeValue(modeParam,p2));

        Slot type = params.bindIntOption(p.prefix().concat(StringDecoder.decode(-31540157753552L)),0, new ActionHandler(16,m));
        WingChannel channel = new WingChannel(1,type);
        // The primary and type bindings are one object, so setting either one changes the other.
        result.primaryParam = result.typeParam = new SwitchedBinding<>(channel);

        NodeDescriptor typeNode = result.addParam(((SectionKeys.Settings) null).TYPE, type);
        typeNode.label = "Icon";
        typeNode.icon = 13;

        // Main and Alt each pair a source choice with a sink index. Main defaults to source "A"
        // and sink index + 1; Alt defaults to "OFF" and sink 1.
        if (aux)
        {
            Slot key1 = params.bindString(p.prefix().concat(StringDecoder.decode(-31149315729616L)),"A");
            ProcessorModule src = this.output;
            Host session = this.host;
            SignalGroupList.SignalGroupProvider mainProvider = new SignalGroupList.SignalGroupProvider(0,session,src);
            String[] sourceNames = SourceNames.VALUES;

            IndexedChoice mainChoice = new IndexedChoice(key1,sourceNames,mainProvider);

            String mainKey = p.prefix().concat(StringDecoder.decode(-31097776122064L));
            // For index 0, the main sink defaults to 1.
            int idx = index + 1;
            Slot mainSink = params.bindIntOption(mainKey,idx, new SignalSources.Provider(0,session,this.output));

            Slot altSource = params.bindString(p.prefix().concat(StringDecoder.decode(-31269574813904L)),"OFF");
            Host binderHost = params.host;
            SignalGroupList.SignalGroupProvider altProvider = new SignalGroupList.SignalGroupProvider(1,binderHost,this.output);

            IndexedChoice altChoice = new IndexedChoice(altSource, sourceNames, altProvider);

            String altKey = p.prefix().concat(StringDecoder.decode(-31205150304464L));
            Slot altSink = params.bindIntOption(altKey,1, new SignalSources.Provider(1,session,this.output));

            RouteEntry[] mainRoutes = {new SinkRoute(mainSink,mainChoice,"")};
            SinkSection section = new SinkSection("Main",mainRoutes);
            RouteEntry[] altRoutes = {new SinkRoute(altSink,altChoice,"")};
            result.setSections(new SinkSection[]{section, new SinkSection("Alt",altRoutes)});

            Slot autoFlag = params.bindBoolean(p.prefix().concat(StringDecoder.decode(-31338294290640L)),false);
            result.setAutoFlag(new BooleanIntProperty(autoFlag, 1, 0, null));

            Slot altAuto = params.bindBoolean(p.prefix().concat(StringDecoder.decode(-31402718800080L)),true);
            NodeDescriptor altAutoNode = result.addLeaf(StripSettings.ALT_AUTO_KEY.key,altAuto);
            altAutoNode.label = "Alt auto";
            altAutoNode.icon = 14;
        }

        return result;
    }


    /**
     * Either flag gives a routing section. With neither flag there is no delay section.
     */
    @Override
    public final DelaySection createDelay()
    {
        if (hasEntry(16))
            return new RoutingSection(this);

        if (hasEntry(17))
            return new RoutingSection(this);

        return null;
    }


    @Override
    public final Compressor createDynamics()
    {
        return null;
    }


    /**
     * Only the first matching flag is used, checked in the order 10, 22, 12, 11. When 10 is set,
     * the later flags are ignored.
     */
    @Override
    public final EqualizerBase preEq()
    {
        boolean primary = hasEntry(10);
        EventDispatcher sources = dispatcher;

        if (primary)
        {
            SidechainSection aux = new SidechainSection(this,".dynsc");
            DynamicsPlugin plugin = (DynamicsPlugin) sources.dynamicsSource;
            return new DynamicsModuleFactory(this,aux,plugin).build();
        }

        if (hasEntry(22))
        {
            SidechainSection aux = new SidechainSection(this,".dynsc");
            aux.pendingInit = true;
            AltDynamicsPlugin plugin = (AltDynamicsPlugin) sources.compressorSource;
            return new DynamicsModuleFactory(this,aux,plugin).build();
        }

        if (hasEntry(12))
            return new DynamicsProcessor(this, output);

        if (hasEntry(11))
        {
            SidechainSection aux = new SidechainSection(this,".dynsc");
            aux.pendingInit = true;
            DynamicsPlugin plugin = (DynamicsPlugin) sources.dynamicsSource;
            return new DynamicsModuleFactory(this,aux,plugin).build();
        }

        return null;
    }


    /**
     * Adds the optional parts to the built track. The cache and the sends EQ are always assigned,
     * and are null when their flag is off.
     */
    @Override
    public final void onBuilt(ProcessorModule output)
    {
        Track m = (Track) output;
        FileCache cache;

        // The cache is assigned even when null, so a track without flag 4 has no cache.
        if (hasEntry(4))
        {
            cache = new FileCache();
            Slot<String> cfg = ((ChannelStripHost) this.host).prefs.stringPref(names.prefix().concat(StringDecoder.decode(-31041941547216L)),"");
            cache.value = cfg;

            this.registry.register(cfg);
        }
        else
            cache = null;

        m.cache = cache;

        DataModelNode root = m.root;
        boolean busConfig = hasEntry(5);
        WingNames p = this.names;
        DataModelNode busNode;

        if (!busConfig)
            busNode = null;
        else
        {
            ParamBinder factory = new BusConfigBinder(this);

            busNode = new DataModelNode();
            NodeDescriptor ui = busNode.descriptor();
            ui.id = "busCfg";
            ui.icon = 2;
            ui.label = "Bus config";

            Slot mono = factory.bindBoolean(p.prefix().concat(".busmono"),false);
            busNode.addLeaf(BusConfigBinder.MONO_KEY.key,mono).label = "Mono";
        }

        // The bus node is added only when flag 5 built it.
        if (busNode != null)
            root.addChild(busNode,false);

        boolean bool = hasEntry(15);
        Ranges m1 = ranges;
        Registry registry = this.registry;
        Host p1 = this.host;

        FilterShapeSection sendsEq;

        if (bool)
        {
            sendsEq = new FilterShapeSection(this, 1);
            String key = p.prefix().concat(".peq");
            Host stripHost = (ChannelStripHost) p1;

            Slot<Boolean> enabled = stripHost.prefs.booleanPref(key.concat(".on"),false);
            sendsEq.setEnabled(enabled);
            registry.register(enabled);

            // Three bands with gain 0 and Q 1 by default.
            ParametricBand[] pList = new ParametricBand[3];
            int number;

            // band keys are numbered from 1
            for (int i = 0; i < 3; i = number)
            {
                ParametricBand band = new ParametricBand(i,sendsEq);
                PrefStore prefs = stripHost.prefs;
                StringBuilder builder = ParamHelpers.keyBuilder(key,".");
                // The loop advances by the number appendIndex returns, which is also the band
                // number in the key. With bands 1 to 3, the default frequencies sit at 0.25, 0.5
                // and 0.75 of the normalized band frequency range.
                number = KeyFormat.appendIndex(i,1,builder,"f");

                Slot<Float> frequency = prefs.floatPref(builder.toString(),m1.bandFrequency.fromNormalized(number / 4.0F),m1.bandFrequency);
                band.setFreq(frequency);
                registry.register(frequency);
                Slot<Float> gain = stripHost.prefs.floatPref(key + "." + number + "g",0.0F,m1.bandGain);
                band.setGain(gain);
                registry.register(gain);
                Slot<Float> q = stripHost.prefs.floatPref(key + "." + number + "q",1.0F,m1.bandQ);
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
            m.sendsEq = sendsEq;

            NodeDescriptor ui = sendsEq.descriptor();
            ui.id = "preSndEq";
            ui.label = "Sends EQ";
            ui.icon = 4;

            root.addChild(sendsEq, false);
        }

        // A track with a send link starts with no send target.
        if (m.sendLink != null)
            m.sendTarget.set(null);

        GroupAssignments groups = m.groups;
        if (groups != null)
        {
            // Unwraps one delegating layer to reach the LinkedFlag, then points it at the group
            // link flag. The underlying slot must be a LinkedFlag, or the cast throws.
            Slot<Boolean> linked = m.state.linked;
            ((LinkedFlag) (linked instanceof DelegatingSlot ? ((DelegatingSlot) linked).delegate : linked)).link = groups.linkFlag;
        }

        if (hasEntry(18))
        {
            Slot<String> cfg = ((ChannelStripHost) p1).prefs.stringPref(p.prefix().concat(StringDecoder.decode(-31016171743440L)),"IGED");
            registry.register(cfg);

            // This leaf is locked and hidden, so it can't be edited from the tree.
            NodeDescriptor ui = root.bindValue("proc", cfg);
            ui.icon = 2;
            ui.lock();
            ui.setVisible(false);
            ui.setExpanded(true);
        }

        // Skipped in simplified mode. The source is read from channels[1], so the module needs at
        // least two channels.
        if (!options.simplified && hasEntry(21))
        {
            AMM obj = new AMM(output);
            obj.config.capacity = new Capacity(3);
            Host stripHost = (ChannelStripHost) p1;

            MatrixSetup.setAmount(obj, ParamHelpers.boundFloat(m1,"aw",stripHost.prefs,p.prefix().concat(StringDecoder.decode(-33009036568784L)),registry));

            Slot<String> ctls = stripHost.prefs.stringPref(p.prefix().concat(StringDecoder.decode(-33056281209040L)),"FX");
            registry.register(ctls);

            // The mode is one of three fixed names and defaults to "FX".
            MatrixSetup.setMode(obj, new IndexedChoice(ctls, new String[]{"FX","AUTO_X","AUTO_Y"}, m1.named("am")));
            MatrixSetup.setSource(obj, output.channels[1].output);

            NodeDescriptor ui = obj.descriptor();
            ui.label = "AMM";
            ui.icon = 23;

            root.addNamed(obj, ((SectionKeys.Nodes) null).AMM);
        }
    }


    @Override
    public final PostEqualizer postEq()
    {
        return null;
    }


    /**
     * Builds the gate only when flag 0 is set. The sidechain node is attached first, then the on
     * switch, threshold, range, mode and 18 curve points.
     */
    @Override
    public final EqualizerBase createPostFader()
    {
        int i = 0;

        if (hasEntry(0))
        {
            SidechainSection sidechain = new SidechainSection(this,".gatesc");
            DynamicsPlugin plugin = (DynamicsPlugin) dispatcher.gateSource;
            Host host = this.host;
            Ranges hostRanges = host.ranges;
            Registry registry = host.registry;
            PrefStore prefs = host.prefs;

            // The strip ranges must be AudioRanges, or this cast throws.
            GateProcessor gate = new GateProcessor(output, (AudioRanges) ranges, plugin);
            SidechainNode key = sidechain.build();
            key.descriptor().id = "key";
            gate.addChild(key, false);
            gate.sidechain = key;

            WingNames p = names;
            Slot enabled = prefs.booleanPref(p.gateKey(),false);
            registry.register(enabled);
            gate.addParam(SectionKeys.GATE_ON, enabled);
            gate.enabled = enabled;

            Slot<Float> threshold = prefs.rangedPref(p.gatePrefix().concat(StringDecoder.decode(-32592424741072L)),hostRanges.threshold);
            registry.register(threshold);
            gate.threshold = threshold;

            Slot<Float> range = prefs.rangedPref(p.gatePrefix().concat(StringDecoder.decode(-32613899577552L)),hostRanges.range);
            registry.register(range);
            gate.range = range;

            Slot<String> mode = prefs.stringPref(p.gatePrefix().concat(StringDecoder.decode(-32570949904592L)),"GATE");
            registry.register(mode);
            IndexedChoice modeChoice = plugin.modeChoice(mode);

            StoredFloat[] points = new StoredFloat[18];
            int next;

            // Point keys are numbered 1 to 18, stored at indices 0 to 17.
            for (; i < 18; i = next)
            {
                next = i + 1;
                StoredFloat point = new StoredFloat(registry, p.gatePrefix() + StringDecoder.decode(-32639669381328L) + next, 0.0F);
                registry.register(point);
                points[i] = point;
            }

            gate.setPoints(points);

            Host stripHost;
            // The table ties the mode choice to the points and runs updates through the host
            // executor. The gate keeps a reference to it.
            ChoiceTable table = new ChoiceTable<>(modeChoice, points, (stripHost = (ChannelStripHost) host).executor(), stripHost.connection.document, new GateUpdater(gate));
            Links.attach(gate, table);
            gate.table = table;

            // The selection is cleared after the gate output is attached.
            output.attach(gate.output(20));
            module.selection.set(null);

            return gate;
        }

        return null;
    }


    @Override
    public final EqualizerModel createBusSlot()
	{
        return null;
    }


    /**
     * Every group flag and output flag is a constant false, so these assignments can't be changed.
     * A null outputs array gives an empty output flag array.
     */
    @Override
    public final GroupAssignments groups()
    {
        if (hasEntry(4))
        {
            Host slot = this.host;
            Ranges base = slot.ranges;
            GroupAssignments result = new GroupAssignments();

            int count = slot.config.layout.groupCount;
            Slot[] arr = new Slot[count];
            int i = 0;

            for (int j = 0; j < count; j++)
                arr[j] = new ConstantValue<>(Boolean.FALSE);

            result.setGroupFlags(arr);

            Output[] outputs = slot.outputs;
            int outputCount;

            if (outputs == null)
                outputCount = 0;
            else
                outputCount = outputs.length;

            Slot[] all = new Slot[outputCount];

            for (; i < outputCount; i++)
                all[i] = new ConstantValue<>(Boolean.FALSE);

            result.setOutputFlags(all);

            return result;
        }

        return null;
    }


    /**
     * Returns an empty array rather than null when flag 13 is off. Flag 14 has no effect without
     * 13, and it appends the secondary table after the primary one.
     */
    @Override
    public final ParamTable[] routing()
    {
        if (!hasEntry(13))
            return new ParamTable[0];

        ParamTable[] result = new ParamTable[]
        {
            new RoutingTableBuilder(this).build()
        };

        if (hasEntry(14))
        {
            RoutingTableBuilder aux = new RoutingTableBuilder(this);
            aux.pendingInit = true;

            return ArrayUtils.concat(result,new ParamTable[]{aux.build()});
        }

        return result;
    }


    /**
     * The builder starts non-flat with an empty node list.
     */
    @Override
    public final NodeBuilder<?> filter()
    {
        TrackNodeBuilder result = new TrackNodeBuilder(this);

        result.flat = false;
        result.nodes = new ArrayList<>();

        return result;
    }


    @Override
    public final ParametricEq pan()
    {
        return null;
    }


    /**
     * Only the first matching flag is used, checked in the order 6, 8, 9, 7. Flag 8 gives two
     * compact bands with no filter factory.
     */
    @Override
    public final EqualizerBase eq()
    {
        if (hasEntry(6))
            return new EqualizerProcessor(this,output,new StandardEqBands(4), new EqFilterFactory(1));

        if (hasEntry(8))
            return new EqualizerProcessor(this,output,new CompactEqBands(2), null);

        if (hasEntry(9))
            return new EqualizerProcessor(this,output, new CompactEqBands(4), new ComponentFactory(5));

        if (hasEntry(7))
            return new EqualizerProcessor(this,output, new ExtendedEqBands(6), new EqBandAdapter(7));

        return null;
    }


    /**
     * Needs flag 1. Flags 2 and 19 can both apply, primary builder first, then secondary.
     * Polarity, trim gain and balance are always bound.
     */
    @Override
    public final PreampSection preamp()
    {
        if (!hasEntry(1))
            return null;

        Host session1 = this.host;
        Ranges base = session1.ranges;
        Registry registry = session1.registry;

        PrefStore cfg = session1.prefs;
        PreampSection result = new PreampSection();

        if (hasEntry(2))
            new PreampBuilder(this,result).build();

        if (hasEntry(19))
        {
            PreampBuilder cvt = new PreampBuilder(this,result);
            cvt.secondary = true;
            cvt.build();
        }

        WingNames group = this.names;

        Slot<Boolean> polarity = cfg.booleanPref(group.phaseInvert(),false);
        registry.register(polarity);
        result.setPolarity(polarity);

        Slot<Float> gain = cfg.rangedPref(group.gainKey(),base.trim);
        registry.register(gain);
        result.setGain(gain);

        Slot balance = cfg.floatPref(group.prefix().concat(StringDecoder.decode(-31819330627792L)),0.0F,base.named("bal"));
        result.addParam(((SectionKeys.Preamp) null).BALANCE,balance);
        registry.register(balance);

        return result;
    }


    @Override
    public final ViewModelWrapper createDisplay()
    {
        return new TrackView(output);
    }


    /**
     * The bypass preference defaults to off and is registered before it is returned.
     */
    @Override
    public final Slot<Boolean> createBypass()
    {
        Slot<Boolean> bp = ((ChannelStripHost) host).prefs.booleanPref(names.bypassKey(),false);
        registry.register(bp);

        return bp;
    }


    @Override
    public final void wire(int i, ProcessorModule output, ProcessorModule[] sinks)
    {
        // The base wiring runs first. Then each linkable entry in the output tree gets a
        // SinkLinker over the same sinks, and other entries are skipped.
        super.wire(i, output, sinks);

        for (TreeEntry n : output.tree.nodes)
        {
            if (n instanceof LinkableEntry)
                new SinkLinker((LinkableEntry) n, sinks);
        }
    }


}
