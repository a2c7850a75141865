/*
 * Builds the routing model for a console whose model is both an EffectBase and a DliveConsole. The
 * constructor binds per-strip byte blocks to the DSP modules, builds an output tree of
 * SignalSource groups, derives an input tree of LevelSource groups from it, and attaches ListSync
 * buffers to groups of that tree. Group numbers work as lookup keys throughout: findGroupById
 * fetches groups by them in the constructor, groupsAt, rootGroups and entries. groupsAt,
 * rootGroups, levelGroups and groupsOf then serve views built from the two trees.
 */
package blob.mixroute;

import blob.dlive2.DLiveAddressMap;
import blob.mixer20.Bus;
import blob.dispatch2.Registry;
import blob.dlive.DliveConsole;
import blob.effects.quad.EffectBase;
import blob.format.SerialHelper;
import blob.fxpanel.EffectDispatcher;
import blob.routing5.SourceIdAllocator;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.routing13.Binding;
import blob.routing13.ConnectorType;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.RoutingView.Option;
import blob.routing13.RoutingView.Entry;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.pincode.ByteStream;
import blob.routing.BlockBinder;
import blob.headamp.ActionDispatcher;
import blob.routing.ModuleFactory;
import blob.routing.ListSync;
import blob.routing.RouteCodec;
import blob.routing.MixRouteBase;
import blob.routing.SizedBuffer;
import blob.session11.DspSession;
import blob.handlers.ActionHandler;
import blob.handlers.SourceFactory;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

//CHECKSTYLE.OFF: LineLength
public final class PatchBayModel extends MixRouteBase implements BlockBinder.CellListener {

    /**
     * One codec instance is shared by every BlockBinder and ListSync built here, and getCodec
     * returns it.
     */
    public final RouteCodec.ByteWordCodec socketBuilder = new RouteCodec.ByteWordCodec();
    public final DliveConsole config;
    public final GroupList<SignalSource> outputTree;
    public final GroupList<LevelSource> inputTree;

    public PatchBayModel(DLiveAddressMap addressMap, Registry registry, DspSession parameterSet) {
        // The same parameterSet.model is cast to EffectBase for the layout and to DliveConsole
        // below, so it must be both.
        super(parameterSet, new RouteLayout((EffectBase) parameterSet.model));
        config = (DliveConsole) parameterSet.model;

        BlockBinder binder;

        {
            // The block at 4096 carries three bytes per strip, 192 for 64 strips, and uses binder
            // index 0 with ActionHandler. Blocks 4097 to 4099 below use indices 1 to 3 with
            // ActionDispatcher.
            String addr = addressMap.address(4096);
            int count = config.inputBus.count * 3;
            SizedBuffer feedback = new SizedBuffer(count, addr, registry);
            registry.put(feedback);
            ActionHandler listener = new ActionHandler(14, this);
            binder = new BlockBinder(feedback, 0, listener, this, true, socketBuilder);
            binder.bind(parameterSet, config.inputBus, this);
        }

        // Each pass builds its own buffer and binder. The local binder is overwritten, and nothing
        // later in the constructor reads it.
        for (int i = 1; i < 4; i++) {
            String addr = addressMap.address(i + 4096);
            int count = config.inputBus.count * 3;
            SizedBuffer feedback = new SizedBuffer(count, addr, registry);
            registry.put(feedback);
            ActionDispatcher listener = new ActionDispatcher(13, this);
            binder = new BlockBinder(feedback, i, listener, this, true, socketBuilder);
            binder.bind(parameterSet, config.inputBus, this);
        }

        {
            String addr = addressMap.address(4100);
            // This block uses one byte per input strip, which is what ParameterSync reads per
            // channel.
            int count = config.inputBus.count;
            SizedBuffer feedback = new SizedBuffer(count, addr, registry);
            registry.put(feedback);
            Bus layout = config.inputBus;
            // The ParameterSync is not stored; its constructor subscribes it to the buffer and to
            // the modules' slots.
            new ParameterSync(feedback, parameterSet, layout);
        }

        DliveConsole model = config;
        GroupList<SignalSource> outputs = new GroupList<SignalSource>();
        SignalGroup<SignalSource> group;
        SignalSource source;
        int number;

        {
            // The "None" group, number 20, holds the single source 0 and goes in first; groupsAt
            // and rootGroups fetch it by 20.
            group = new SignalGroup<SignalSource>("None", 20, null);
            group.expanded = true;

            source = new SignalSource(0, "None");
            source.rightFlag = true;
            source.copyFlag = true;
            group.sources.add(source);

            outputs.addGroup(group);
        }
        {
            // The rack socket group, number 0, is not added here; it is passed to the next
            // wrapList call.
            group = new SignalGroup<SignalSource>("MixRack Socket", 0, "Rack");
            group.expanded = true;
            number = 0;
            for (int i = 0; i < 64;) {
                // i is pre-incremented, so labels run from 01 to 64 while source numbers run from
                // 0 to 63.
                String text = SerialHelper.pad2(++i);
                source = new SignalSource(number++, text);
                group.sources.add(source);
            }
        }
        // The surface groups and USB share one running source number
        number = 0;
        {
            // Running numbers: Surface Socket 0–11, Surface DX 12–43, I/O Port 4 44–171, I/O Port
            // 5 172–299 and USB 300–301. All five groups are built with 1 as their number.
            group = ModuleFactory.wrapList(outputs, group, "Surface Socket", 1, "Srf. Sock");
            group.expanded = true;
            for (int i = 0; i < 12;) {
                source = new SignalSource(number++, SerialHelper.pad2(++i));
                group.sources.add(source);
            }
        }
        {
            group = ModuleFactory.wrapList(outputs, group, "Surface DX 5/6", 1, "Srf. DX");
            group.expanded = true;
            for (int i = 0; i < 32;) {
                source = new SignalSource(number++, SerialHelper.pad2(++i));
                group.sources.add(source);
            }
        }
        {
            group = ModuleFactory.wrapList(outputs, group, "Surface I/O Port 4", 1, "Srf. IO 4");
            group.expanded = true;
            for (int i = 0; i < 128;) {
                source = new SignalSource(number++, SerialHelper.pad2(++i));
                group.sources.add(source);
            }
        }
        {
            group = ModuleFactory.wrapList(outputs, group, "Surface I/O Port 5", 1, "Srf. IO 5");
            group.expanded = true;
            for (int i = 0; i < 128;) {
                source = new SignalSource(number++, SerialHelper.pad2(++i));
                group.sources.add(source);
            }
        }
        {
            // Unlike the groups around it, USB is not marked expanded.
            group = ModuleFactory.wrapList(outputs, group, "USB", 1, "USB");
            for (int i = 0; i < 2;) {
                source = new SignalSource(number++, SerialHelper.pad2(++i));
                group.sources.add(source);
            }
        }
        {
            // The DX groups, numbered 5 and 6, each restart source numbering at 0.
            group = ModuleFactory.wrapList(outputs, group, "MixRack DX 1/2", 5, "DX 1/2");
            group.expanded = true;
            number = 0;
            for (int i = 0; i < 32;) {
                source = new SignalSource(number++, SerialHelper.pad2(++i));
                group.sources.add(source);
            }
        }
        {
            group = ModuleFactory.wrapList(outputs, group, "MixRack DX 3/4", 6, "DX 3/4");
            group.expanded = true;
            number = 0;
            for (int i = 0; i < 32;) {
                source = new SignalSource(number++, SerialHelper.pad2(++i));
                group.sources.add(source);
            }
            // DX 3/4 is added directly; the groups after it use the SignalGroup constructor and
            // addGroup.
            outputs.addGroup(group);
        }
        {
            for (int i = 0; i < 3;) {
                String text = "MixRack IO Port " + (i+1);
                // j is taken before ++i, so the three groups get numbers 2, 3 and 4. For example,
                // i 0 gives "MixRack IO Port 1", number 2, short name "IO 1". The inner loop then
                // resets j for labels 01 to 128.
                int j = i + 2;
                String shortName = "IO " + (++i);
                group = new SignalGroup<SignalSource>(text, j++, shortName);
                group.expanded = true;
                number = 0;
                for (j = 0; j < 128;) {
                    source = new SignalSource(number++, SerialHelper.pad2(++j));
                    group.sources.add(source);
                }
                outputs.addGroup(group);
            }
        }
        // mixer is a base-class field; without effects, neither FX Racks (28) nor UltraFX (45)
        // exists in the output tree.
        if (mixer.effects != null) {
            {
                group = new SignalGroup<SignalSource>("FX Racks", 28, null);
                int count = mixer.effects.getEffectList(0).size();
                for (int i = 0; i < count;) {
                    String name = "FX " + (++i);
                    // Each rack gives a stereo pair, with rack i at 2(i-1) for L and 2(i-1)+1 for
                    // R. For example, FX 3 gives 4 and 5.
                    int index = (i - 1) * 2;
                    SignalSource procL = new SignalSource(index, name.concat(" L"));
                    group.sources.add(procL);
                    SignalSource procR = new SignalSource(index + 1, name.concat(" R"));
                    group.sources.add(procR);
                }
                outputs.addGroup(group);
            }
            {
                List<?> ultraFx = mixer.effects.getEffectList(1);
                // UltraFX, number 45, is added only when effect list 1 has entries, using the same
                // L/R pair numbering.
                if (!ultraFx.isEmpty()) {
                    group = new SignalGroup<SignalSource>("UltraFX", 45, null);
                    for (int i = 0; i < ultraFx.size();) {
                        String name = "UFX " + (++i);
                        int index = (i - 1) * 2;
                        SignalSource procL = new SignalSource(index, name.concat(" L"));
                        group.sources.add(procL);
                        SignalSource procR = new SignalSource(index + 1, name.concat(" R"));
                        group.sources.add(procR);
                    }
                    outputs.addGroup(group);
                }
            }
        }
        {
            // SigGen is number 42 with the single source 0.
            group = new SignalGroup<SignalSource>("SigGen", 42, null);
            source = new SignalSource(0, "SigGen");
            source.rightFlag = true;
            group.sources.add(source);
            outputs.addGroup(group);
        }

        // The inherited insert groups land between SigGen and PAFL in the output tree.
        addInsertSources(outputs);

        {
            group = new SignalGroup<SignalSource>("PAFL", 19, "PAFL");
            // Two sources per master: j supplies the label and i the running number. For example,
            // master count 2 gives L1=0, R1=1, L2=2, R2=3.
            for (int i = 0, j = 0; j < model.master.count;) {
                String left = "L" + (++j);
                source = new SignalSource(i++, left);
                group.sources.add(source);
                String right = "R" + j;
                source = new SignalSource(i++, right);
                group.sources.add(source);
            }
            outputs.addGroup(group);
        }

        outputTree = outputs;
        GroupList<LevelSource> itemTree = new GroupList<LevelSource>();
        // The input tree starts with the inherited FX sources and a copyUpTo(32) copy of the rack
        // socket group.
        addFxSources(itemTree, 20, 0);
        itemTree.addGroup(outputTree.findGroupById(0).copyUpTo(32));

        // The level groups use numbers 273, 529, 785, 1041 and 1297. ref runs on across all of
        // them: Surface Socket 0–13, USB 14–15, Surface DX 16–47, I/O 4 48–175 and I/O 5 176–303.
        SignalGroup<LevelSource> levelGroup = new SignalGroup<LevelSource>("Surface Socket", 273, "Srf. Sock");
        levelGroup.expanded = true;
        int ref = 0;
        for (int i = 0; i < 14;) {
            LevelSource tag = LevelSource.createWithValues(ref, 20, 0, SerialHelper.pad2(++i));
            levelGroup.sources.add(tag);
            ref++;
        }
        levelGroup = ModuleFactory.wrapList(itemTree, levelGroup, "USB", 529, "USB");
        for (int i = 0; i < 2;) {
            LevelSource tag = LevelSource.createWithValues(ref, 20, 0, SerialHelper.pad2(++i));
            levelGroup.sources.add(tag);
            ref++;
        }
        levelGroup = ModuleFactory.wrapList(itemTree, levelGroup, "Surface DX 5/6", 785, "Srf. DX");
        levelGroup.expanded = true;
        for (int i = 0; i < 32;) {
            LevelSource tag = LevelSource.createWithValues(ref, 20, 0, SerialHelper.pad2(++i));
            levelGroup.sources.add(tag);
            ref++;
        }
        levelGroup = ModuleFactory.wrapList(itemTree, levelGroup, "Surface I/O Port 4", 1041, "Srf. IO 4");
        levelGroup.expanded = true;
        for (int i = 0; i < 128;) {
            LevelSource tag = LevelSource.createWithValues(ref, 20, 0, SerialHelper.pad2(++i));
            levelGroup.sources.add(tag);
            ref++;
        }
        levelGroup = ModuleFactory.wrapList(itemTree, levelGroup, "Surface I/O Port 5", 1297, "Srf. IO 5");
        levelGroup.expanded = true;
        for (int i = 0; i < 128;) {
            LevelSource tag = LevelSource.createWithValues(ref, 20, 0, SerialHelper.pad2(++i));
            levelGroup.sources.add(tag);
            ref++;
        }
        // The last level group built by the chain is added explicitly.
        itemTree.addGroup(levelGroup);
        {
            // Copies of DX 1/2, DX 3/4 and the three I/O groups keep their output numbers, so the
            // ListSync lookups below find them by 5, 6, 2, 3 and 4.
            itemTree.addGroup(outputTree.findGroupById(5).copy());
            itemTree.addGroup(outputTree.findGroupById(6).copy());
            itemTree.addGroup(outputTree.findGroupById(2).copy());
            itemTree.addGroup(outputTree.findGroupById(3).copy());
            itemTree.addGroup(outputTree.findGroupById(4).copy());
        }

        inputTree = itemTree;

        // Mix rack sockets
        {
            String addr = addressMap.address(4236);
            // Buffer sizes are fixed byte counts: 96 for the rack socket and DX targets, 384 for
            // each I/O port, and 1536 for the merged surface group.
            SizedBuffer feedback = new SizedBuffer(96, addr, registry);
            registry.put(feedback);
            SignalGroup<LevelSource> target = inputTree.findGroupById(0);
            new ListSync(feedback, target, this, socketBuilder);
        }
        // Surface sockets
        {
            // These hex numbers equal the level group numbers above (0x111 is 273, up to 0x511 at
            // 1297). Their order sets the order of sources in the merged group.
            int[] groups = { 0x111, 0x211, 0x311, 0x411, 0x511 };
            String addr = addressMap.address(4242);
            SizedBuffer feedback = new SizedBuffer(1536, addr, registry);
            registry.put(feedback);
            SignalGroup<LevelSource> surface = null;

            for (int i = 0, len = groups.length; i < len; i++) {
                SignalGroup<LevelSource> part = inputTree.findGroupById(groups[i]);
                // The merged group is created on the first pass, so it takes number 273. It is
                // never added to inputTree and only feeds the ListSync.
                if (surface == null) {
                    surface = new SignalGroup<LevelSource>("Surf", groups[i], null);
                }
                // Sources are appended in array order, giving 304 sources in the same order as ref
                // 0–303.
                surface.sources.addAll(part.sources);
            }

            new ListSync(feedback, surface, this, socketBuilder);
        }

        {
            String addr = addressMap.address(4243);
            SizedBuffer feedback = new SizedBuffer(96, addr, registry);
            registry.put(feedback);
            SignalGroup<LevelSource> target = inputTree.findGroupById(5);
            new ListSync(feedback, target, this, socketBuilder);
        }
        {
            String addr = addressMap.address(4244);
            SizedBuffer feedback = new SizedBuffer(96, addr, registry);
            registry.put(feedback);
            SignalGroup<LevelSource> target = inputTree.findGroupById(6);
            new ListSync(feedback, target, this, socketBuilder);
        }

        {
            String addr = addressMap.address(4239);
            SizedBuffer feedback = new SizedBuffer(384, addr, registry);
            registry.put(feedback);
            SignalGroup<LevelSource> target = inputTree.findGroupById(2);
            new ListSync(feedback, target, this, socketBuilder);
        }
        {
            String addr = addressMap.address(4240);
            SizedBuffer feedback = new SizedBuffer(384, addr, registry);
            registry.put(feedback);
            SignalGroup<LevelSource> target = inputTree.findGroupById(3);
            new ListSync(feedback, target, this, socketBuilder);
        }
        {
            String addr = addressMap.address(4241);
            SizedBuffer feedback = new SizedBuffer(384, addr, registry);
            registry.put(feedback);
            SignalGroup<LevelSource> target = inputTree.findGroupById(4);
            new ListSync(feedback, target, this, socketBuilder);
        }

        if (parameterSet.effects != null) {
            {
                // Buffer size scales with the list size: 6 bytes per FX rack, 3 per entry of list
                // 2 and 6 per UltraFX entry. For example, 8 racks give 48 bytes.
                int count = parameterSet.effects.getEffectList(0).size() * 6;
                String addr = addressMap.address(4260);
                SizedBuffer feedback = new SizedBuffer(count, addr, registry);
                registry.put(feedback);
                SignalGroup<LevelSource> target = inputTree.findGroupById(28);
                new ListSync(feedback, target, this, socketBuilder);
            }
            {
                int count = parameterSet.effects.getEffectList(2).size() * 3;
                // Unlike the other blocks, this address comes from getDelayOffset rather than a
                // fixed number.
                String addr = addressMap.address(addressMap.getDelayOffset());
                SizedBuffer feedback = new SizedBuffer(count, addr, registry);
                registry.put(feedback);
                SignalGroup<LevelSource> target = inputTree.findGroupById(39);
                new ListSync(feedback, target, this, socketBuilder);
            }
            List<?> ultraFx = parameterSet.effects.getEffectList(1);
            if (!ultraFx.isEmpty()) {
                String addr = addressMap.address(4261);
                int count = ultraFx.size() * 6;
                SizedBuffer feedback = new SizedBuffer(count, addr, registry);
                registry.put(feedback);
                SignalGroup<LevelSource> target = inputTree.findGroupById(45);
                new ListSync(feedback, target, this, socketBuilder);
            }
        }
    }

    @Override
    public final void onCellUpdate(ByteStream buffer, Binding assignment, ProcessorModule module, RouteCodec hardware) {
        // Cell updates are written straight through the codec handed in, using the given
        // assignment.
        hardware.write(buffer, assignment);
    }

    @Override
    public final Option[] options() {
        // The view offers a single option, "Input", with id 0.
        Option flags = new Option(0, "Input");
        return new Option[] { flags };
    }

    /**
     * onAttach, onDetach and onRelease are no-ops.
     */
    public final void onAttach(Object descriptor) {
    }
    public final void onDetach() {
    }
    public final void onRelease(Object descriptor) {
    }
    @Override
    public final Entry[] entries() {
        // Each entry's last number is a group number used above; USB (529) has no entry.
        return new Entry[] {
            new Entry("Rack Out",0,ConnectorType.XLR_OUT,0),
            new Entry("DX 1/2",1,ConnectorType.ETHERCON,5),
            new Entry("DX 3/4",2,ConnectorType.ETHERCON,6),
            new Entry("I/O 1",3,ConnectorType.EXPANSION_CARD,2),
            new Entry("I/O 2",4,ConnectorType.EXPANSION_CARD,3),
            new Entry("I/O 3",5,ConnectorType.EXPANSION_CARD,4),
            new Entry("Srf. Sock",6,ConnectorType.XLR_OUT,273),
            new Entry("Srf. DX",7,ConnectorType.ETHERCON,785),
            new Entry("Srf. I/O 4",8,ConnectorType.EXPANSION_CARD,1041),
            new Entry("Srf. I/O 5",9,ConnectorType.EXPANSION_CARD,1297)
        };
    }

    @Override
    public final RouteCodec getCodec() {
        return socketBuilder;
    }

    @Override
    public final GroupList<SignalSource> groupsAt(int tabIndex) {
        GroupList<SignalSource> tree = new GroupList<SignalSource>();
        MixerBase<? extends EffectBase> console = mixer;
        GroupList<SignalSource> itemTree = outputTree;
        // Every tab starts with the "None" group, number 20.
        tree.addGroup(itemTree.findGroupById(20));
        DliveConsole model = config;
        // If layout is the RouteLayout given to super, these are 45 and 28. Those tabs list main,
        // send and insert sources plus the input strips.
        if (tabIndex == layout.getFirstIndex() || tabIndex == layout.getHeaderSize()) {
            addMainSources(tree);
            addSendSources(tree);
            addInsertSources(tree);
            SignalGroup<SignalSource> entry = new SignalGroup<SignalSource>(model.inputBus.label, 7, null);
            // A fresh counter per call means input source numbering restarts on every call.
            AtomicInteger idAllocator = new AtomicInteger();
            SourceBuilder.addSourcesWith(entry, console, model.inputBus, new SourceIdAllocator(idAllocator, 1), new SourceFactory(22));
            tree.addGroup(entry);
        } else {
            addInsertSources(tree);
            SignalGroup<SignalSource> entry = new SignalGroup<SignalSource>(model.inputBus.label, 7, null);
            AtomicInteger idAllocator = new AtomicInteger();
            SourceBuilder.addSourcesWith(entry, console, model.inputBus, new SourceIdAllocator(idAllocator, 1), new SourceFactory(22));
            tree.addGroup(entry);

            // Tab 274 leaves out the rack, DX and I/O groups and every group of kind 1.
            if (tabIndex != 274) {
                tree.addGroup(itemTree.findGroupById(0));
                tree.addGroup(itemTree.findGroupById(5));
                tree.addGroup(itemTree.findGroupById(6));
                tree.addGroup(itemTree.findGroupById(2));
                tree.addGroup(itemTree.findGroupById(3));
                tree.addGroup(itemTree.findGroupById(4));

                // This adds each output group whose kind is 1.
                for (SignalGroup<SignalSource> group : itemTree.groups) {
                    if (group.kind == 1) {
                        tree.addGroup(group);
                    }
                }
            }

            // Wedge (30) has one source, and IEM (33) gets an L/R pair from addPair.
            SignalGroup<SignalSource> group = new SignalGroup<SignalSource>("Wedge", 30, "Wdg");
            SignalSource source = new SignalSource(0, "1");
            group.sources.add(source);
            tree.addGroup(group);
            group = new SignalGroup<SignalSource>("IEM", 33, "IEM");
            EffectDispatcher.addPair(0, 1, "L", "R", group.sources);
            tree.addGroup(group);

            // FX Racks (28) exists in the output tree only when mixer.effects was non-null during
            // construction.
            tree.addGroup(itemTree.findGroupById(19));
            tree.addGroup(itemTree.findGroupById(28));

            addSendSources(tree);
        }

        return tree;
    }

    @Override
    public final SignalGroup<SignalSource> filterGroupFor(SignalGroup<SignalSource> group, ProcessorModule selected) {
        // Wedge, IEM, PAFL, FX Racks and UltraFX bypass filterGroup and yield null.
        if (group.kind == 30 || group.kind == 33
                || group.kind == 19 || group.kind == 28
                || group.kind == 45) {
            return null;
        }

        // All other groups go through the inherited filterGroup with the selected module.
        return filterGroup(group, selected);
    }

    @Override
    public final GroupList<SignalSource> rootGroups() {
        GroupList<SignalSource> tree = new GroupList<SignalSource>();
        GroupList<SignalSource> itemTree = outputTree;
        // The root view is a fixed list in this order: None, rack socket, the group found for 1,
        // DX 1/2, DX 3/4, I/O 1–3 and FX Racks.
        tree.addGroup(itemTree.findGroupById(20));
        tree.addGroup(itemTree.findGroupById(0));
        tree.addGroup(itemTree.findGroupById(1));
        tree.addGroup(itemTree.findGroupById(5));
        tree.addGroup(itemTree.findGroupById(6));
        tree.addGroup(itemTree.findGroupById(2));
        tree.addGroup(itemTree.findGroupById(3));
        tree.addGroup(itemTree.findGroupById(4));
        tree.addGroup(itemTree.findGroupById(28));
        return tree;
    }

    @Override
    public final GroupList<LevelSource> levelGroups()
    {
        // Returns the shared input tree itself, not a copy.
        return inputTree;
    }

    @Override
    public final GroupList<SignalSource> groupsOf(int assignmentId)
    {
        // assignmentId is ignored; every assignment sees the full output tree.
        return outputTree;
    }
}
