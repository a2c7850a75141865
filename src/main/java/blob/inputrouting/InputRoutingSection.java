/*
 * Holds the input-side routing state of a mixer. The constructor builds two fixed lists: a list of
 * signal sources (buildSources) and a list of output destinations (buildDestinations). It then
 * ties a routing block and three destination sync blocks to named buffers in the registry, and all
 * of them share one byte-pair codec. Incoming routing bytes go through readBlock, which steps
 * through the channels in order. Outgoing cell changes go through onCellUpdate, which writes one
 * entry for an inactive channel and two for an active one. Most view and binding hooks either hand
 * off to BusViewCoordinator or do nothing.
 */
package blob.inputrouting;

import blob.layout6.BaseLayout;
import blob.binding.EffectModule;
import blob.busview.BusViewCoordinator;
import blob.dispatch2.Registry;
import blob.dynamics2.InsertEffect;
import blob.format.SerialHelper;
import blob.fxpanel.EffectDispatcher;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.effects.quad.EffectBase;
import blob.mixsession.MixerBase;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.pincode.ByteStream;
import blob.routing.BlockBinder;
import blob.routing.ListSync;
import blob.channel.ParamFactory;
import blob.routing.RouteCodec;
import blob.routing.RoutingBase;
import blob.routing.SizedBuffer;
import blob.routing13.Binding;
import blob.routing13.ConnectorType;
import blob.routing13.GroupList;
import blob.routing13.IndexPair;
import blob.routing13.LevelSource;
import blob.routing13.Match;
import blob.routing13.RoutingView;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.ChangeBatch;
import blob.soundcheck.SoundcheckRouting;
import blob.binding6.BindingTable;
import blob.e4.Pair2;

import java.util.List;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * Input routing section: source groups and the dSnake, Local and I/O
 * output routing.
 */
@blob.singleton.Singleton("InRoute")
public class InputRoutingSection extends RoutingBase
        implements BlockBinder.BlockReader,
                   BlockBinder.CellListener {
    // ---- Source group ids ----
    public static final int SOURCE_MIX = 10;
    public static final int SOURCE_RETURN = 11;
    public static final int SOURCE_MAIN = 12;
    public static final int SOURCE_MATRIX = 13;
    public static final int SOURCE_MONITOR = 14;
    public static final int SOURCE_SIGGEN = 15;
    /**
     * Shares the value 15 with SOURCE_SIGGEN: buildSources uses 15 for the SigGen group and
     * groupsOf uses it for the PAFL group.
     */
    public static final int SOURCE_PAFL = 15;
    public static final int SOURCE_NONE = 16;
    public static final int SOURCE_TYPE_17 = 17;
    public static final int SOURCE_TYPE_18 = 18;
    public static final int SOURCE_TYPE_19 = 19;
    public static final int SOURCE_TYPE_20 = 20;
    public static final int SOURCE_TYPE_21 = 21;
    public static final int SOURCE_TYPE_22 = 22;
    public static final int SOURCE_TYPE_23 = 23;
    public static final int SOURCE_FX = 24;
    public static final int SOURCE_TYPE_25 = 25;
    public static final int SOURCE_WEDGE = 26;
    public static final int SOURCE_IEM = 29;

    // ---- Output and source group ids ----
    public static final int OUTPUT_LOCAL = 0;
    public static final int OUTPUT_DSNAKE = 1;
    public static final int OUTPUT_IO = 2;
    /**
     * Source group ids 0 to 2 reuse the same numbers as the output ids above.
     */
    public static final int SOURCE_LOCAL = 0;
    public static final int SOURCE_DSNAKE = 1;
    public static final int SOURCE_IO = 2;
    public static final int SOURCE_INPUT = 3;
    public static final int SOURCE_TYPE_4 = 4;

    // ---- Internal constants ----
    public static final int SOURCE_SEND = 9;
    public static final int SOURCE_GROUP = 8;
    /**
     * A source id inside the SigGen group, not a group id, even though it has the same value as
     * SOURCE_SEND.
     */
    public static final int SIGGEN_INDEX = 9;
    /**
     * Number of sources each FX rack adds to the FX Racks group.
     */
    private static final int FX_RACK_OUTPUTS = 8;
    private static final String NAME = "InputRouting";

    /**
     * The one codec shared by the routing block and the three ListSync blocks; getCodec returns
     * it.
     */
    final RouteCodec layoutInfo = new RouteCodec.BytePairCodec();
    /**
     * readBlock reads this many entries and indexes mixer.channels from 0 to portCount-1, so that
     * array needs at least this many elements.
     */
    private final int portCount;
    private final GroupList<SignalSource> sources;
    private final GroupList<LevelSource> destinations;
    final BlockBinder routingBlock;

    /**
     * Constructor — sets up dSnake, Local, I/O destination sync and routing block.
     */
    public InputRoutingSection(BaseLayout limits, Registry registry,
                               MixerBase<? extends EffectBase> mixer) {
        // RoutingConstants gives the base class its fixed table layout values.
        super(mixer, new RoutingConstants(mixer.model));
        MixerModel model = mixer.model;
        portCount = model.inputBus.count + model.auxBus.count;
        // portCount and both group lists are set before any binder or sync block receives this,
        // because readBlock and the destination lookups below read them.
        sources = buildSources();
        destinations = buildDestinations();

        // Routing block binder
        String routeName = limits.getString(4129);
        // Each buffer is put in the registry straight after it is created, before a binder or
        // ListSync wraps it.
        SizedBuffer routeBuf = new SizedBuffer(96, routeName, registry);
        registry.put(routeBuf);
        routingBlock = new BlockBinder(routeBuf, 0, this, this,
                false, layoutInfo);
        // A bus with empty names whose only set value is its count, so bind sees portCount
        // entries.
        Bus routeBus = new Bus("", "", 0);
        routeBus.count = portCount;
        routingBlock.bind(mixer, routeBus, this);

        // Destination sync blocks
        // dSnake
        String dsnakeName = limits.getString(4132);
        SizedBuffer dsnakeBuf = new SizedBuffer(128, dsnakeName, registry);
        registry.put(dsnakeBuf);
        // Group ids OUTPUT_DSNAKE, OUTPUT_LOCAL and OUTPUT_IO here match the
        // groups made in buildDestinations.
        SignalGroup<LevelSource> destGroup1 = destinations.findGroupById(OUTPUT_DSNAKE);
        // The ListSync objects are not kept in any field; the constructor only creates them.
        new ListSync(dsnakeBuf, destGroup1,
                this, layoutInfo);

        // Local
        String localName = limits.getString(4130);
        SizedBuffer localBuf = new SizedBuffer(48, localName, registry);
        registry.put(localBuf);
        SignalGroup<LevelSource> destGroup0 = destinations.findGroupById(OUTPUT_LOCAL);
        new ListSync(localBuf, destGroup0,
                this, layoutInfo);

        // I/O
        String ioName = limits.getString(4133);
        SizedBuffer ioBuf = new SizedBuffer(128, ioName, registry);
        registry.put(ioBuf);
        SignalGroup<LevelSource> destGroup2 = destinations.findGroupById(OUTPUT_IO);
        new ListSync(ioBuf, destGroup2,
                this, layoutInfo);
    }

    // ---- Build source groups ----
    private GroupList<SignalSource> buildSources() {
        // This cast throws ClassCastException if mixer.model is not an EffectBase.
        EffectBase model = (EffectBase) mixer.model;
        GroupList<SignalSource> groups = new GroupList<SignalSource>();
        // None
        SignalGroup<SignalSource> none = new SignalGroup<SignalSource>(
                "None", SOURCE_NONE, (String) null);
        // The None source has id 0 and sets both flags.
        SignalSource off = new SignalSource(0, "None");
        off.rightFlag = true; off.copyFlag = true;
        none.signals.add(off);
        groups.addGroup(none);
        // dSnake: 24 channels + expander
        SignalGroup<SignalSource> dsnake = new SignalGroup<SignalSource>(
                "dSnake", SOURCE_DSNAKE, "dSnake");
        // One counter runs across dSnake and the first expander block, so the dSnake sources take
        // ids 0 to 23.
        int id = 0;
        for (int i = 0; i < 24; i++)
            dsnake.signals.add(new SignalSource(id++, SerialHelper.pad2(i + 1)));
        SignalGroup<SignalSource> dsnakeExp = ParamFactory.wrapList(
                groups, dsnake, "dSnake expander", SOURCE_DSNAKE, "dSnakeExp");
        for (int i = 0; i < 8; i++)
            dsnakeExp.signals.add(new SignalSource(id++, SerialHelper.pad2(i + 1)));
        // Expander 9-16 sit 8 ids further on; the local expander fills the gap
        int expId = id + 8;
        for (int i = 8; i < 16; i++)
            dsnakeExp.signals.add(new SignalSource(expId++, SerialHelper.pad2(i + 1)));
        // Trace: after 24 dSnake and 8 expander sources, id is 32. Expander 09 to 16 therefore
        // take ids 40 to 47 and expId ends at 48. Subtracting 16 gives 32, so Local 01 to 08 take
        // ids 32 to 39.
        expId -= 16;
        for (int i = 0; i < 8; i++)
            dsnakeExp.signals.add(new SignalSource(expId++, "Local " + SerialHelper.pad2(i + 1)));
        // Local
        SignalGroup<SignalSource> local = ParamFactory.wrapList(
                groups, dsnakeExp, "Local", SOURCE_LOCAL, "Lcl");
        // Local sources have ids 0 to 7 but are labelled 41 to 48.
        for (int i = 0; i < 8; i++)
            local.signals.add(new SignalSource(i, SerialHelper.pad2(i + 41)));
        // I/O Port
        SignalGroup<SignalSource> ioGroup = ParamFactory.wrapList(
                groups, local, "I/O Port", SOURCE_IO, "I/O");
        // The I/O port sources have ids 0 to 63 and are labelled 01 to 64.
        for (int i = 0; i < 64; i++)
            ioGroup.signals.add(new SignalSource(i, SerialHelper.pad2(i+1)));
        groups.addGroup(ioGroup);
        // Groups, Sends, Mix, Returns, Main, Matrix, Monitor
        SourceListBuilder builder = new SourceListBuilder(mixer);
        // Groups
        SignalGroup<SignalSource> grp = builder.buildSourceList(SOURCE_GROUP, model.groupBus);
        // Groups, Mix and Matrix number their stereo pairs by bus (renumber). Sends, Returns and
        // Monitor are left as the builder returns them.
        grp.renumber = true;
        groups.addGroup(grp);
        // Sends
        groups.addGroup(builder.buildSourceList(SOURCE_SEND, model.fxSendBus));
        // Mix
        SignalGroup<SignalSource> mix = builder.buildSourceList(SOURCE_MIX, model.mixBus);
        mix.renumber = true;
        groups.addGroup(mix);
        // Returns
        groups.addGroup(builder.buildSourceList(SOURCE_RETURN, model.fxReturnBus));
        // Main
        SignalGroup<SignalSource> mainGroup = new SignalGroup<SignalSource>("Main", SOURCE_MAIN, "Main ");
        // Main has fixed ids: L is 0, R is 1 and C/M is 2, and only C/M sets leftFlag.
        mainGroup.signals.add(new SignalSource(0, "L"));
        mainGroup.signals.add(new SignalSource(1, "R"));
        SignalSource mainMono = new SignalSource(2, "C/M");
        mainMono.leftFlag = true;
        mainGroup.signals.add(mainMono);
        groups.addGroup(mainGroup);
        // Matrix
        SignalGroup<SignalSource> matrix = builder.buildSourceList(SOURCE_MATRIX, model.matrixBus);
        matrix.renumber = true;
        groups.addGroup(matrix);
        // Monitor
        groups.addGroup(builder.buildSourceList(SOURCE_MONITOR, model.monitor));
        // FX
        if (null != mixer.effects) {
            SignalGroup<SignalSource> fxGroup = new SignalGroup<SignalSource>(
                    "FX Racks", SOURCE_FX, (String) null);
            // Ids keep counting across racks. With two racks, rack 1 takes ids 0 to 7 (named FX 1
            // OP0 to OP7) and rack 2 takes 8 to 15; the output number in each name starts at 0.
            int fxId = 0;
            for (int ri = 0; ri < mixer.effects.effects.size(); ri++) {
                String rn = "FX " + (ri + 1);
                for (int s = 0; s < FX_RACK_OUTPUTS; s++) {
                    fxGroup.signals.add(new SignalSource(fxId++, rn + " OP" + s));
                }
            }
            groups.addGroup(fxGroup);
        }
        // SigGen
        SignalGroup<SignalSource> sigGen = new SignalGroup<SignalSource>("SigGen", SOURCE_SIGGEN, (String) null);
        // The single SigGen source uses id SIGGEN_INDEX and sets rightFlag.
        SignalSource sg = new SignalSource(SIGGEN_INDEX, "SigGen");
        sg.rightFlag = true;
        sigGen.signals.add(sg);
        groups.addGroup(sigGen);
        // USB
        SignalGroup<SignalSource> usb = new SignalGroup<SignalSource>("USB", 0, (String) null);
        // The USB group uses group id 0 and holds the pair with ids 46 and 47.
        EffectDispatcher.addPair(46, 47, "USB 1", "USB 2", usb.signals);
        groups.addGroup(usb);
        return groups;
    }

    // ---- Build destinations ----
    private GroupList<LevelSource> buildDestinations() {
        GroupList<LevelSource> groups = new GroupList<LevelSource>();
        // Local
        SignalGroup<LevelSource> local = new SignalGroup<LevelSource>("Local", OUTPUT_LOCAL, "Lcl");
        local.expanded = true;
        int id = 0;
        // Local outputs take ids 0 to 9, labelled 21 to 30. USB L and USB R follow at ids 22 and
        // 23, so this group assigns no ids from 10 to 21.
        for (int i = 0; i < 10; i++)
            local.signals.add(LevelSource.createWithValues(id++, 16, 0, SerialHelper.pad2(i + 21)));
        local.signals.add(LevelSource.createWithValues(22, 16, 0, "USB L"));
        local.signals.add(LevelSource.createWithValues(23, 16, 0, "USB R"));
        groups.addGroup(local);
        // dSnake
        SignalGroup<LevelSource> dsnake = new SignalGroup<LevelSource>("dSnake", OUTPUT_DSNAKE, "dSnake");
        dsnake.expanded = true;
        id = 0;
        // dSnake outputs take ids 0 to 11 (labelled 01 to 12) and expander outputs take 12 to 19.
        // The id then jumps to 60, so Local Exp 01 to 04 take 60 to 63.
        for (int i = 0; i < 12; i++)
            dsnake.signals.add(LevelSource.createWithValues(id++, 16, 0, SerialHelper.pad2(i + 1)));
        for (int i = 0; i < 8; i++)
            dsnake.signals.add(LevelSource.createWithValues(id++, 16, 0, "Exp " + SerialHelper.pad2(i + 1)));
        id = 60;
        for (int i = 0; i < 4; i++)
            dsnake.signals.add(LevelSource.createWithValues(id++, 16, 0, "Local Exp " + SerialHelper.pad2(i + 1)));
        // I/O
        SignalGroup<LevelSource> io = ParamFactory.wrapList(
                groups, dsnake, "I/O Out", OUTPUT_IO, "I/O");
        io.expanded = true;
        // I/O output ids start again at 0, because each group numbers its own outputs.
        id = 0;
        for (int i = 0; i < 64; i++)
            io.signals.add(LevelSource.createWithValues(id++, 16, 0, SerialHelper.pad2(i+1)));
        groups.addGroup(io);
        return groups;
    }

    /** Returns first source group list for routing display. */
    @Override
    public final GroupList rootGroups() { return groupsAt(0); }

    /**
     * Reads the value from the binding's second slot and the side from its first. For an active
     * channel on any side except 15 or 16, the value is rounded down to even and both halves of
     * the pair are written, so 5 writes 4 then 5 and 6 writes 6 then 7. On sides 15 and 16 the
     * node is written twice, and an inactive channel gets one write.
     */
    @Override
    public final void onCellUpdate(ByteStream buf, Binding node,
                                   ProcessorModule processor, RouteCodec layout) {
        int value = node.secondSlot().get();
        int side = node.firstSlot().get();
        if (processor.channelState.active) {
            // Enabled: write a pair of entries (even/odd values, or the
            // same entry twice for types 15 and 16)
            if (side != 15 && side != 16) {
                if (value % 2 != 0) {
                    value--;
                }
                layout.writeValues(buf, side, value);
                value++;
                layout.writeValues(buf, side, value);
                return;
            }
            layout.write(buf, node);
            layout.write(buf, node);
            return;
        }
        layout.write(buf, node);
    }

    // ---- Accessors ----
    @Override
    public final RoutingView.Option[] options() {
        return new RoutingView.Option[] {
                new RoutingView.Option(0, "Input") };
    }

    /**
     * No-op, as are lockUpdates, rebind, updateBindings and onRouteChanged.
     */
    @Override public final void unlockUpdates(int side) {}

    @Override
    public final GroupList collectSlots(InsertEffect pad) {
        return BusViewCoordinator.collectNoneAndActive(this, pad);
    }

    @Override
    public final ProcessorModule findSlotModule(EffectModule ch, LevelSource port) {
        return null;
    }

    @Override
    public final String resolveName(String name) { return name; }

    @Override
    public final Match findPlayerSlot(InsertEffect pad, int mask) {
        return BusViewCoordinator.findPlayerSlot(this, pad, mask);
    }

    @Override
    public final void readBlock(BlockBinder block, byte[] data, RouteCodec layout) {
        ByteStream buf = new ByteStream(data);
        for (int i = 0; i < portCount; i++) {
            Pair2 pair = layout.read(buf);
            int routeVal = (Integer) pair.first;
            int colorVal = (Integer) pair.second;
            ProcessorModule processor = mixer.channels[i];
            block.setPosition(routeVal, colorVal, processor);
            if (processor.channelState.active) buf.skipRead(layout.getSize());
        }
    }

    @Override
    public final void rebind(InsertEffect pad, Binding[] slots,
                                      Binding toggle, Binding colorBinding) {}

    @Override
    public final RoutingView.Entry[] entries() {
        return new RoutingView.Entry[] {
                new RoutingView.Entry("dSnake Out", 0, ConnectorType.ETHERCON, 1),
                new RoutingView.Entry("Local Out", 1, ConnectorType.XLR_OUT, 0),
                new RoutingView.Entry("I/O Out", OUTPUT_IO, ConnectorType.EXPANSION_CARD, 2) };
    }

    @Override
    public final SignalGroup groupAt(int label, int resetValue) {
        return levelGroupAt(label, resetValue);
    }

    @Override
    public final boolean supportsFullRouting() { return true; }

    @Override
    public final ProcessorModule processorAt(EffectModule ch) { return null; }

    @Override
    public final GroupList channelGroupsOf(ProcessorModule ch) { return null; }

    @Override
    public final RouteCodec getCodec() { return layoutInfo; }

    @Override
    public final GroupList<SignalSource> groupsOf(int colorListId) {
        EffectBase model = (EffectBase) mixer.model;
        GroupList<SignalSource> groups = new GroupList<SignalSource>();
        SourceListBuilder builder = new SourceListBuilder(mixer);
        // None
        groups.addGroup(sources.findGroupById(SOURCE_NONE));
        groups.addGroup(builder.buildSourceList(SOURCE_GROUP, model.groupBus));
        // Sends
        groups.addGroup(builder.buildSourceList(SOURCE_SEND, model.fxSendBus));
        // Mix
        groups.addGroup(builder.buildSourceList(SOURCE_MIX, model.mixBus));
        // Returns
        groups.addGroup(builder.buildSourceList(SOURCE_RETURN, model.fxReturnBus));
        // Main
        SignalGroup<SignalSource> mainGroup = new SignalGroup<SignalSource>("Main", SOURCE_MAIN, "Main ");
        // Adds an L (id 0) and R (id 1) pair once for each stMain entry, so a count of 2 adds ids
        // 0, 1, 0, 1. C/M (id 2, with rightFlag set) is added only when mainBus has at least one
        // entry.
        for (int i = 0; i < model.stMain.count; i++) {
            mainGroup.signals.add(new SignalSource(0, "L"));
            mainGroup.signals.add(new SignalSource(1, "R"));
        }
        if (model.mainBus.count > 0) {
            SignalSource mono = new SignalSource(2, "C/M");
            mono.rightFlag = true;
            mainGroup.signals.add(mono);
        }
        groups.addGroup(mainGroup);
        // Matrix
        groups.addGroup(builder.buildSourceList(SOURCE_MATRIX, model.matrixBus));
        // Monitor
        groups.addGroup(builder.buildSourceList(SOURCE_MONITOR, model.monitor));
        // Input
        groups.addGroup(builder.buildSourceList(SOURCE_INPUT, model.inputBus));
        // FX Racks
        groups.addGroup(sources.findGroupById(SOURCE_FX));
        // Wedge
        SignalGroup<SignalSource> wedge = new SignalGroup<SignalSource>("Wedge", SOURCE_WEDGE, "Wdg");
        // The Wedge group holds one source with id 0, labelled 1.
        SignalSource first = new SignalSource(0, "1");
        wedge.signals.add(first);
        groups.addGroup(wedge);
        // IEM
        SignalGroup<SignalSource> iem = new SignalGroup<SignalSource>("IEM", SOURCE_IEM, "IEM");
        EffectDispatcher.addPair(0, 1, "L", "R", iem.signals);
        // USB
        SignalGroup<SignalSource> usb = ParamFactory.wrapList(
                groups, iem, "USB", 0, "USB");
        EffectDispatcher.addPair(46, 47, "L", "R", usb.signals);
        // PAFL
        SignalGroup<SignalSource> pafl = ParamFactory.wrapList(groups, usb, "PAFL", SOURCE_PAFL, "PAFL");
        pafl.signals.add(new SignalSource(0, "PAFL"));
        groups.addGroup(pafl);
        return groups;
    }
    /**
     * Sends a value notification carrying this node's own path.
     */
    @Override public final void clearChildren() { notifyValue(this, getPath()); }
    @Override
    public final Node2 getRoot() {
        Node2 parent = getParent();
        if (null != parent) return parent.getRoot();
        return this;
    }

    public final List findPath(String path) {
        return ParamFactory.findPath(this, path);
    }

    @Override
    public final RoutingView viewFor(RoutingView.Entry port) {
        return BusViewCoordinator.buildSlotFrame(this, port);
    }

    @Override
    public final GroupList primaryGroups() { return groupsAt(0); }

    public final RoutingView.Entry newPortInfo(int name, int port, ConnectorType type) {
        return BusViewCoordinator.createSlotItem(this, name, port, type);
    }

    @Override
    public final GroupList<LevelSource> levelGroups() { return destinations; }

    /**
     * Schedules the change at the defaultPair coordinates, whatever the group or port.
     */
    @Override
    public final void applyChange(SignalGroup group, LevelSource port,
                                  ChangeBatch consumer) {
        IndexPair coords = defaultPair();
        consumer.schedule(group, port, coords.first, coords.second);
    }

    @Override
    public final VirtualSoundcheck createSoundcheck(
            MixerBase mixer, MixerSessionSettings settings) {
        return new SoundcheckRouting(mixer, settings, 0);
    }

    @Override
    public final void onRouteChanged(EffectModule node, int velocity,
                                      int volume, int side) {}

    /**
     * The index is ignored, so every call returns the same sources list. rootGroups and
     * primaryGroups return that list too.
     */
    @Override
    public final GroupList<SignalSource> groupsAt(int index) { return sources; }

    @Override
    public final BindingTable bindingTableFor(EffectModule module) {
        return new BindingTable(new blob.binding6.Binding[0]);
    }

    @Override
    public final void updateBindings(Binding[] views, Binding node,
                                        BindingTable channel) {}

    @Override
    public final void sendValue(Binding node, Object color) {
        BusViewCoordinator.applyValueToTargets(this, node, color);
    }

    @Override
    public final void lockUpdates(int side) {}
}
