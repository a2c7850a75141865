/*
 * Configures a mixer session on top of BaseConsole. It builds the console model with fixed bus
 * counts, creates protocol objects, effects and channel groups, and wires a routing group during
 * temp-file setup. initProtocol fills processor and controller, which createBridge and
 * createFxUnits return, so it has to run before them and before setupTempFiles. Several factories
 * fetch the transport model from dataStore by class, and attachPresetProvider registers the
 * PresetManager that subclasses read later.
 */
package blob.session11;

import blob.binding.EffectRack;
import blob.channel11.EqDefaults;
import blob.codec2.BooleanByteConverter;
import blob.pafl.PaflController;
import blob.avantis.AhnetCommandIds;
import blob.headamp2.ConfigBinder;
import blob.ju.MixerConnection;
import blob.avantis2.BaseConsole;
import blob.dlive.DliveConsole;
import blob.control.ControlSink;
import blob.convert.ToIntConverter;
import blob.param.curve.ParamCurveSet;
import blob.dispatch2.Registry;
import blob.dlive2.DLiveModel;
import blob.dlive2.DLiveAddressMap;
import blob.dsp2.RouteBuilder;
import blob.dynamics6.DynamicsModule;
import blob.dynamics2.InsertEffect;
import blob.registry.NodeFactory;
import blob.format.SerialHelper;
import blob.fxpanel.ObjectFactory;
import blob.values.Group;
import blob.effects.quad.EffectBase;
import blob.pafl.InputItems;
import blob.items.ActionSource;
import blob.layout6.BaseLayout;
import blob.routing13.Binding;
import blob.menu2.MenuItemList;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.mixroute.InputMeterSection;
import blob.mixroute.PatchBayModel;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.net2.TempFileManager;
import blob.ahnet2.AhnetNodeBuilder;
import blob.ahnet2.NodeRegistry;
import blob.zr.ChannelInfo;
import blob.zr.RoutingNode;
import blob.notify.AppComponents;
import blob.options.OptionListBuilder;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;
import blob.preset5.PresetManager;
import blob.preset5.RackScenes;
import blob.processor2.MixerProcessor;
import blob.routing.BlockBinder;
import blob.routing.RoutingBase;
import blob.routing.SizedBuffer;
import blob.channels.ChannelDecoder;
import blob.slider.routing.RoutedSlider;
import blob.binding7.Slot;
import blob.strings.StringDecoder;
import blob.strips4.StripProvider;
import blob.handlers.DataFactory;
import blob.clip.TrackClip;
import blob.tree.TreeNode;
import blob.vocalshift.VocalShiftBase;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class DspSession extends BaseConsole {
    /**
     * Set in initProtocol and returned by createBridge.
     */
    public PatchBayModel processor;
    /**
     * Set in initProtocol; createFxUnits wraps it in a one-element array.
     */
    public InputMeterSection controller;



    /**
     * A fixed count, as on the other consoles of this protocol family; subclasses inherit it,
     * because the method is final.
     */
    @Override
    public final int getChannelCount() {
        return 28;
    }
    @Override
    public final blob.values.ValueHolder createPortRoute(int index, ProcessorModule module) {
        // Each call makes a new TrackClip for that index and module.
        return new TrackClip(index, this, module);
    }
    @Override
    public final PatchBayModel createBridge() {
        return (processor);
    }
    @Override
    public final ChannelInfo[] createFxUnits() {
        return new ChannelInfo[] {(controller)};
    }

    @Override
    public void setupTempFiles(TempFileManager sessions, MixerSessionSettings scene) {
        // The value written below into every insert's child slots and node level.
        int flags = 20;

        // The base setup runs first, so the values set below are applied after it.
        super.setupTempFiles(sessions, scene);

        for (ProcessorModule unit : channels) {
            // Every insert of every channel gets 20 in each child binding's first slot and in its
            // node level.
            for (InsertEffect effect : unit.inserts) {
                for (Binding binding : effect.getChildSlots()) {
                    binding.firstSlot().set(flags, null);
                }
                effect.insertNode.level.set(flags, null);
            }
        }

        // When the stored scene data is valid, the group below is not built and only the insert
        // values above are applied.
        if (scene.storage.valid) return;


        BaseLayout layout = dataStore.get(AhnetNodeBuilder.class).createSettings();
        Registry settings = registry;
        PrefFactory factory = this.dataSource;
        PaflController group = new PaflController(this);

        // The cast assumes the bridge made in initProtocol is a RoutingBase; its codec feeds the
        // block binder.
        RoutingBase bridge = (RoutingBase) createBridge();
        // Named by describing getGridCount, like each pref below whose key comes from a layout
        // address.
        SizedBuffer list = new SizedBuffer(3, layout.describe(layout.getGridCount()), settings);
        settings.put(list);

        BlockBinder binder = new BlockBinder(list, 0, group, group, false, bridge.getCodec());
        Binding node = group.settings;
        // Changes to the group's link are forwarded to the block binder, which reads from the
        // 3-element buffer registered just above. readBlock stores the second value last.
        node.secondSlot().addListener(binder.new Listener(node));


        // Additive switch: a boolean pref with default false, keyed by the spacing address and
        // bound to the group as ad.
        Slot<Boolean> imp = factory.booleanPref(layout.describe(layout.getSpacing()), false);
        settings.put(imp);
        TreeNode additiveNode = group.bindValue("ad", imp);

        additiveNode.name = "Additive";


        // There are 12 entries, each with its own 64-byte value keyed by getItemSize(i, null) and
        // its own mute pref keyed by getColumnWidth(i).
        RoutingNode.RoutingItem[] adds = new RoutingNode.RoutingItem[12];
        for (int i = 0; i < adds.length; i++) {
            InputItems holder = new InputItems(this);
            String name = layout.describe(layout.getItemSize(i, null));
            // Raw 64-byte value shared by all of this entry's bus converters.
            ValueHolder returns = new ValueHolder<>(settings, name, new byte[64], new ToIntConverter(1));
            settings.put(returns);

            ArrayList commands = new ArrayList<>();
            // One converter per item of the entry, each pointed at its own offset in the shared
            // value and told whether its bus is stereo.
            for (Object item : holder.getItems()) {
                // Items are treated as ProcessorModule, and any other type fails the cast.
                ProcessorModule unit = (ProcessorModule) item;
                RoutingState sendRoute = unit.channelState;
                Bus tileSize = sendRoute.target;
                // The offset is relative to the module's bus. For example, with initialIndex 10
                // and offset 8, the result is getItemSize(2, bus).
                int strideOffset = layout.getItemSize(sendRoute.initialIndex - tileSize.offset, tileSize);
                commands.add(new BooleanByteConverter(returns, strideOffset, tileSize.stereo));
            }

            NodeFactory.addBusEntries(holder, commands);
            // The mute pref is added after the bus converters, with default false.
            Slot<Boolean> mute = factory.booleanPref(layout.describe(layout.getColumnWidth(i)), false);
            settings.put(mute);
            NodeFactory.addBusEntry(holder, mute);
            adds[i] = holder;
        }
        // All 12 entries are set at once, after the loop.
        group.setItems(adds);


        DataModelNode handler = document;
        // The group gets the key tb before it is added to the document as a container child.
        group.getModel().key = "tb";
        handler.addContainerChild(group, false);


    }
    @Override
    public final StripProvider createStripFactory(MixerConnection visitor) {
        return new RouteBuilder(this, visitor);
    }
    @Override
    public ParamCurveSet createMonitorRouting() {
        return new DynamicsModule(this);
    }
    @Override
    public EffectRack<?> createEffects() {
        return new VocalShiftBase(this, 0);
    }
    @Override
    public final List<Group> createChannelGroups() {
        // Builds groups from the transport model held in dataStore. Each item is a ConfigBinder
        // that shares this session's registry, data source and routing.
        DLiveModel dliveModel = dataStore.get(DLiveModel.class);
        ArrayList<Group> groups = new ArrayList<>();
        Group group = ObjectFactory.addEntry(0, groups);

        // Group 0 holds 64 binders, one for each command table index from 0 to 63.
        for (int i = 0; i < 64; i++) {
            AhnetCommandIds command = dliveModel.buildCommandIdTable(i);
            group.items.add(new ConfigBinder(command, this.registry, this.dataSource, this.routing));
        }


        Group[] card = {ObjectFactory.addEntry(5, groups), ObjectFactory.addEntry(6, groups)};
        // g counts across both card groups, so names run 1 to 32 in the first group and 33 to 64
        // in the second. Each name is a fixed prefix followed by pad2(g).
        for (int i = 0, g = 0; i < 2; i++)
            for (int c = 0; c < 32; c++) {
                ++g;
                AhnetCommandIds command = dliveModel.getOrCreateNode(StringDecoder.decode(-7338017040592L) + SerialHelper.pad2(g), new AhnetCommandIds());
                card[i].items.add(new ConfigBinder(command, this.registry, this.dataSource, this.routing));
            }


        Group[] routing = {ObjectFactory.addEntry(2, groups), ObjectFactory.addEntry(3, groups), ObjectFactory.addEntry(4, groups)};
        // Three groups of 128 entries each. Names take the index i, an extra fixed suffix when i
        // is not 1, another fixed part and pad2(e + 1), so entries are numbered 1 to 128.
        for (int i = 0; i < 3; i++)
            for (int e = 0; e < 128; e++) {
                String name = DataFactory.appendDecoded(-7509815732432L, new StringBuilder(), i, 1);
                if (i != 1) name = name.concat(StringDecoder.decode(-7703089260752L));
                StringBuilder builder = EqDefaults.builderOf(name).append(StringDecoder.decode(-7711679195344L));
                AhnetCommandIds command = dliveModel.getOrCreateNode(builder.append(SerialHelper.pad2(e + 1)).toString(), new AhnetCommandIds());
                routing[i].items.add(new ConfigBinder(command, this.registry, this.dataSource, this.routing));
            }


        return groups;
    }
    @Override
    public final MixerModel createModel() {
        blob.net.Binding user;
        // user is the session context, whose settings also decide the group routing below.
        DliveConsole model = new DliveConsole(false, user = this.context);


        // Bus counts are fixed here: one master, 128 inputs, 16 DCAs and 24 FX returns.
        model.master.count = 1;
        model.inputBus.count = 128;
        model.dcaBus.count = 16;
        model.fxReturnBus.count = 24;

        // When gTg is on, groups route to groups: in the group bus's route list the group bus goes
        // after the stereo mix, and the stereo group after the group bus.
        if (user.settings.getBoolean("gTg", false)) {
            Bus input = model.stereoMix;
            Bus mid = model.groupBus;
            mid.insertRouteAfter(input, mid);
            mid.insertRouteAfter(mid, model.stGroup);
        }

        // Runs after the counts and routes are set.
        model.applyDefaultConfig();
        return model;
    }
    @Override
    public AhnetNodeBuilder<?> createTransport(NodeRegistry interceptors) {
        return new DLiveModel(interceptors, (EffectBase) model);
    }
    @Override
    public final void attachPresetProvider(AhnetNodeBuilder node, TempFileManager sessions) {
        // Registered in dataStore, where EqSession.setupTempFiles looks it up.
        PresetManager store = new PresetManager(node, this);
        dataStore.register(store);
    }
    @Override
    public final ControlSink createProcessor() {
        DLiveModel dliveModel = dataStore.get(DLiveModel.class);
        return new ChannelDecoder(this, dliveModel);
    }
    @Override
    public final void initProtocol(AhnetNodeBuilder node) {
        // The cast requires createSettings to return the address-map type.
        DLiveAddressMap config = (DLiveAddressMap) node.createSettings();
        processor = new PatchBayModel(config, this.registry, this);
        // Needs processor assigned first, since it receives it.
        createLevelProcessors(config, processor);
        controller = new InputMeterSection(node, config, this.registry, this);
    }
    @Override
    public final RoutedSlider createRta() {
        DLiveModel dliveModel = dataStore.get(DLiveModel.class);
        return new OptionListBuilder(this, dliveModel.createRoutingConfig());
    }
    @Override
    public final MixerProcessor createRemote() {
        // No remote processor; this always returns null.
        return null;
    }
    @Override
    public final MenuItemList createSends() {
        DLiveModel dliveModel = dataStore.get(DLiveModel.class);
        return new RackScenes(dliveModel, this);
    }
    @Override
    public final ActionSource createChannelView(AppComponents host) {
        return new blob.wrap.ValueWrapper(host);
    }




    public DspSession(blob.net.Binding binding) {
        super(binding);
    }


}
