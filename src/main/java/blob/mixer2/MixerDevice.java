/*
 * Builds the source and destination option lists for a mixer's routing screen, and moves
 * per-channel routing between device byte blocks and the session's channels. The constructor
 * registers two sized buffers. It binds the first to the channel list through BlockBinder, with
 * this object as both reader and cell listener. It binds the second to the destination MixRack
 * group through ListSync. Incoming blocks go through readBlock, which decodes one pair per
 * channel, and edits come back through onCellUpdate, which writes one or two bindings per cell.
 * All of these paths share the single uiState codec, which getCodec also hands out.
 */
package blob.mixer2;

import blob.binding.EffectModule;
import blob.consolemodel2.ByteCounter;
import blob.device5.Device;
import blob.consolemodel2.ModeDescriptor;
import blob.device.PortInfo;
import blob.dispatch2.Registry;
import blob.effects.quad.EffectBase;
import blob.format.SerialHelper;
import blob.fxpanel.EffectDispatcher;
import blob.fxpanel.ObjectFactory;
import blob.layer.Log2;
import blob.mixer20.BaseChannel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.e4.Pair2;
import blob.pincode.ByteStream;
import blob.addresses.ZeroDefaults;
import blob.routing.BlockBinder;
import blob.routing.ListSync;
import blob.routing.ModuleFactory;
import blob.routing.RouteCodec;
import blob.routing.RoutingBase;
import blob.routing.SizedBuffer;
import blob.routing13.Binding;
import blob.routing13.ConnectorType;
import blob.routing13.GroupList;
import blob.routing13.RoutingView;
import blob.routing13.LevelSource;
import blob.routing13.RoutingContext;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.inputrouting.SourceListBuilder;

public final class MixerDevice extends RoutingBase implements BlockBinder.BlockReader, BlockBinder.CellListener {

    /**
     * Session whose model is cast to Device throughout; its channels array is read by position 0
     * to channel.count - 1 in readBlock.
     */
    public final MixerBase context;
    /**
     * One codec instance is given to the block binder and the list sync, and is returned by
     * getCodec, so every read and write path uses the same encoding.
     */
    public final RouteCodec.BytePairCodec uiState = new RouteCodec.BytePairCodec();
    /**
     * Built once in the constructor. Group ids are 16 for None, 0 for MixRack, 1 and 2 for the
     * ports when supported, and 26 for FX; groupsOf looks groups up by these ids.
     */
    public final GroupList<SignalSource> sourceOptions;
    /**
     * Destination counterpart of sourceOptions, with MixRack as id 0 and the ports as 1 and 2 when
     * supported; it has no None or FX group.
     */
    public final GroupList<LevelSource> destinationOptions;

    public MixerDevice(ZeroDefaults resources, Registry registry, MixerBase mixerSession) {
        super(mixerSession, new MixerSettings((EffectBase) mixerSession.model));
        this.context = mixerSession;

        String key = resources.describe(32801);


        // Two units per channel, matching the one pair per channel that readBlock decodes; a model
        // with zero channels gives a zero-sized buffer, and readBlock then loops zero times.
        int bufferSize = ((Device)mixerSession.model).channel.count * 2;
        SizedBuffer sizedBuffer = new SizedBuffer(bufferSize, key, registry);
        registry.put(sizedBuffer);
        // The binder gets this object as both its block reader and its cell listener, so readBlock
        // and onCellUpdate are the two callbacks it drives.
        new BlockBinder(sizedBuffer, 0, this, this, false, uiState).bind(mixerSession,
                ((Device)mixerSession.model).channel, this);


        GroupList<SignalSource> sourceOptions = new GroupList<>();

        // Id 16 is also the value onCellUpdate tests for in a binding's second slot.
        SignalGroup none = new SignalGroup("None", 16, null);

        // Index 0 here is also the first index of the MixRack, port and FX groups, since each of
        // those groups numbers its sources from 0.
        SignalSource none_ = new SignalSource(0, "None");
        none_.rightFlag = true;
        none_.copyFlag = true;
        none.members.add(none_);
        sourceOptions.addGroup(none);


        PortInfo header = ((Device)mixerSession.model).header;
        final SignalGroup mixRack = new SignalGroup("MixRack", 0, "R");
        // Runs across all entries, so each entry's sources continue from where the previous
        // entry's ended rather than restarting at 0.
        int mixRackIndex = 0;
        for (final ByteCounter entry : ((Device)mixerSession.model).entries) {
            // Adding 65 maps entry index 0 to 'A', 1 to 'B' and so on, giving names such as "A: "
            // followed by the number from pad2.
            String item = String.valueOf((char) (entry.index + 65));
            int monoCount = entry.lowBits;
            int stereoCount = entry.highBits;
            for (int monoIndex = 0; monoIndex < monoCount; ++monoIndex, mixRackIndex++) {
                String mixRackName = ObjectFactory.builderOf(item, ": ").append(SerialHelper.pad2(monoIndex + 1)).toString();
                SignalSource sourceItem = new SignalSource(mixRackIndex, mixRackName);
                mixRack.members.add(sourceItem);
            }

            // stereoCount is halved into L/R pairs, each taking two consecutive indices, and an
            // odd count drops its last one. Example: lowBits 2 and highBits 4 give indices 0 and 1
            // as mono, then 2 and 3 as pair 1 L/R and 4 and 5 as pair 2 L/R.
            for (int stereoIndex = 0; stereoIndex < stereoCount / 2; ++stereoIndex) {
                String leftName = ObjectFactory.builderOf(item, ": ").append(SerialHelper.pad2(stereoIndex + 1)).append("L").toString();
                SignalSource leftSource = new SignalSource(mixRackIndex++, leftName);
                mixRack.members.add(leftSource);
                String rightName = ObjectFactory.builderOf(item, ": ").append(SerialHelper.pad2(stereoIndex + 1)).append("R").toString();
                SignalSource rightSource = new SignalSource(mixRackIndex++, rightName);
                mixRack.members.add(rightSource);
            }

            // An entry with neither mono nor stereo counts still takes totalBits indices labelled
            // N/A, so the indices of later entries move on by totalBits.
            if (monoCount == 0 && stereoCount == 0) {
                for (int monoIndex = 0; monoIndex < entry.totalBits; ++monoIndex, mixRackIndex++) {
                    String mixRackName = Log2.prefixed(item, ": N/A");
                    SignalSource sourceItem = new SignalSource(mixRackIndex, mixRackName);
                    mixRack.members.add(sourceItem);
                }
            }
        }
        sourceOptions.addGroup(mixRack);


        ModeDescriptor portA = header.portA;
        ModeDescriptor portB = header.portB;
        // Port groups are created only for supported ports, so a lookup by id 1 or 2 can find
        // nothing, as groupsOf allows for.
        if (portA.isSupported()) {
            String cardA = "Port A: ".concat(ModuleFactory.cardName(header.portA.index));
            SignalGroup cardGroupA = new SignalGroup(cardA, 1, "A");
            // Creates 62 sources with indices 0–61, labelled from 1 to 62.
            for (int i = 0; i < 62; i++) {
                String label = SerialHelper.pad2(i + 1);
                SignalSource sigGroupA = new SignalSource(i, label);
                cardGroupA.members.add(sigGroupA);
            }
            sourceOptions.addGroup(cardGroupA);
        }
        if (portB.isSupported()) {
            String cardB = "Port B: ".concat(ModuleFactory.cardName(header.portB.index));
            SignalGroup cardGroupB = new SignalGroup(cardB, 2, "B");
            for (int i = 0; i < 64; i++) {
                String label = SerialHelper.pad2(i + 1);
                SignalSource sigGroupB = new SignalSource(i, label);
                cardGroupB.members.add(sigGroupB);
            }
            sourceOptions.addGroup(cardGroupB);
        }

        // Eight units of eight outputs give 64 sources. The index is i * 8 + j, so i = 2 and j = 1
        // give index 17, named "3 OP2".
        SignalGroup fxGroup = new SignalGroup("FX", 26, null);
        int fxIndex = 0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                String fxName = (i + 1) + " OP" + (j + 1);
                SignalSource fxSource = new SignalSource(fxIndex++, fxName);
                fxGroup.members.add(fxSource);
            }
        }
        sourceOptions.addGroup(fxGroup);


        this.sourceOptions = sourceOptions;


        GroupList<LevelSource> destinationOptions = new GroupList<>();
        PortInfo destHeader = ((Device)context.model).header;
        SignalGroup mixRack_g = new SignalGroup("MixRack", 0, "R");
        int destIndex = 0;
        // Mirrors the source loop but reads lowAltBits and highAltBits, so destination counts can
        // differ from source counts per entry; destIndex starts at 0 on its own.
        for (final ByteCounter entry2 : ((Device)context.model).entries) {
            String item = String.valueOf((char) (entry2.index + 65));
            int monoCount = entry2.lowAltBits;
            int stereoCount = entry2.highAltBits;
            for (int monoIndex = 0; monoIndex < monoCount; ++monoIndex) {
                String mixRackName = ObjectFactory.builderOf(item, ": ").append(SerialHelper.pad2(monoIndex + 1)).toString();
                LevelSource sourceItem = LevelSource.create(destIndex++, 16, 0, mixRackName);
                mixRack_g.members.add(sourceItem);
            }

            for (int stereoIndex = 0; stereoIndex < stereoCount / 2; ++stereoIndex) {
                String leftName = ObjectFactory.builderOf(item, ": ").append(SerialHelper.pad2(stereoIndex + 1)).append("L").toString();
                LevelSource leftSource = LevelSource.create(destIndex++, 16, 0, leftName);
                mixRack_g.members.add(leftSource);
                String rightName = ObjectFactory.builderOf(item, ": ").append(SerialHelper.pad2(stereoIndex + 1)).append("R").toString();
                LevelSource rightSource = LevelSource.create(destIndex++, 16, 0, rightName);
                mixRack_g.members.add(rightSource);
            }

            // Uses the same placeholder rule as for sources, with totalBits N/A entries counted
            // under destIndex.
            if (monoCount == 0 && stereoCount == 0) {
                for (int monoIndex = 0; monoIndex < entry2.totalBits; ++monoIndex, destIndex++) {
                    String mixRackName = item + ": N/A";
                    LevelSource sourceItem = LevelSource.create(destIndex, 16, 0, mixRackName);
                    mixRack_g.members.add(sourceItem);
                }
            }
        }
        destinationOptions.addGroup(mixRack_g);

        ModeDescriptor portA2 = destHeader.portA;
        ModeDescriptor portB2 = destHeader.portB;
        // Destination port groups get 64 entries, indices 0 to 63, whenever the port is supported.
        if (portA2.isSupported()) {
            String cardA = "Port A: ".concat(ModuleFactory.cardName(destHeader.portA.index));
            SignalGroup cardGroupA = new SignalGroup(cardA, 1, "A");
            for (int i = 0; i < 64; i++) {
                String label = SerialHelper.pad2(i + 1);
                LevelSource sigGroupA = LevelSource.create(i, 16, 0, label);
                cardGroupA.members.add(sigGroupA);
            }
            destinationOptions.addGroup(cardGroupA);
        }
        if (portB2.isSupported()) {
            String cardB = "Port B: ".concat(ModuleFactory.cardName(destHeader.portB.index));
            SignalGroup cardGroupB = new SignalGroup(cardB, 2, "B");
            for (int i = 0; i < 64; i++) {
                String label = SerialHelper.pad2(i + 1);
                LevelSource sigGroupB = LevelSource.create(i, 16, 0, label);
                cardGroupB.members.add(sigGroupB);
            }
            destinationOptions.addGroup(cardGroupB);
        }

        this.destinationOptions = destinationOptions;


        String key2 = resources.describe(32802);

        // A fixed size of 160, unlike the first buffer, whose size follows the channel count.
        SizedBuffer sizedBuffer2 = new SizedBuffer(160, key2, registry);
        registry.put(sizedBuffer2);

        // Id 0 is the destination MixRack group, which is always added above, so this lookup finds
        // it.
        SignalGroup<LevelSource> group = destinationOptions.findGroupById(0);
        ListSync listSync = new ListSync(sizedBuffer2, group, this, uiState);
        listSync.offset = 96;
    }

    @Override
    public final void readBlock(BlockBinder blockBinder, byte[] data, RouteCodec codec) {
        MixerBase mixerSession = this.context;
        BaseChannel channel = ((Device)mixerSession.model).channel;
        int channelCount = channel.count;
        ByteStream byteStream = new ByteStream(data);
        for (int i = 0; i < channelCount; ++i) {
            Pair2<Integer, Integer> pair = codec.read(byteStream);
            ProcessorModule targetChannel = mixerSession.channels[i];
            blockBinder.setPosition(pair.first, pair.second, targetChannel);
        }
    }

    @Override
    public final void onCellUpdate(ByteStream byteStream, Binding binding, ProcessorModule processorModule, RouteCodec codec) {
        if (!processorModule.enabled) {
            return;
        }
        int bankValue = binding.firstSlot().get();
        int channel = binding.secondSlot().get();
        if (processorModule.channelState.active) {
            if (channel == 16) {
                // An active module routed to group 16 repeats the same binding rather than
                // deriving a second entry from the bank.
                codec.write(byteStream, binding);
                codec.write(byteStream, binding);
                return;
            }
        } else {
            codec.write(byteStream, binding);
            return;
        }
        // Stereo: also write the paired odd-numbered source
        int bank = bankValue;
        // Rounds the first slot down to an even number, so 4 and 5 both give bank 4, and the extra
        // byte written is 5 in both cases.
        if (bankValue % 2 != 0) {
            bank = bankValue - 1;
        }
        codec.write(byteStream, binding);
        byteStream.writeByte((byte)channel);
        byteStream.writeByte((byte)(bank + 1));
    }








    @Override
    public final RoutingView.Option[] options() {
        return new RoutingView.Option[]{new RoutingView.Option(0, "Input")};
    }

    @Override
    public final RoutingView.Entry[] entries() {
        return new RoutingView.Entry[]{new RoutingView.Entry("Rack Out", 0, ConnectorType.XLR_OUT, 0)};
    }

    @Override
    public final void onConnect(RoutingContext routingContext) {
    }

    /**
     * No processor is resolved from an effect module here; both lookups return null for every
     * argument, so callers must handle null.
     */
    @Override
    public final ProcessorModule processorAt(EffectModule effectModule) {
        return null;
    }

    @Override
    public final ProcessorModule findSlotModule(EffectModule effectModule, LevelSource levelSource) {
        return null;
    }

    @Override
    public final void onDisconnect() {
    }

    @Override
    public final void onRefresh(RoutingContext routingContext) {
    }

    @Override
    public final RouteCodec getCodec() {
        return this.uiState;
    }

    @Override
    public final GroupList<SignalSource> groupsAt(int sourceType) {
        return sourceOptions;
    }

    @Override
    public final GroupList<LevelSource> levelGroups() {
        return destinationOptions;
    }

    @Override
    public final GroupList<SignalSource> groupsOf(int channel) {
        GroupList<SignalSource> sourceOptions = new GroupList<>();

        MixerBase context = this.context;
        SourceListBuilder sourceBuilder = new SourceListBuilder(context);
        GroupList<SignalSource> sourceList = this.sourceOptions;

        // None group
        sourceOptions.addGroup(sourceList.findGroupById(16));

        // Add additional source groups
        sourceOptions.addGroup(sourceBuilder.groupsOf(8, ((Device) context.model).auxSources));
        // Together with the aux call above, ids 8 to 14 and 3 go to SourceListBuilder with the
        // matching model lists, and the groups appear in the result in this fixed order.
        sourceOptions.addGroup(sourceBuilder.groupsOf(9, ((Device) context.model).fxSources));
        sourceOptions.addGroup(sourceBuilder.groupsOf(10, ((Device) context.model).busSources));
        sourceOptions.addGroup(sourceBuilder.groupsOf(11, ((Device) context.model).groupSources));
        sourceOptions.addGroup(sourceBuilder.groupsOf(12, ((Device) context.model).dcaSources));
        sourceOptions.addGroup(sourceBuilder.groupsOf(13, ((Device) context.model).matrixSources));
        sourceOptions.addGroup(sourceBuilder.groupsOf(14, ((Device) context.model).mainSources));
        sourceOptions.addGroup(sourceBuilder.groupsOf(3, ((Device) context.model).channel));

        // PAFL group
        SignalGroup paflGroup = new SignalGroup("PAFL", 15, "PFL");
        EffectDispatcher.addPair(0, 1, "L", "R", paflGroup.members);
        sourceOptions.addGroup(paflGroup);

        // MixRack group
        sourceOptions.addGroup(sourceList.findGroupById(0));

        // Bus group
        SignalGroup busGroup = new SignalGroup("Bus", 5, "Bus");
        // Bus sources are labelled 1 to 32 without pad2 and are not added directly; the group is
        // only handed to wrapList together with the list being built.
        for (int i = 0; i < 32; i++) {
            SignalSource busMember = new SignalSource(i, String.valueOf(i + 1));
            busGroup.members.add(busMember);
        }

        // Wedge Mono group
        SignalGroup wedgeMonoGroup = ModuleFactory.wrapList(sourceOptions, busGroup, "Wedge Mono", 28, "WdgM");
        // The wrapped group gets one more source, index 0 labelled "1", before it is added.
        wedgeMonoGroup.members.add(new SignalSource(0, "1"));
        sourceOptions.addGroup(wedgeMonoGroup);

        // Wedge Stereo and IEM Mono groups
        SignalGroup wedgeStereoGroup = new SignalGroup("Wedge Stereo", 29, "WdgSt");
        EffectDispatcher.addPair(0, 1, "L", "R", wedgeStereoGroup.members);
        // Follows the Wedge Mono pattern, wrapping the Wedge Stereo group, which reaches the list
        // only through this call.
        SignalGroup iemMonoGroup = ModuleFactory.wrapList(sourceOptions, wedgeStereoGroup, "IEM Mono", 30, "IemM");
        iemMonoGroup.members.add(new SignalSource(0, "1"));
        sourceOptions.addGroup(iemMonoGroup);

        // IEM Stereo group
        SignalGroup iemStereoGroup = new SignalGroup("IEM Stereo", 31, "IemSt");
        EffectDispatcher.addPair(0, 1, "L", "R", iemStereoGroup.members);
        sourceOptions.addGroup(iemStereoGroup);

        // FX group
        sourceOptions.addGroup(sourceList.findGroupById(26));

        // Port A group, else a default ACE Link group
        SignalGroup aceLinkGroup = sourceList.findGroupById(1);
        // A null here means port A was unsupported, so no group 1 was built; an ACE Link group
        // with 62 members, plainly labelled 1 to 62, then takes id 1 instead.
        if (aceLinkGroup == null) {
            aceLinkGroup = new SignalGroup("ACE Link", 1, null);
            for (int i = 0; i < 62; i++) {
                SignalSource aceMember = new SignalSource(i, String.valueOf(i + 1));
                aceLinkGroup.members.add(aceMember);
            }
        }
        sourceOptions.addGroup(aceLinkGroup);

        // Port B group if available
        SignalGroup ace2Group = sourceList.findGroupById(2);
        // Port B has no fallback, so without it the list ends with the id 1 group.
        if (ace2Group != null) {
            sourceOptions.addGroup(ace2Group);
        }

        return sourceOptions;
    }
}
