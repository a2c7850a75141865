/*
 * Builds a console routing panel with two catalogues: the input signal groups that can feed a
 * route, and the output groups whose routes are stored in the console. Every device-backed block
 * is created as a SizedBuffer of entry count times 3 bytes, the size of one ByteWordCodec entry.
 * Each block is registered with the registry and then tied either to the input bus through a
 * BlockBinder or to an output group through a ListSync. The view methods then return subsets of
 * the fields built by the constructor, chosen by group id. onCellUpdate encodes a binding through
 * the codec it is given.
 */
package blob.routing;

import blob.handlers.ParamFactory;
import blob.handlers.SourceFactory;
import blob.headamp.ActionDispatcher;
import blob.binding.EffectRack;
import blob.effects.quad.EffectBase;
import blob.avantis.AvantisOffsetTable;
import blob.dispatch2.Registry;
import blob.fxpanel.EffectDispatcher;
import blob.format.SerialHelper;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.effects.quad.BusEffect;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.avantis2.MainConsole;
import blob.pincode.ByteStream;
import blob.routing13.Binding;
import blob.routing13.ConnectorType;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.RoutingView;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.routing5.SourceIdAllocator;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class RoutingPanel extends MixRouteBase implements BlockBinder.CellListener {

    /**
     * This codec writes 3 bytes per entry; every buffer size in the constructor is a count
     * multiplied by 3 to match it.
     */
    public final RouteCodec.ByteWordCodec codec = new RouteCodec.ByteWordCodec();

    public final EffectBase device;

    public final GroupList<SignalSource> inputs;

    public final GroupList<LevelSource> outputs;

    /**
     * The order of steps matters: outputs is assigned before any findGroupById lookup on it, and
     * the input bus binder is set up before the catalogues are built.
     */
    public RoutingPanel(AvantisOffsetTable offsetTable, Registry registry, MainConsole console) {
        super(console, new RouteTable(console.model));
        device = console.model;
        String blockPath = offsetTable.describe(4096);
        // One 3-byte entry per aux, so a console with 24 auxes gets a 72-byte block.
        SizedBuffer buffer = new SizedBuffer(console.model.getAuxCount() * 3, blockPath, registry);
        registry.put(buffer);
        ActionDispatcher dispatcher = new ActionDispatcher(2, this);
        BlockBinder binder = new BlockBinder(buffer, 0, dispatcher, this, true, codec);
        binder.bind(console, console.model.inputBus, this);
        // The inherited mixer model is cast to BusEffect so the Ultra FX return count and master
        // count can be read further down.
        BusEffect mixer = (BusEffect) this.mixer.model;
        GroupList inputList = new GroupList<SignalSource>();
        // The "None" group, id 17, holds a single source with id 0; groupsAt and rootGroups both
        // put it first.
        SignalGroup empty = new SignalGroup("None", 17, null);
        empty.expanded = true;
        SignalSource src = new SignalSource(0, "None");
        src.rightFlag = true;
        src.copyFlag = true;
        empty.signals.add(src);
        inputList.addGroup(empty);
        SignalGroup socket = new SignalGroup("Local Socket", 0, "Local");
        socket.expanded = true;
        // Local socket ids run on without a break: analog 01 to 12 take ids 0 to 11, and AES 01
        // and 02 take ids 12 and 13.
        int sidx = 0;
        List<SignalSource> list = socket.signals;
        for (int i = 0; i < 12; i++) {
            list.add(new SignalSource(sidx++, SerialHelper.pad2(i + 1)));
        }
        for (int i = 0; i < 2; i++) {
            list.add(new SignalSource(sidx++, "AES " + SerialHelper.pad2(i + 1)));
        }
        // Each wrapList call receives the group built just before it, so the groups are chained in
        // order; the FX group is the last in the chain and is added directly.
        SignalGroup sl = ModuleFactory.wrapList(inputList, socket, "SLink", 3, "SL");
        sl.expanded = true;
        for (int i = 0; i < 128; i++) {
            sl.signals.add(new SignalSource(i, SerialHelper.pad2(i + 1)));
        }
        SignalGroup io1 = ModuleFactory.wrapList(inputList, sl, "I/O Port 1", 1, "IO1");
        io1.expanded = true;
        for (int i = 0; i < 128; i++) {
            io1.signals.add(new SignalSource(i, SerialHelper.pad2(i + 1)));
        }
        SignalGroup io2 = ModuleFactory.wrapList(inputList, io1, "I/O Port 2", 2, "IO2");
        io2.expanded = true;
        for (int i = 0; i < 128; i++) {
            io2.signals.add(new SignalSource(i, SerialHelper.pad2(i + 1)));
        }
        SignalGroup usb = ModuleFactory.wrapList(inputList, io2, "USB", 37, "USB");
        EffectDispatcher.addPair(2, 3, "1", "2", usb.signals);
        SignalGroup fx = ModuleFactory.wrapList(inputList, usb, "FX Racks", 25, null);
        List<SignalSource> fxList = fx.signals;
        // Each FX rack gives an L/R pair with ids 2i and 2i+1, so FX 1 is ids 0 and 1 and FX 12 is
        // ids 22 and 23.
        for (int i = 0; i < 12; i++) {
            int k = i + 1;
            String label = "FX " + k;
            fxList.add(new SignalSource(i * 2, label + " L"));
            fxList.add(new SignalSource(i * 2 + 1, label + " R"));
        }
        inputList.addGroup(fx);
        // The Ultra FX group exists only when the mixer reports at least one UFX return; it uses
        // the same even/odd id pairing as FX.
        if (mixer.ufxReturn.count > 0) {
            SignalGroup ufx = new SignalGroup("Ultra FX", 41, null);
            List<SignalSource> sourceList = ufx.signals;
            for (int i = 0; i < mixer.ufxReturn.count; i++) {
                String name = "UFX " + (i + 1);
                sourceList.add(new SignalSource(i * 2, name + " L"));
                sourceList.add(new SignalSource(i * 2 + 1, name + " R"));
            }
            inputList.addGroup(ufx);
        }
        SignalGroup sig = new SignalGroup("SigGen", 38, null);
        SignalSource sigGen = new SignalSource(0, "SigGen");
        sigGen.rightFlag = true;
        sig.signals.add(sigGen);
        inputList.addGroup(sig);
        addInsertSources(inputList);
        SignalGroup pafl = new SignalGroup("PAFL", 16, "PAFL");
        List<SignalSource> list2 = pafl.signals;
        // one left and one right source per PAFL bus
        int bus = 0;
        int sourceId = 0;
        // The loop ends only when appendSum returns a bus value that has reached master.count.
        // sourceId gives L the even id and R the odd id, so the second bus gets ids 2 and 3.
        while (bus < mixer.master.count) {
            StringBuilder builder = new StringBuilder();
            bus = ParamFactory.appendSum(bus, 1, builder, "L");
            list2.add(new SignalSource(sourceId, builder.toString()));
            String rightName = blob.mixer.ModuleFactory.concatIntString(bus, "R");
            list2.add(new SignalSource(sourceId + 1, rightName));
            sourceId += 2;
        }
        inputList.addGroup(pafl);
        inputs = inputList;
        GroupList lg = new GroupList<LevelSource>();
        SignalGroup local = new SignalGroup("Local", 0, "Lcl");
        local.expanded = true;
        List<LevelSource> levelSourceList = local.signals;
        sidx = 0;
        // Sixteen local outputs, which matches the 16 * 3 byte block set up for group 0 further
        // down.
        for (int z = 0; z < 16; z++) {
            levelSourceList.add(LevelSource.createWithValues(sidx++, 17, 0, SerialHelper.pad2(z + 1)));
        }
        SignalGroup sl2 = ModuleFactory.wrapList(lg, local, "SLink", 3, "SL");
        sl2.expanded = true;
        for (int i = 0; i < 128; i++) {
            sl2.signals.add(LevelSource.createWithValues(i, 17, 0, SerialHelper.pad2(i + 1)));
        }
        SignalGroup io1Out = ModuleFactory.wrapList(lg, sl2, "I/O Port 1", 1, "IO1");
        io1Out.expanded = true;
        for (int i = 0; i < 128; i++) {
            io1Out.signals.add((LevelSource.createWithValues(i, 17, 0, SerialHelper.pad2(i + 1))));
        }
        SignalGroup io2Out = ModuleFactory.wrapList(lg, io1Out, "I/O Port 2", 2, "IO2");
        io2Out.expanded = true;
        for (int i = 0; i < 128; i++) {
            io2Out.signals.add((LevelSource.createWithValues(i, 17, 0, SerialHelper.pad2(i + 1))));
        }
        SignalGroup me = ModuleFactory.wrapList(lg, io2Out, "ME", 36, "ME");
        for (int i = 0; i < 40; i++) {
            me.signals.add(LevelSource.createWithValues(i, 17, 0, SerialHelper.pad2(i + 1)));
        }
        SignalGroup usb2 = ModuleFactory.wrapList(lg, me, "USB", 37, "USB");
        for (int i = 0; i < 2; i++) {
            usb2.signals.add((LevelSource.createWithValues(i, 17, 0, SerialHelper.pad2(i + 1))));
        }
        lg.addGroup(usb2);
        addFxSources(lg, 17, 0);
        outputs = lg;
        // Each output group is looked up by the id it was given above (0 local, 3 SLink, 1 port 1,
        // 2 port 2, 36 ME, 37 USB). Each is paired with a block of its entry count times 3 bytes.
        String localPath = offsetTable.describe(4200);
        SizedBuffer buf = new SizedBuffer(16 * 3, localPath, registry);
        registry.put(buf);
        SignalGroup<LevelSource> grp = outputs.findGroupById(0);
        new ListSync<>(buf, grp, this, codec);
        int slinkId = offsetTable.slinkOutputs();
        SizedBuffer buf2 = new SizedBuffer(128 * 3, offsetTable.describe(slinkId), registry);
        registry.put(buf2);
        SignalGroup<LevelSource> grp2 = outputs.findGroupById(3);
        new ListSync<>(buf2, grp2, this, codec);
        SizedBuffer buf3 = new SizedBuffer(128 * 3, offsetTable.describe(offsetTable.port1Outputs()), registry);
        registry.put(buf3);
        SignalGroup<LevelSource> grp3 = outputs.findGroupById(1);
        new ListSync<>(buf3, grp3, this, codec);
        SizedBuffer buf4 = new SizedBuffer(128 * 3, offsetTable.describe(offsetTable.port2Outputs()), registry);
        registry.put(buf4);
        SignalGroup<LevelSource> grp4 = outputs.findGroupById(2);
        new ListSync<>(buf4, grp4, this, codec);
        SizedBuffer meBuf = new SizedBuffer(40 * 3, offsetTable.describe(offsetTable.meOutputs()), registry);
        registry.put(meBuf);
        SignalGroup<LevelSource> me2 = outputs.findGroupById(36);
        new ListSync<>(meBuf, me2, this, codec);
        SizedBuffer usbBuf = new SizedBuffer(2 * 3, offsetTable.describe(offsetTable.usbOutputs()), registry);
        registry.put(usbBuf);
        SignalGroup<LevelSource> usbGroup = outputs.findGroupById(37);
        new ListSync<>(usbBuf, usbGroup, this, codec);
        // The FX blocks are set up only when the console has an effect rack.
        EffectRack effectRack = console.effects;
        if (effectRack != null) {
            int fxCount = effectRack.getEffectList(0).size();
            // There are two entries per effect, one for L and one for R, so 8 effects give 8 * 3 *
            // 2 = 48 bytes.
            SizedBuffer buf5 = new SizedBuffer(fxCount * 3 * 2, offsetTable.describe(offsetTable.fxOutputs()), registry);
            registry.put(buf5);
            SignalGroup<LevelSource> fxGroup = outputs.findGroupById(25);
            new ListSync<>(buf5, fxGroup, this, codec);
            // The FX send block is fixed at 32 entries, whatever the size of the rack.
            SizedBuffer buf6 = new SizedBuffer(32 * 3, offsetTable.describe(offsetTable.fxSendOutputs()), registry);
            registry.put(buf6);
            SignalGroup<LevelSource> fxSendGroup = outputs.findGroupById(35);
            new ListSync<>(buf6, fxSendGroup, this, codec);
            List<?> ufxEffects = console.effects.getEffectList(1);
            // The Ultra FX output block is created only when effect list 1 is not empty, again
            // with two 3-byte entries per effect.
            if (!ufxEffects.isEmpty()) {
                SizedBuffer ufxBuf = new SizedBuffer(ufxEffects.size() * 3 * 2, offsetTable.describe(4231), registry);
                registry.put(ufxBuf);
                SignalGroup<LevelSource> ufxGroup = outputs.findGroupById(41);
                new ListSync<>(ufxBuf, ufxGroup, this, codec);
            }
        }
    }

    @Override
    public void onCellUpdate(ByteStream stream, Binding binding, ProcessorModule module, RouteCodec codec) {
        // The codec passed in is used, not the codec field, and module is ignored. With
        // ByteWordCodec this writes one byte for the first slot and a short for the second.
        codec.write(stream, binding);
    }

    @Override
    public RoutingView.Option[] options() {
        // Only one option is offered, id 0, labelled "Input".
        return new RoutingView.Option[] {
                new RoutingView.Option(0, "Input")
        };
    }

    @Override
    public RoutingView.Entry[] entries() {
        // The last argument of each entry is an output group id used in the constructor, for
        // example SLink maps to 3 and ME maps to 36. The second argument numbers the entries 0 to
        // 5.
        return new RoutingView.Entry[] {
                new RoutingView.Entry("Local Out", 0, ConnectorType.XLR_OUT, 0),
                new RoutingView.Entry("SLink", 1, ConnectorType.ETHERCON, 3),
                new RoutingView.Entry("ME", 2, ConnectorType.ETHERNET, 36),
                new RoutingView.Entry("I/O Port 1", 3, ConnectorType.EXPANSION_CARD, 1),
                new RoutingView.Entry("I/O Port 2", 4, ConnectorType.EXPANSION_CARD, 2),
                new RoutingView.Entry("USB", 5, ConnectorType.USB_A, 37),
        };
    }


    @Override
    public RouteCodec getCodec() {
        return codec;
    }

    @Override
    public GroupList<SignalSource> groupsAt(int port) {
        // A new list is built on each call, but the groups it contains are looked up from inputs,
        // apart from those created here.
        GroupList<SignalSource> sourceGroupList = new GroupList<>();
        final MixerBase<? extends EffectBase> mixerBase = mixer;
        GroupList<SignalSource> inputGroupList = inputs;
        SignalGroup<SignalSource> signalSourceSignalGroup = inputGroupList.findGroupById(17);
        sourceGroupList.addGroup(signalSourceSignalGroup);
        final int j = layout.getHeaderSize();
        final MixerModel mixer = this.device;
        // The FX and UFX rack ids (header size and first index) get main, send and insert sources.
        // All other ports get the fixed set in the else branch.
        if (port == j || port == layout.getFirstIndex()) {
            addMainSources(sourceGroupList);
            addSendSources(sourceGroupList);
            addInsertSources(sourceGroupList);
            Bus input = mixer.inputBus;
            SignalGroup<SignalSource> tapSrc = new SignalGroup<>(input.label, 4, null);
            // A new counter per call keeps tap source ids from carrying over between calls or
            // ports.
            AtomicInteger counter = new AtomicInteger();
            final SourceIdAllocator idAllocator = new SourceIdAllocator(counter, 1);
            final SourceFactory factory = new SourceFactory(22);
            SourceBuilder.addSourcesWith(tapSrc, mixerBase, input, idAllocator, factory);
            sourceGroupList.addGroup(tapSrc);
        } else {
            addInsertSources(sourceGroupList);
            Bus input = mixer.inputBus;
            SignalGroup<SignalSource> tapSrc = new SignalGroup<>(input.label, 4, null);
            AtomicInteger counter = new AtomicInteger();
            final SourceIdAllocator idAllocator = new SourceIdAllocator(counter, 1);
            final SourceFactory factory = new SourceFactory(22);
            SourceBuilder.addSourcesWith(tapSrc, mixerBase, input, idAllocator, factory);
            sourceGroupList.addGroup(tapSrc);

            // The ME port (36) skips the local, SLink, I/O port and USB input groups; every other
            // port in this branch gets all five.
            if (port != 36) {
                sourceGroupList.addGroup(inputGroupList.findGroupById(0));
                sourceGroupList.addGroup(inputGroupList.findGroupById(3));
                sourceGroupList.addGroup(inputGroupList.findGroupById(1));
                sourceGroupList.addGroup(inputGroupList.findGroupById(2));
                sourceGroupList.addGroup(inputGroupList.findGroupById(37));
            }

            // A single Wedge source with id 0 and an IEM L/R pair are added here; filterGroupFor
            // drops both groups (27 and 30).
            SignalGroup<SignalSource> tapSrc2 = new SignalGroup<>("Wedge", 27, "Wdg");

            SignalSource src2 = new SignalSource(0, "1");
            tapSrc2.signals.add(src2);
            sourceGroupList.addGroup(tapSrc2);


            SignalGroup<SignalSource> tapSrc3 = new SignalGroup<>("IEM", 30, "IEM");
            EffectDispatcher.addPair(0, 1, "L", "R", tapSrc3.signals);
            sourceGroupList.addGroup(tapSrc3);
            // The PAFL group (16) and the FX rack group (25) are added from the input catalogue.
            sourceGroupList.addGroup(inputGroupList.findGroupById(16));
            sourceGroupList.addGroup(inputGroupList.findGroupById(25));
            addSendSources(sourceGroupList);
        }
        return sourceGroupList;
    }

    @Override
    public SignalGroup<SignalSource> filterGroupFor(SignalGroup<SignalSource> aCase, ProcessorModule processorModule) {
        // Wedge (27), IEM (30), PAFL (16), FX (25) and Ultra FX (41) groups are dropped by
        // returning null. Every other group goes through filterGroup.
        int id = aCase.id;
        if (id == 27
                || id == 30
                || id == 16
                || id == 25
                || id == 41) return null;
        return filterGroup(aCase, processorModule);
    }

    @Override
    public GroupList<SignalSource> rootGroups() {
        // The order is None, Local, USB, SLink, I/O Port 1, I/O Port 2, FX; SigGen, PAFL and Ultra
        // FX are left out.
        GroupList<SignalSource> list = new GroupList<>();
        GroupList<SignalSource> inputs = this.inputs;
        list.addGroup(inputs.findGroupById(17));
        list.addGroup(inputs.findGroupById(0));
        list.addGroup(inputs.findGroupById(37));
        list.addGroup(inputs.findGroupById(3));
        list.addGroup(inputs.findGroupById(1));
        list.addGroup(inputs.findGroupById(2));
        list.addGroup(inputs.findGroupById(25));
        return list;
    }

    @Override
    public GroupList<LevelSource> levelGroups() {
        // The outputs field itself is returned, so any change made by a caller shows up in this
        // panel's output groups.
        return outputs;
    }

    @Override
    public GroupList<SignalSource> groupsOf(int dt) {
        // The argument is ignored; the full input catalogue is returned for any value.
        return inputs;
    }
}
