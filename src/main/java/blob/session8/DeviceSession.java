/*
 * Connects a UDP console transport to the mixer model. Outbound raw packets go straight to the
 * transport channel. Inbound decoded system messages arrive in onElement, which switches on the
 * message code and either rebuilds model state from binary dumps through ChannelParser or updates
 * preset, scene, USB, link and key holders. setHost must run before onStatus, and onStatus must
 * run before any inbound traffic: it builds the FrameParser, gives MixerSyncTask its mixer and
 * ChannelParser, and registers this object as the transport's listeners. Several branches call
 * messageHandler.advanceProgress() so the sync task can move on.
 */
package blob.session8;

import blob.network6.AddressHolder;
import blob.passwords.PasswordSource;
import blob.binding2.BindableSetting;
import blob.buffer.ByteStream;
import blob.sections.ChannelSendControl;
import blob.sections.DSnakeSection;
import blob.sections.LinkSection;
import blob.sections.MixModeChannelStrip;
import blob.d4.SettingsCodec;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.console2.ConsoleSession;
import blob.control.ControlSink;
import blob.devson.DevsonObject;
import blob.routing21.Dispatcher;
import blob.parser3.ChannelParser;
import blob.parser3.MixerLayout;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.ParamKeys;
import blob.parser2.FrameParser;
import blob.pref.ValueHolder;
import blob.channel11.Return;
import blob.sceneoptions.InputSelectorModel;
import blob.presets13.IndexedLabel;
import blob.menu2.MenuItemList;
import blob.message2.LinkChannelMessage;
import blob.message2.ChannelNameMessage;
import blob.message2.ChannelPresetsMessage;
import blob.message2.DataDumpReply;
import blob.message2.DspMessage;
import blob.message2.DumpReply;
import blob.message2.FxPresetsMessage;
import blob.message2.SceneIndexReply;
import blob.message2.ShowGlobalFilterReply;
import blob.message2.UserInfoReply;
import blob.message2.UserPresetsReply;
import blob.mixer6.MixerModel;
import blob.effects.quad.BusEffect;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.mixsession.SettingKeys;
import blob.model.DataModelNode;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.zr.RoutingNode;
import blob.observable.ObservableList;
import blob.parser.ParserListener;
import blob.presets10.ChPresetManager;
import blob.presets10.FxPresetManager;
import blob.presets10.PresetItem;
import blob.presets10.SceneManager;
import blob.presets10.UserPresetManager;
import blob.mixer20.Bus;
import blob.mixer20.Bus;
import blob.singleton.SingletonRegistry;
import blob.handlers.RoutingTargets;
import blob.packet3.SceneNamesReply;
import blob.oscillator.ConsoleSettings;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;
import blob.binding7.Slot;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.sync2.SyncController;
import blob.mixer.sysex.SysDataMessage;
import blob.mixer.sysex.SysMessage;
import blob.util2.StringUtils;
import blob.transport2.TransportSource;
import blob.udp.UdpController;
import blob.usbrec.UsbMultitrackPlayer;
import blob.usbrec.UsbRecorder;
import blob.usbrec.UsbStereoPlayer;
import blob.usbplayer4.UsbMtFileListReply;
import blob.usbplayer4.UsbStFileListReply;
import blob.usbplayer4.UsbStPlayFileListReply;
import blob.usbplayer4.UsbStatusReply;
import blob.value.TypedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Session-level listener. Frame-level records go to the FrameParser, DSP headers are resolved as
 * string keys through the MixerMessageHandler engine, and system messages are decoded in place.
 */
public final class DeviceSession extends AbstractConnection<MixerMessageHandler, UdpController> implements ParserListener {
    /**
     * Built in onStatus from the console transport's codec and the console session; until then it
     * is null, which matters to onBadRecord and getStore.
     */
    public FrameParser controller;
    /**
     * Set in onStatus from the console's remoteControl; the user info branch writes its key arrays
     * here.
     */
    public PasswordSource deviceInfo;
    /**
     * Assigned only through setHost; onStatus reads it without a null check.
     */
    public ConsoleSession device;
    /**
     * One reusable key for every engine.resolve call. Each use overwrites name and value, and
     * onHeader also replaces children, so nothing from an earlier message survives in it.
     */
    public final TypedValue lookupKey = new TypedValue();
    /**
     * Sync task sharing this session's transport; getTimer returns it, and its levelMeter parser
     * is the one every dump branch below reads from.
     */
    public final MixerSyncTask messageHandler;

    public DeviceSession(UdpController transport) {
        super(transport);
        // The engine field comes from the superclass; it is replaced here with the handler that
        // resolves lookupKey names.
        this.engine = new MixerMessageHandler();
        this.messageHandler = new MixerSyncTask(transport);
    }

    @Override
    public final void handlePacket(byte[] data) {
        // Passes the bytes unchanged to the transport channel, with no framing added.
        this.handler.channel.send(data);
    }

    @Override
    public final void onBadRecord(SysDataMessage message) {
        // Malformed records that overrun an array inside processPacket are printed and swallowed
        // so one bad record does not stop the listener; other exceptions still propagate.
        try {
            this.controller.processPacket(message);
        } catch (ArrayIndexOutOfBoundsException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public final void setHost(MixerBase<?> host) {
        // Throws ClassCastException for any host that is not a ConsoleSession.
        this.device = (ConsoleSession) host;
    }

    @Override
    public final void onHeader(DspMessage message) {
        // Value and children stay fixed while the name falls back through three forms. Example:
        // channelCode 3, paramCode 10, inputLevel 1, outputLevel 2 tries "3/10/1", then
        // "3/10/1/2", then "3/10"; the third result is not checked.
        this.lookupKey.value = message.delayTime;
        this.lookupKey.children = new Object[]{message};
        this.lookupKey.name = ((int) message.channelCode) + "/" + ((int) message.paramCode) + "/" + message.inputLevel;
        if (this.engine.resolve(this.lookupKey) == null) {
            this.lookupKey.name += "/" + message.outputLevel;
            if (this.engine.resolve(this.lookupKey) == null) {
                this.lookupKey.name = ((int) message.channelCode) + "/" + ((int) message.paramCode);
                this.engine.resolve(this.lookupKey);
            }
        }
    }

    @Override
    public final void onStatus(StateFlags status) {
        ConsoleSession console = this.device;
        // Reads the host set by setHost, so calling this first would fail on a null device.
        this.deviceInfo = (PasswordSource) console.remoteControl;
        UdpController consoleTransport = (UdpController) console.engine.handler;
        this.controller = new FrameParser(consoleTransport.codec, console);
        MixerSyncTask messageHandler = this.messageHandler;
        messageHandler.mixerInfo = this.device;
        messageHandler.levelMeter = new ChannelParser(this.device);
        UdpController engine = this.handler;
        // Listeners are registered before the two requests go out, so replies to them reach this
        // object.
        engine.listener = this;
        engine.parserListener = this;
        // Request codes 24 and 25 are obtained from the transport codec and sent in this order;
        // the base class status handling runs only afterwards.
        engine.applyData(engine.codec.obtainMessage(24));
        engine.applyData(engine.codec.obtainMessage(25));
        super.onStatus(status);
    }

    @Override
    public final void onElement(SysMessage message) {
        MixerSyncTask messageHandler = this.messageHandler;
        // Codes without a case, and branches that break, leave the model untouched and do not
        // advance the sync task.
        switch (message.getCode()) {
            case 5: {
                ChannelNameMessage channelNameMessage = (ChannelNameMessage) message;
                // Example: type 1, channel 4 gives the key "#chName/1/4" with the channel name as
                // its value.
                this.lookupKey.name = "#chName/" + ((int) channelNameMessage.type) + "/" + channelNameMessage.channel;
                this.lookupKey.value = channelNameMessage.name;
                this.engine.resolve(this.lookupKey);
                return;
            }
            case 7: {
                DataDumpReply dataDumpReply = (DataDumpReply) message;
                byte[] data = dataDumpReply.data;
                ChannelParser channelParser = messageHandler.levelMeter;
                MixerBase<?> mixerBase = channelParser.project;
                // An empty dump skips all parsing, but advanceProgress below still runs.
                if (data.length != 0) {
                    // Position 4, then three bytes and a short are read and discarded, so the
                    // reader sits at offset 9 before skipToSync(1).
                    channelParser.cursor = 0;
                    ByteStream stream = new ByteStream(data);
                    channelParser.reader = stream;
                    stream.readPos = 4;
                    stream.readByte();
                    channelParser.reader.readByte();
                    channelParser.reader.readByte();
                    channelParser.reader.readShort();
                    channelParser.skipToSync(1);

                    SingletonRegistry dataStore = mixerBase.dataStore;
                    // Bus ranges are consumed in this fixed order, and the order must match the
                    // dump layout. Input channels start at index 0 rather than at the input bus
                    // offset.
                    channelParser.applyChunks(0, ((MixerModel) mixerBase.model).inputBus.count, 32);
                    channelParser.applyChunks(((MixerModel) mixerBase.model).auxBus.offset, ((MixerModel) mixerBase.model).auxBus.count, 3);
                    channelParser.applyChunks(((MixerModel) mixerBase.model).fxReturnBus.offset, ((MixerModel) mixerBase.model).fxReturnBus.count, 4);
                    // Mix and stereo-mix channels are read as one run from the mix bus offset,
                    // with a length equal to both counts summed.
                    channelParser.applyChunks(((MixerModel) mixerBase.model).mixBus.offset, ((MixerModel) mixerBase.model).mixBus.count + ((BusEffect) mixerBase.model).stereoMix.count, 7);
                    // The main bus is a single channel, so it is applied directly rather than as a
                    // chunk.
                    channelParser.applyChannel(mixerBase.channels[((MixerModel) mixerBase.model).mainBus.offset]);
                    channelParser.applyChunks(((BusEffect) mixerBase.model).stGroup.offset, ((BusEffect) mixerBase.model).stGroup.count, 4);
                    channelParser.applyChunks(((MixerModel) mixerBase.model).matrixBus.offset, ((MixerModel) mixerBase.model).matrixBus.count, 2);
                    channelParser.reader.skipRead(384);
                    channelParser.applyChunks(((MixerModel) mixerBase.model).fxSendBus.offset, ((MixerModel) mixerBase.model).fxSendBus.count, 4);
                    channelParser.reader.skipRead(192);
                    channelParser.skipToSync(2);

                    // When the mixer has no effects, the four patch names are not read and the
                    // reader goes straight to marker 3.
                    if (mixerBase.effects != null) {
                        for (int i7 = 0; i7 < 4; i7++) {
                            channelParser.applyPatchName(i7);
                        }
                    }
                    channelParser.skipToSync(3);

                    // The dispatcher decodes per-channel layouts from the current reader position.
                    // Each channel picks its layout by channelState.index, and an index past the
                    // end of the store skips the channel.
                    Dispatcher dispatcher = new Dispatcher(channelParser.reader);
                    for (ProcessorModule processorModule : mixerBase.channels) {
                        int id = processorModule.channelState.index;
                        MixerLayout[] strips = (MixerLayout[]) dispatcher.store;
                        MixerLayout applyState = id >= strips.length ? null : strips[id];
                        if (applyState != null) {
                            ChannelStrip strip = processorModule.main;
                            Slot<Float> slot = strip.pan;
                            if (slot != null) {
                                slot.set(applyState.master.pan, null);
                            }
                            // The destination bus kind selects which layout array holds the send's
                            // strip; sends to any other kind are left unchanged.
                            for (SendTrack sendTrack : strip.sends) {
                                Bus bus = ((MixerModel) mixerBase.model).findBusAt(sendTrack.index);
                                MixerLayout.Strip[] stripSrc2;
                                switch (bus.kind) {
                                    case 2:
                                        stripSrc2 = applyState.returns;
                                        break;
                                    case 4:
                                        stripSrc2 = applyState.faders;
                                        break;
                                    case 5:
                                        stripSrc2 = applyState.buses;
                                        break;
                                    case 7:
                                        stripSrc2 = applyState.sends;
                                        break;
                                    default:
                                        continue;
                                }
                                // The strip index is relative to the bus offset, or to the
                                // parent's offset when the bus has one. Example: send index 12 on
                                // a bus at offset 10 gives strip 2; with a parent at offset 8 it
                                // gives strip 4. Indexes outside the array are skipped.
                                int offset = bus.offset;
                                Bus parent = bus.parent;
                                if (parent != null) {
                                    offset = parent.offset;
                                }
                                int stripIndex = sendTrack.index - offset;
                                if (stripIndex < 0 || stripIndex >= stripSrc2.length) {
                                    continue;
                                }
                                ChannelParser.applyState((ChannelSendControl) sendTrack, stripSrc2[stripIndex]);
                            }
                        }
                    }
                    channelParser.skipToSync(4);
                    channelParser.skipToSync(5);

                    if (mixerBase.muteGroups.length > 0) {
                        // One byte carries a bit per mute group, with bit i going to group i.
                        // Example: 0b0101 sets groups 0 and 2 true and the rest false. No byte is
                        // read when there are no mute groups.
                        byte readByte = channelParser.reader.readByte();
                        int i7 = 0;
                        while (true) {
                            MuteGroupBase[] muteGroupBaseArr3 = mixerBase.muteGroups;
                            if (i7 >= muteGroupBaseArr3.length) {
                                break;
                            }
                            muteGroupBaseArr3[i7].muteParam.set(SettingsCodec.testBit(readByte, i7), null);
                            i7++;
                        }
                    }
                    channelParser.skipToSync(6);
                    // Ten bytes are read here: a flag, a pad byte, three flags, a pad byte and two
                    // shorts. The second flag goes to sectionFourEnabled and the fourth to
                    // sectionThreeEnabled. Without ConsoleSettings nothing is consumed before
                    // skipToSync(7).
                    ConsoleSettings consoleSettings = dataStore.get(ConsoleSettings.class);
                    if (consoleSettings != null) {
                        boolean readBool = channelParser.reader.readBool();
                        channelParser.reader.skipRead(1);
                        boolean readBool2 = channelParser.reader.readBool();
                        boolean readBool3 = channelParser.reader.readBool();
                        boolean readBool4 = channelParser.reader.readBool();
                        channelParser.reader.skipRead(1);
                        int readShort2 = channelParser.reader.readShort();
                        int readShort3 = channelParser.reader.readShort();
                        consoleSettings.bypassToggle.set(readBool, null);
                        consoleSettings.sectionFourEnabled.set(readBool2, null);
                        consoleSettings.sectionTwoEnabled.set(readBool3, null);
                        consoleSettings.sectionThreeEnabled.set(readBool4, null);
                        consoleSettings.levelOne.set((float) readShort2, null);
                        consoleSettings.levelTwo.set((float) readShort3, null);
                    }
                    channelParser.skipToSync(7);

                    DataModelNode document = mixerBase.document;
                    RoutingNode routingNode = (RoutingNode) document.getChild("tb");
                    // Slots are looked up first, but the stream order is frequency, gain, one flag
                    // per dest child, padding up to 14 flags, two spare bytes, eq on, then
                    // phantom. Example: 10 dest children leave 4 padding bytes.
                    if (routingNode != null) {
                        RoutingNode.RoutingItem params = routingNode.getLinks()[0];
                        Slot freqSlot = params.findNode("eq").getTyped(ParamKeys.FREQ);
                        Slot onSlot = params.findNode("eq").getTyped(ParamKeys.ON);
                        Slot phantomSlot = params.findNode("preamp").getTyped(ParamKeys.PHANTOM);
                        Slot gainSlot = params.findNode("preamp").getTyped(ParamKeys.GAIN);
                        freqSlot.set((float) channelParser.reader.readShort(), null);
                        gainSlot.set((float) channelParser.reader.readShort(), null);
                        List<Node2> children = params.findNode("dest").getChildren();
                        int size = 14 - children.size();
                        for (Node2 child : children) {
                            child.getValueBinding().set(channelParser.reader.readBool(), null);
                        }
                        channelParser.reader.skipRead(size);
                        channelParser.reader.skipRead(2);
                        onSlot.set(channelParser.reader.readBool(), null);
                        phantomSlot.set(channelParser.reader.readBool(), null);
                    }
                    channelParser.skipToSync(8);

                    // The same settings object is fetched again for the next section: waveform
                    // byte, a discarded byte, volume and level shorts, band toggles padded to 14,
                    // two spare bytes, then bypass. Example: 8 toggles leave 6 padding bytes.
                    ConsoleSettings consoleSettings2 = dataStore.get(ConsoleSettings.class);
                    if (consoleSettings2 != null) {
                        consoleSettings2.waveform.set((int) channelParser.reader.readByte(), null);
                        channelParser.reader.readByte();
                        consoleSettings2.volume.set((float) channelParser.reader.readShort(), null);
                        consoleSettings2.level.set((float) channelParser.reader.readShort(), null);
                        int length = 14 - consoleSettings2.bandToggles.length;
                        int i9 = 0;
                        while (true) {
                            Slot<Boolean>[] bandToggles = consoleSettings2.bandToggles;
                            if (i9 >= bandToggles.length) {
                                break;
                            }
                            bandToggles[i9].set(channelParser.reader.readBool(), null);
                            i9++;
                        }
                        channelParser.reader.skipRead(length);
                        channelParser.reader.skipRead(2);
                        consoleSettings2.bypass.set(channelParser.reader.readBool(), null);
                    }
                    // Marker 9 is never requested; the reader goes from marker 8 straight to
                    // marker 10.
                    channelParser.skipToSync(10);

                    DataModelNode document2 = mixerBase.document;
                    RoutingTargets routingSection = (RoutingTargets) document2.getChild("routing");
                    if (routingSection != null) {
                        // The & 0xff mask turns each signed byte into 0..255 before it is stored.
                        routingSection.aesOut.set(channelParser.reader.readByte() & 0xff, null);
                        routingSection.altOut.set(channelParser.reader.readByte() & 0xff, null);
                        channelParser.reader.skipRead(4);
                        routingSection.directOutTap.set(channelParser.reader.readByte() & 0xff, null);
                        routingSection.followMute.set(channelParser.reader.readBool(), null);
                        routingSection.followFader.set(channelParser.reader.readBool(), null);
                        channelParser.reader.skipRead(2);
                        routingSection.globalUsbSource.set(channelParser.reader.readByte() & 0xff, null);
                        channelParser.reader.skipRead(1);
                        // Bus configuration blocks are read for four mix buses and three stereo
                        // mixes, then 13 bytes are skipped before the peak levels, which are read
                        // in a different bus order.
                        channelParser.readBusConfigs(4, ((MixerModel) mixerBase.model).mixBus);
                        channelParser.readBusConfigs(3, ((BusEffect) mixerBase.model).stereoMix);
                        channelParser.reader.skipRead(13);
                        channelParser.applyPeakLevels(3, ((BusEffect) mixerBase.model).stereoMix);
                        channelParser.applyPeakLevels(1, ((MixerModel) mixerBase.model).mainBus);
                        channelParser.applyPeakLevels(4, ((BusEffect) mixerBase.model).stGroup);
                        channelParser.applyPeakLevels(2, ((MixerModel) mixerBase.model).matrixBus);
                        channelParser.reader.skipRead(2);
                        // Group 2 takes one balance byte per member from a 64-byte block. Example:
                        // 16 members use 16 bytes and skip the remaining 48.
                        SignalGroup signalGroup = routingSection.levelGroups().getGroup(2);
                        int i10 = 0;
                        ArrayList members;
                        while (true) {
                            members = signalGroup.members;
                            if (i10 >= members.size()) {
                                break;
                            }
                            ((LevelSource) members.get(i10)).balance.set(channelParser.reader.readByte() & 0xff, null);
                            i10++;
                        }
                        channelParser.reader.skipRead(64 - members.size());
                        byte usbAudioTap = channelParser.reader.readByte();
                        // Unlike the fields above, this byte is not masked, so stored values of
                        // 128 and up arrive negative.
                        routingSection.usbAudioTap.set((int) usbAudioTap, null);
                    }
                    channelParser.skipToSync(11);

                    // After a 2400-byte skip, mute states are read bus by bus in this order and
                    // with these per-bus counts, separated by the fixed two-byte gaps.
                    channelParser.reader.skipRead(2400);
                    channelParser.readMutes(32, ((MixerModel) mixerBase.model).inputBus);
                    channelParser.readMutes(3, ((MixerModel) mixerBase.model).auxBus);
                    channelParser.readMutes(4, ((MixerModel) mixerBase.model).fxReturnBus);
                    channelParser.readMutes(4, ((MixerModel) mixerBase.model).mixBus);
                    channelParser.readMutes(3, ((BusEffect) mixerBase.model).stereoMix);
                    channelParser.readMutes(1, ((MixerModel) mixerBase.model).mainBus);
                    channelParser.readMutes(4, ((BusEffect) mixerBase.model).stGroup);
                    channelParser.readMutes(2, ((MixerModel) mixerBase.model).matrixBus);
                    channelParser.reader.skipRead(2);
                    channelParser.readMutes(4, ((MixerModel) mixerBase.model).fxSendBus);
                    channelParser.reader.skipRead(2);

                    channelParser.reader.readByte();
                    channelParser.reader.readShort();
                    // All 20 balance bytes are read whether or not a routing section exists, so
                    // the stream position after this point does not depend on the model.
                    int[] balances = new int[20];
                    for (int i11 = 0; i11 < 20; i11++) {
                        balances[i11] = channelParser.reader.readByte() & 0xff;
                    }
                    DataModelNode document3 = mixerBase.document;
                    RoutingTargets routingSection2 = (RoutingTargets) document3.getChild("routing");
                    if (routingSection2 != null) {
                        SignalGroup signalGroup2 = routingSection2.levelGroups().getGroup(1);
                        // Group 1 members take the balances in order; members beyond the group's
                        // size get nothing.
                        for (int i12 = 0; i12 < signalGroup2.members.size(); i12++) {
                            ((LevelSource) signalGroup2.members.get(i12)).balance.set(balances[i12], null);
                        }
                    }

                    channelParser.reader.skipRead(40);
                    channelParser.reader.skipRead(4);
                    // Four DCA channels from dcaBus.offset use 14 bytes each: fader short, an
                    // inverted on flag, one ignored byte, a 6-byte C string name, and 4 spare
                    // bytes. Example: a stored flag of true sets on to false.
                    for (int i13 = 0; i13 < 4; i13++) {
                        ProcessorModule processorModule2 = mixerBase.channels[((MixerModel) mixerBase.model).dcaBus.offset + i13];
                        processorModule2.main.fader.set((float) channelParser.reader.readShort(), null);
                        processorModule2.main.on.set(!channelParser.reader.readBool(), null);
                        channelParser.reader.readByte();
                        processorModule2.settings.nameModel.set(StringUtils.bytesToCString(channelParser.reader.readBytes(6)), null);
                        channelParser.reader.skipRead(4);
                    }
                    channelParser.reader.skipRead(168);
                    String[] groupLabels = new String[4];
                    // Four labels of 6 bytes plus 3 padding bytes are always read (36 bytes). Only
                    // as many as there are mute groups, up to 4, are applied.
                    for (int i14 = 0; i14 < 4; i14++) {
                        groupLabels[i14] = StringUtils.bytesToCString(channelParser.reader.readBytes(6));
                        channelParser.reader.skipRead(3);
                    }
                    for (int i15 = 0; i15 < Math.min(mixerBase.muteGroups.length, 4); i15++) {
                        mixerBase.muteGroups[i15].labelParam.set(groupLabels[i15], null);
                    }
                    channelParser.reader.skipRead(36);

                    // Only the bit with value 2 is used; the other bits in this byte are ignored.
                    boolean talkOn = (channelParser.reader.readByte() & 2) != 0;
                    DataModelNode document4 = mixerBase.document;
                    RoutingNode routingNode5 = (RoutingNode) document4.getChild("tb");
                    if (routingNode5 != null) {
                        // The talk state goes to the first link of the tb node and is skipped when
                        // that node is absent.
                        routingNode5.getLinks()[0].getTyped(((SettingKeys.TalkbackKeys.TalkKeys) null).talkKey).set(talkOn, null);
                    }
                    channelParser.reader.skipRead(456);
                    // One bit per group channel, lowest bit first
                    int groupBits = channelParser.reader.readByte() & 0xff;
                    // The mask doubles per group channel, so channel i reads bit i. Example:
                    // groupBits 0b0110 turns the mode toggle on for the second and third group
                    // channels.
                    int mask = 1;
                    for (ProcessorModule groupModule : (List<ProcessorModule>) MixerBase.channelsInRange(((BusEffect) mixerBase.model).stGroup, mixerBase.channels)) {
                        ((MixModeChannelStrip) groupModule.main).mixModeToggle.set((groupBits & mask) != 0, null);
                        mask <<= 1;
                    }
                }
                // Runs for empty and non-empty dumps alike, so the sync task always advances on
                // this message.
                messageHandler.advanceProgress();
                return;
            }
            case 9: {
                DumpReply dumpReply = (DumpReply) message;
                // Type 6 replaces the reader with the payload and reads one patch name for mixId;
                // it does not advance the sync task.
                if (6 == dumpReply.type) {
                    ChannelParser channelParser = messageHandler.levelMeter;
                    int mixId = dumpReply.mixId;
                    byte[] payload = dumpReply.payload;
                    channelParser.reader = new ByteStream(payload);
                    channelParser.applyPatchName(mixId);
                    return;
                }
                switch (dumpReply.type) {
                    case 0: {
                        ChannelParser channelParser0 = messageHandler.levelMeter;
                        int mixId = dumpReply.mixId;
                        byte[] data2 = dumpReply.payload;
                        MixerBase<?> project = channelParser0.project;
                        channelParser0.reader = new ByteStream(data2);
                        // Ids from 39 on address the bus channels in the order below
                        int remaining = mixId - 39;
                        if (remaining < 0) {
                            break;
                        }
                        MixerModel model = (MixerModel) project.model;
                        // Span lengths after id 39 are 7, 1, 4, 2, 2 and 4. The span with no bus
                        // marks ids that are ignored. Example: mixId 48 leaves 9, then 2 after the
                        // mix span and 1 after main, landing in stGroup at index 1 plus its
                        // offset. mixId 53 reaches the empty span and returns.
                        ArrayList<ChannelParser.Chunk> spans = new ArrayList<>();
                        spans.add(new ChannelParser.Chunk(7, model.mixBus));
                        spans.add(new ChannelParser.Chunk(1, model.mainBus));
                        spans.add(new ChannelParser.Chunk(4, ((BusEffect) model).stGroup));
                        spans.add(new ChannelParser.Chunk(2, model.matrixBus));
                        spans.add(new ChannelParser.Chunk(2, null));
                        spans.add(new ChannelParser.Chunk(4, model.fxSendBus));
                        Bus target = null;
                        int channelIndex = 0;
                        for (ChannelParser.Chunk span : spans) {
                            if (remaining >= span.index) {
                                remaining -= span.index;
                                continue;
                            }
                            target = span.range;
                            if (target == null) {
                                return;
                            }
                            channelIndex = remaining + target.offset;
                            break;
                        }
                        // Ids past the last span, above 59, match nothing and are ignored.
                        if (target == null) {
                            break;
                        }
                        // One strip record is read for every channel in order, including channels
                        // with no matching send, so the payload must hold exactly that sequence.
                        for (ProcessorModule processorModule : project.channels) {
                            MixerLayout.Strip level = new MixerLayout.Strip(channelParser0.reader);
                            ChannelStrip strip = processorModule.main;
                            // For a target of kind 6 the record sets the channel's own fader and
                            // pan; otherwise only the send whose index equals channelIndex is
                            // updated.
                            if (target.kind == 6) {
                                strip.fader.set(level.gain, null);
                                Slot<Float> pan = processorModule.main.pan;
                                if (pan != null) {
                                    pan.set(level.pan, null);
                                }
                            } else {
                                SendTrack[] sends = strip.sends;
                                if (sends.length != 0) {
                                    for (int i7 = 0; i7 < sends.length; i7++) {
                                        SendTrack sendTrack = sends[i7];
                                        if (sendTrack.index == channelIndex) {
                                            ChannelParser.applyState((ChannelSendControl) sendTrack, level);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 1: {
                        ChannelParser channelParser1 = messageHandler.levelMeter;
                        channelParser1.reader = new ByteStream(dumpReply.payload);
                        // Types 1 to 5 share one pattern: point the parser at the payload, look up
                        // the channel by mixId, and apply one parameter block. An unknown id
                        // leaves everything unchanged.
                        ProcessorModule module = channelParser1.findTrackById(dumpReply.mixId);
                        if (module == null) {
                            break;
                        }
                        channelParser1.applyRouting(module);
                        return;
                    }
                    case 2: {
                        ChannelParser channelParser2 = messageHandler.levelMeter;
                        channelParser2.reader = new ByteStream(dumpReply.payload);
                        ProcessorModule module = channelParser2.findTrackById(dumpReply.mixId);
                        if (module == null) {
                            break;
                        }
                        channelParser2.applyLevels(module);
                        return;
                    }
                    case 3: {
                        ChannelParser channelParser3 = messageHandler.levelMeter;
                        channelParser3.reader = new ByteStream(dumpReply.payload);
                        ProcessorModule module = channelParser3.findTrackById(dumpReply.mixId);
                        if (module == null) {
                            break;
                        }
                        channelParser3.applyEffects(module);
                        return;
                    }
                    case 4: {
                        ChannelParser channelParser4 = messageHandler.levelMeter;
                        channelParser4.reader = new ByteStream(dumpReply.payload);
                        ProcessorModule module = channelParser4.findTrackById(dumpReply.mixId);
                        if (module == null) {
                            break;
                        }
                        channelParser4.applyMatrixValues(module);
                        return;
                    }
                    case 5: {
                        ChannelParser channelParser6 = messageHandler.levelMeter;
                        channelParser6.reader = new ByteStream(dumpReply.payload);
                        ProcessorModule module = channelParser6.findTrackById(dumpReply.mixId);
                        if (module == null) {
                            break;
                        }
                        channelParser6.applyChannel(module);
                        return;
                    }
                    case 8: {
                        ChannelParser channelParser5 = messageHandler.levelMeter;
                        channelParser5.reader = new ByteStream(dumpReply.payload);
                        ProcessorModule findTrackById = channelParser5.findTrackById(dumpReply.mixId);
                        if (findTrackById == null) {
                            break;
                        }
                        // All three shorts and six flags are read before any null check, so the
                        // field order is fixed even when a section is missing.
                        float readShort5 = channelParser5.reader.readShort();
                        float readShort6 = channelParser5.reader.readShort();
                        float readShort7 = channelParser5.reader.readShort();
                        boolean readBool6 = channelParser5.reader.readBool();
                        boolean readBool7 = channelParser5.reader.readBool();
                        boolean readBool8 = channelParser5.reader.readBool();
                        boolean readBool9 = channelParser5.reader.readBool();
                        boolean readBool10 = channelParser5.reader.readBool();
                        boolean readBool11 = channelParser5.reader.readBool();

                        // Mapping: short 1 is headamp gain, short 2 is return trim, short 3 is
                        // D-snake gain; flag 1 is D-snake solo, flag 2 headamp phantom, flag 3
                        // D-snake phantom, flag 4 usb, flag 5 dSnakeEn, flag 6 invert.
                        ChannelSection channelSection = findTrackById.settings;
                        PreampControl preampControl = channelSection.getTypedContainer(((ParamKeys.HeadampKeys) null).HEADAMP);
                        PreampControl preampControl2 = channelSection.getTypedContainer(DSnakeSection.dSnakeParam);
                        if (preampControl != null) {
                            preampControl.gain.set(readShort5, null);
                            preampControl.phantom.set(readBool7, null);
                        }
                        if (preampControl2 != null) {
                            channelSection.bindByName("dSnakeEn").set(readBool10, null);
                            preampControl2.gain.set(readShort7, null);
                            preampControl2.phantom.set(readBool8, null);
                            preampControl2.getSolo().set(readBool6, null);
                        }
                        PreFilterSection settingsState = findTrackById.settingsState;
                        // Trim and usb are set only when the usb binding exists; invert is set
                        // whenever the pre-filter section exists.
                        if (settingsState != null) {
                            Slot usbSlot = channelSection.bindByName("usb");
                            if (usbSlot != null) {
                                usbSlot.set(readBool9, null);
                                settingsState.getTyped(Return.retTrimKey).set(readShort6, null);
                            }
                            settingsState.invert.set(readBool11, null);
                            return;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 11: {
                FxPresetsMessage message3 = (FxPresetsMessage) message;
                FxPresetManager items = messageHandler.mixerInfo.dataStore.get(FxPresetManager.class);
                if (items == null) {
                    break;
                }
                // The same helper fills FX presets, user presets, channel presets and the three
                // USB file lists from their replies. It is skipped when the target holder is
                // absent.
                MixerSyncTask.forEachValid(items, message3.presets);
                return;
            }
            case 13: {
                UserPresetsReply userPresetsReply = (UserPresetsReply) message;
                UserPresetManager items2 = messageHandler.mixerInfo.dataStore.get(UserPresetManager.class);
                if (items2 == null) {
                    break;
                }
                MixerSyncTask.forEachValid(items2, userPresetsReply.userPresets);
                return;
            }
            case 15: {
                ArrayList list = ((SceneNamesReply) message).scenes;
                // Without a scene manager the sync task is still advanced, so a missing feature
                // does not stall synchronisation.
                SceneManager sceneManager = (SceneManager) messageHandler.mixerInfo.sends;
                if (sceneManager == null) {
                    messageHandler.advanceProgress();
                    return;
                }
                ObservableList<PresetItem> items3 = sceneManager.scenes;
                for (int i18 = 0; i18 < list.size(); i18++) {
                    IndexedLabel indexedLabel = (IndexedLabel) list.get(i18);
                    int labelIndex = indexedLabel.number;
                    // Labels whose number falls outside the scene list are ignored; matching items
                    // take the selected flag, the number and the label.
                    if (labelIndex >= 0 && labelIndex < items3.size()) {
                        PresetItem presetItem = items3.get(indexedLabel.number);
                        presetItem.hasData = indexedLabel.selected;
                        presetItem.index = indexedLabel.number;
                        presetItem.parameter.set(indexedLabel.label, presetItem);
                    }
                }
                messageHandler.advanceProgress();
                return;
            }
            case 17: {
                SceneIndexReply sceneIndexReply = (SceneIndexReply) message;
                SceneManager sceneManager2 = (SceneManager) messageHandler.mixerInfo.sends;
                if (sceneManager2 == null) {
                    messageHandler.advanceProgress();
                    return;
                }
                // The next scene is written before the current one, and progress advances
                // afterward.
                sceneManager2.oneShotIndex.set(sceneIndexReply.nextScene, null);
                sceneManager2.currentIndex.set(sceneIndexReply.currentScene, null);
                messageHandler.advanceProgress();
                return;
            }
            case 23: {
                ShowGlobalFilterReply showGlobalFilterReply = (ShowGlobalFilterReply) message;
                MenuItemList menuItemList = messageHandler.mixerInfo.sends;
                if (menuItemList != null) {
                    // The mask is written into the selection of menu item 1. Filters shorter than
                    // 6 bytes are ignored.
                    InputSelectorModel model2 = (InputSelectorModel) menuItemList.findItem(1).getDisplayInfo();
                    byte[] filter = showGlobalFilterReply.filter;
                    if (filter == null || filter.length < 6) {
                        break;
                    }
                    // Little-endian filter mask in bytes 2..5
                    int highBytes = (filter[5] & 0xff) << 24 | (filter[4] & 0xff) << 16 | (filter[3] & 0xff) << 8;
                    // Example: bytes 2 to 5 of 01 00 00 80 give 0x80000001; byte 2 is the lowest.
                    int filterMask = filter[2] & 0xff | highBytes;
                    ValueHolder selection = model2.selection;
                    selection.transfer(filterMask, null, selection);
                    return;
                }
                break;
            }
            case 32: {
                UsbStatusReply usbStatusReply = (UsbStatusReply) message;
                // USB holders sit at fixed positions: 0 stereo player, 1 recorder, 2 multitrack
                // player. Each status byte is masked to 0..255.
                TransportSource[] transportSourceArr = messageHandler.mixerInfo.meters;
                if (transportSourceArr.length == 0) {
                    break;
                }
                UsbStereoPlayer usbStereoPlayer = (UsbStereoPlayer) transportSourceArr[0];
                UsbRecorder usbRecorder = (UsbRecorder) transportSourceArr[1];
                UsbMultitrackPlayer usbMultitrackPlayer = (UsbMultitrackPlayer) transportSourceArr[2];
                usbStereoPlayer.primaryIndex.set(usbStatusReply.globalStatus & 0xff, null);
                usbStereoPlayer.deviceControl.set(usbStatusReply.storageStatus & 0xff, null);
                usbRecorder.channelLink.set(usbStatusReply.recordStatus & 0xff, null);
                usbMultitrackPlayer.modeControl.set(usbStatusReply.mtStatus & 0xff, null);
                return;
            }
            case 34: {
                PasswordSource passwordSource = this.deviceInfo;
                UserInfoReply userInfoReply = (UserInfoReply) message;
                // 72 is the smallest length that reaches the last key, since bytes 68 to 71 end at
                // 72.
                if (userInfoReply.userInfo == null || userInfoReply.userInfo.length < 72) {
                    break;
                }
                byte[] bs = new byte[4];
                // Bytes 4..7 become the admin key and bytes 68..71 the QuYou key, each
                // copied into a new 4-byte array.
                System.arraycopy(userInfoReply.userInfo, 4, bs, 0, 4);
                passwordSource.adminKey = bs;
                byte[] bs1 = new byte[4];
                System.arraycopy(userInfoReply.userInfo, 20, bs1, 0, 4);
                byte[] bs2 = new byte[4];
                System.arraycopy(userInfoReply.userInfo, 68, bs2, 0, 4);
                passwordSource.quyouKey = bs2;
                return;
            }
            case 39: {
                UsbStFileListReply usbStFileListReply = (UsbStFileListReply) message;
                TransportSource[] transportSourceArr2 = messageHandler.mixerInfo.meters;
                if (transportSourceArr2.length == 0) {
                    break;
                }
                MixerSyncTask.forEachValid((UsbRecorder) transportSourceArr2[1], usbStFileListReply.files);
                return;
            }
            case 40: {
                ChannelPresetsMessage channelPresetsMessage = (ChannelPresetsMessage) message;
                ChPresetManager items4 = messageHandler.mixerInfo.dataStore.get(ChPresetManager.class);
                if (items4 == null) {
                    break;
                }
                MixerSyncTask.forEachValid(items4, channelPresetsMessage.presets);
                return;
            }
            case 42: {
                UsbMtFileListReply usbMtFileListReply = (UsbMtFileListReply) message;
                TransportSource[] transportSourceArr3 = messageHandler.mixerInfo.meters;
                if (transportSourceArr3.length == 0) {
                    break;
                }
                MixerSyncTask.forEachValid((UsbMultitrackPlayer) transportSourceArr3[2], usbMtFileListReply.files);
                return;
            }
            case 44: {
                UsbStPlayFileListReply usbStPlayFileListReply = (UsbStPlayFileListReply) message;
                TransportSource[] transportSourceArr4 = messageHandler.mixerInfo.meters;
                if (transportSourceArr4.length == 0) {
                    break;
                }
                MixerSyncTask.forEachValid((UsbStereoPlayer) transportSourceArr4[0], usbStPlayFileListReply.files);
                return;
            }
            case 45: {
                LinkChannelMessage channelForwardMessage = (LinkChannelMessage) message;
                byte target = channelForwardMessage.target;
                // The target byte must index an existing channel, and channels without a link
                // setting are skipped.
                if (target < 0 || target >= messageHandler.mixerInfo.channels.length) {
                    break;
                }
                BindableSetting bindableSetting = messageHandler.mixerInfo.channels[target].link;
                if (bindableSetting == null) {
                    break;
                }
                LinkSection linkSection = (LinkSection) bindableSetting;
                // The linked flag enables the link, and the message value is transferred into
                // linkMode.
                linkSection.enabled.set(channelForwardMessage.linked, null);
                ValueHolder linkMode = linkSection.linkMode;
                linkMode.transfer(channelForwardMessage.value, null, linkMode);
                return;
            }
            default:
                break;
        }
    }

    @Override
    public final AddressHolder getSink() {
        // A new holder is built from the channel's current remote address on each call.
        return new AddressHolder(this.handler.channel.getRemoteAddress());
    }

    @Override
    public final ControlSink getStore() {
        // Returns the FrameParser, which is null until onStatus has run.
        return this.controller;
    }

    @Override
    public final DevsonObject createInitialState() {
        DevsonObject devsonObject = new DevsonObject();
        // Records only the handler's active flag, under the key quConType.
        devsonObject.putBoolean("quConType", this.handler.active);
        return devsonObject;
    }

    @Override
    public final SyncController getTimer() {
        // The sync task also serves as this connection's timer.
        return this.messageHandler;
    }
}
