/*
 * Keeps a table of requested parameter records, sends it to the transport as framed bytes, and
 * passes incoming payloads to the callbacks of the messages that registered them. setSelection and
 * stop build messages and add them through enqueue, while setGroups and clear drop them again
 * through removeFlags; both paths are gated by the RequestFactory lock, and both end in sendState,
 * which rebuilds the frames from paramList. receive wraps each payload in the shared inputBuffer,
 * reads a leading mask and calls each message whose mask overlaps it. getLevel, applyLevels and
 * the strategies then read further values from that same buffer, so their read order must match
 * the payload layout.
 */
package blob.routing22;

import blob.digico.ActionCallback;
import blob.send.ChannelSend;
import blob.binding.EffectRack;
import blob.binary.BinaryBuffer;
import blob.mixer20.Bus;
import blob.queue.StepCallback;
import blob.queue.ValueCallback;
import blob.callbacks.CallbackDispatcher;
import blob.dynamics2.ParamKeys;
import blob.shared2.WorkTagStore;
import blob.eq3.EqChannelBase;
import blob.inputs.InputRouting;
import blob.inputs.RoutingModel;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.netheader.AppConfigurator;
import blob.bandeditor.ListenableModel;
import blob.equalizer7.EqualizerBase;
import blob.sendloop.SendQueue;
import blob.records.RecordTable;
import blob.requests.RequestFactory;
import blob.session12.MixerSessionBase;
import blob.mixer27.Channel;
import blob.net3.NetTransport;
import blob.net3.PortedTransport;
import blob.util2.Action;
import blob.util2.ArrayUtils;
import blob.values.ValueSetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RoutingController extends ListenableModel implements DataReceiver {
    /**
     * Records currently registered; sendState ORs their keys into the mask it sends, and enqueue
     * compares against them to refuse a repeated key.
     */
    public final RecordTable paramList = new RecordTable();
    /**
     * Messages that receive dispatches to; it is a copy-on-write list, so removeFlags can remove
     * entries while iterating over a snapshot.
     */
    public final CopyOnWriteArrayList commands = new CopyOnWriteArrayList<>();
    /**
     * Reused for every payload: receive rewraps it, and later level reads continue from its
     * current position.
     */
    public final BinaryBuffer inputBuffer = new BinaryBuffer(0);
    /**
     * Used as the callback of the group-1 message built by both strategies.
     */
    public final ValueSetter scheduler = new ValueSetter(4, this);
    public final EffectRack<?> sampler;
    public final MixerSessionBase settings;
    public final Strategy strategy;
    public final NetTransport transport;
    public final RoutingModel routing;
    public final InputRouting outRouting;
    public final WorkTagStore encoder;

    /**
     * Pairs a bit mask with a callback and the records it registers; receive matches the mask
     * against the incoming header, and removeFlags matches it against the bits to drop.
     */
    public static final class Message {
        public final Action.Consumer2<Integer> callback;
        public final RecordTable.Record[] params;
        public final int mask;

        public Message(int i, Action.Consumer2<Integer> consumer, RecordTable.Record... records) {
            this.params = records;
            this.mask = i;
            this.callback = consumer;
        }
    }

    /**
     * update applies decoded values to one channel module, and createCommands builds the group-1
     * messages for the current mixer model.
     */
    public interface Strategy {
        void update(ProcessorModule moduleScene);

        Message[] createCommands(MixerModel mixerModel);
    }

    public RoutingController(MixerSessionBase mixerSession, PortedTransport portedTransport, SendQueue sendQueue) {
        this.settings = mixerSession;
        this.transport = portedTransport;
        this.encoder = new WorkTagStore(sendQueue);
        this.sampler = mixerSession.effects;
        this.routing = (RoutingModel) mixerSession.document.getChild("routing");
        this.outRouting = (InputRouting) mixerSession.document.getChild("outRouting");
        // The mV2 setting, read as false when it is absent, selects V2Strategy; the choice is
        // final for the life of the controller.
        if (mixerSession.context.settings.getBoolean("mV2", false)) {
            this.strategy = new V2Strategy(this);
        } else {
            this.strategy = new LegacyStrategy(this);
        }
    }

    @Override // blob.routing22.DataReceiver
    public final void receive(byte[] data) {
        this.inputBuffer.wrap(data);
        // The first int is a mask: a value of 3 triggers messages with mask 1 or 2 but not mask 4,
        // and each triggered callback gets that value while the buffer stays positioned for
        // further reads.
        int readInt = this.inputBuffer.readInt();
        Iterator it = this.commands.iterator();
        while (it.hasNext()) {
            Message message = (Message) it.next();
            if ((message.mask & readInt) != 0) {
                message.callback.accept(Integer.valueOf(readInt));
            }
        }
    }

    @Override // blob.control.ControlSink
    public final void clear() {
        // Flag 4 is withdrawn only when the lock's release for 4 succeeds, matching the acquire
        // that stop makes.
        if (((RequestFactory) this.lock).release(4)) {
            removeFlags(4);
        }
    }

    @Override // blob.control.ControlSink
    public final void stop() {
        // On a successful acquire for 4, this registers one mask-4 record whose last argument is
        // the current number of effects.
        if (((RequestFactory) this.lock).acquire(4)) {
            enqueue(new Message(4, new CallbackDispatcher(3, this), new RecordTable.Record(4, (byte) -90, 0, this.settings.effects.effects.size())));
        }
    }

    @Override // blob.control.ControlSink
    public final void setGroups(int i, int... args) {
        RequestFactory requestFactory = (RequestFactory) this.lock;
        if (requestFactory.release(i)) {
            // Group 1 removes the mask of each message the strategy builds for the current model.
            // When an rta exists and the release for 3 also succeeds, it withdraws flag 2 as well,
            // mirroring setSelection.
            if (i == 1) {
                MixerBase mixSession = this.settings;
                for (Message message : this.strategy.createCommands(mixSession.model)) {
                    removeFlags(message.mask);
                }
                if (mixSession.rta != null && requestFactory.release(3)) {
                    removeFlags(2);
                }
            } else if (i == 3) {
                removeFlags(2);
            } else {
                if (i == 4096) {
                    // Empty args do nothing; otherwise args[0] selects bits 3 to 8, so 2 becomes
                    // 16 and 0 means all six bits, 504.
                    if (args.length != 0) {
                        if (args[0] != 0) {
                            removeFlags((args[0] << 3) & 504);
                        } else {
                            removeFlags((63 << 3) & 504);
                        }
                    }
                } else if (i == 4097 && args.length != 0) {
                    // Same scheme shifted by 9 within 32256: 1 becomes 512, and 0 means the whole
                    // 32256.
                    if (args[0] != 0) {
                        removeFlags((args[0] << 9) & 32256);
                    } else {
                        removeFlags((63 << 9) & 32256);
                    }
                }
            }
        }
    }

    @Override // blob.control.ControlSink
    public final void setSelection(int i, int... args) {
        RequestFactory requestFactory = (RequestFactory) this.lock;
        // Acts only when the lock grants i, and each branch mirrors a removal case in setGroups.
        if (requestFactory.acquire(i)) {
            if (i == 1) {
                MixerBase mixSession = this.settings;
                Message[] createCommands = this.strategy.createCommands(mixSession.model);
                // When an rta is present and group 3 is granted too, the flag-2 message goes into
                // the same enqueue call, so a single sendState covers both.
                if (mixSession.rta == null) {
                    enqueue(createCommands);
                } else if (requestFactory.acquire(3)) {
                    enqueue(ArrayUtils.concat(createCommands, new Message[]{new Message(2, new ActionCallback(3, this), new RecordTable.Record(2, (byte) -86, 0, 0))}));
                } else {
                    enqueue(createCommands);
                }
            } else if (i == 3) {
                enqueue(new Message(2, new ActionCallback(3, this), new RecordTable.Record(2, (byte) -86, 0, 0)));
            } else if (i == 4096) {
                // Needs exactly two args. The record key uses the same shift as setGroups while
                // the message mask covers all of 504, and the second arg is passed reduced by one;
                // args {2, 5} give key 16 and pass 4.
                if (args.length == 2) {
                    enqueue(new Message(504, new ValueCallback(3, this), new RecordTable.Record(((args[0] != 0 ? args[0] : 63) << 3) & 504, (byte) -89, args[1] - 1, 1)));
                }
            } else if (i == 4097 && args.length == 2) {
                enqueue(new Message(32256, new StepCallback(5, this), new RecordTable.Record(((args[0] != 0 ? args[0] : 63) << 9) & 32256, (byte) -88, args[1] - 1, 1)));
            }
        }
    }

    /**
     * Registers each message's records and then the message itself, and sends state once at the
     * end. If a new record's key equals one already registered, the method returns at once: that
     * message and any after it are not added, and sendState is not called.
     */
    public final void enqueue(Message... messages) {
        for (Message message : messages) {
            RecordTable.Record[] records = message.params;
            ArrayList registered = this.paramList.records;
            Iterator it = registered.iterator();
            while (it.hasNext()) {
                RecordTable.Record record = (RecordTable.Record) it.next();
                for (RecordTable.Record record2 : records) {
                    if (record.key == record2.key) {
                        return;
                    }
                }
            }
            registered.addAll(Arrays.asList(records));
            this.commands.add(message);
        }
        sendState();
    }

    public final float getLevel() {
        // Scales the next short by 1/256, so 512 becomes 2.0; each call reads the next value, so
        // the order of calls decides which field is which.
        return this.inputBuffer.readShort() / 256.0f;
    }

    /**
     * Walks count channels starting at offset in settings.channels and updates them in that order,
     * so buffer reads follow channel order.
     */
    public final void applyRange(Bus bus) {
        int offset = bus.offset;
        int count = bus.count;
        ProcessorModule[] channels = this.settings.channels;
        for (int i = 0; i < count; i++) {
            ProcessorModule moduleScene = channels[i + offset];
            this.strategy.update(moduleScene);
        }
    }

    /**
     * Reads four levels in turn into the input, send, output and return buses.
     */
    public final void applyLevels(ProcessorModule moduleScene) {
        moduleScene.inputBus.setValue(getLevel());
        moduleScene.sendBus.setValue(getLevel());
        moduleScene.outputBus.setValue(getLevel());
        moduleScene.returnBus.setValue(getLevel());
    }

    /**
     * A message is removed only when its mask holds every bit of i, but a record is removed when
     * its key shares any bit with i; i = 16 removes a message with mask 504 and records keyed 16.
     */
    public final void removeFlags(int i) {
        Iterator it = this.commands.iterator();
        while (it.hasNext()) {
            Message message = (Message) it.next();
            if ((message.mask & i) == i) {
                this.commands.remove(message);
            }
        }
        Iterator it2 = this.paramList.records.iterator();
        while (it2.hasNext()) {
            if ((((RecordTable.Record) it2.next()).key & i) != 0) {
                it2.remove();
            }
        }
        sendState();
    }

    // Sends the full frame (header, combined mask, record list) and a short frame carrying only the mask.
    public final void sendState() {
        ArrayList records = this.paramList.records;
        // OR of all registered keys: keys 1 and 16 give 17.
        int mask = 0;
        for (int i2 = 0; i2 < records.size(); i2++) {
            mask |= ((RecordTable.Record) records.get(i2)).key;
        }
        Iterator<Object> it = records.iterator();
        // Eleven fixed bytes: a two-byte pair at each end, a marker byte, four mask bytes and two
        // more marker bytes. Each record then adds one flags byte plus size bytes, so a single
        // record of size 3 makes 15.
        int frameSize = 11;
        while (it.hasNext()) {
            frameSize += ((RecordTable.Record) it.next()).size + 1;
        }
        byte[] frame = new byte[frameSize];
        AppConfigurator.writeEscapedPair(frame, 0, 3);
        frame[2] = -44;
        int position = 3;
        int shift = 24;
        // Writes the mask big-endian into bytes 3 to 6.
        while (true) {
            if (shift < 0) {
                break;
            }
            frame[position] = (byte) ((mask >> shift) & 255);
            shift -= 8;
            position++;
        }
        frame[7] = -36;
        int index = 8;
        Iterator<Object> it2 = records.iterator();
        while (it2.hasNext()) {
            RecordTable.Record record = (RecordTable.Record) it2.next();
            frame[index] = record.flags;
            index++;
            // Each record expands to the consecutive bytes offset, offset+1, and so on; the cast
            // keeps only the low 8 bits.
            for (int j = 0; j < record.size; j++) {
                frame[index] = (byte) (record.offset + j);
                index++;
            }
        }
        frame[index] = -34;
        AppConfigurator.writeEscapedPair(frame, index + 1, 1);
        // Nine bytes: the same opening pair, marker and mask, then the closing pair at byte 7,
        // with no records.
        byte[] maskFrame = new byte[9];
        AppConfigurator.writeEscapedPair(maskFrame, 0, 3);
        maskFrame[2] = -44;
        int maskIndex = 3;
        for (int maskShift = 24; maskShift >= 0; maskShift -= 8) {
            maskFrame[maskIndex] = (byte) ((mask >> maskShift) & 255);
            maskIndex++;
        }
        AppConfigurator.writeEscapedPair(maskFrame, 7, 1);
        // The full frame goes straight to the transport, while the mask frame is handed to the
        // encoder.
        this.transport.send(frame);
        this.encoder.cacheBytes(maskFrame, 0);
    }

    /**
     * Reads eight consecutive buffer values per channel and requests six group-1 records, one per
     * bus type, each given that bus's count.
     */
    public static final class LegacyStrategy implements Strategy {
        public final RoutingController owner;

        public LegacyStrategy(RoutingController routingController) {
            this.owner = routingController;
        }

        @Override // blob.routing22.RoutingController.Strategy
        public final void update(ProcessorModule channelModule) {
            RoutingController routingController = this.owner;
            routingController.applyLevels(channelModule);
            EqualizerBase equalizerBase = channelModule.gate;
            // Both values are read before the null check so the buffer stays aligned when a
            // channel has no gate; the dynamics values below follow the same rule.
            float level = routingController.getLevel();
            float level2 = routingController.getLevel();
            if (equalizerBase != null) {
                equalizerBase.settings.setValue(level);
                equalizerBase.state.setValue(level2);
            }
            EqualizerBase equalizerBase2 = channelModule.dynamics;
            float level3 = routingController.getLevel();
            float level4 = routingController.getLevel();
            if (equalizerBase2 != null) {
                equalizerBase2.settings.setValue(level3);
                equalizerBase2.state.setValue(level4);
            }
        }

        @Override // blob.routing22.RoutingController.Strategy
        public final Message[] createCommands(MixerModel mixerModel) {
            ValueSetter valueSetter = this.owner.scheduler;
            return new Message[]{new Message(1, valueSetter, new RecordTable.Record(1, (byte) -96, 0, mixerModel.inputBus.count), new RecordTable.Record(1, (byte) -95, 0, mixerModel.auxBus.count), new RecordTable.Record(1, (byte) -94, 0, mixerModel.mixBus.count), new RecordTable.Record(1, (byte) -93, 0, mixerModel.mainBus.count), new RecordTable.Record(1, (byte) -92, 0, mixerModel.matrixBus.count), new RecordTable.Record(1, (byte) -91, 0, mixerModel.dcaBus.count))};
        }
    }

    /**
     * Like LegacyStrategy, but reads eleven values per channel, stores unscaled meter values and a
     * per-channel output level, and uses different flag bytes for five of its six records.
     */
    public static final class V2Strategy implements Strategy {
        /**
         * Outputs gathered in channel order from input channels whose parent node has an amm
         * child; update addresses them by the channel's state index.
         */
        public final ArrayList listeners = new ArrayList<>();
        public final RoutingController owner;

        public V2Strategy(RoutingController routingController) {
            this.owner = routingController;
            MixerBase mixSession = routingController.settings;
            for (ProcessorModule moduleScene : (List<ProcessorModule>) MixerBase.channelsInRange(mixSession.model.inputBus, mixSession.channels)) {
                DataModelNode dataModelNode = moduleScene.parent;
                // the key is read but not used
                TypedKey<Channel> channelKey = ParamKeys.AmmKeys.AMM;
                DataModelNode dataModelNode2 = (DataModelNode) dataModelNode.getChild("amm");
                if (dataModelNode2 == null) {
                    dataModelNode2 = null;
                }
                Channel channel = (Channel) dataModelNode2;
                if (channel != null) {
                    this.listeners.add(channel.getOutput());
                }
            }
        }

        @Override // blob.routing22.RoutingController.Strategy
        public final void update(ProcessorModule channelModule) {
            RoutingController routingController = this.owner;
            routingController.applyLevels(channelModule);
            EqualizerBase equalizerBase = channelModule.gate;
            float level = routingController.getLevel();
            float level2 = routingController.getLevel();
            BinaryBuffer inputBuffer = routingController.inputBuffer;
            // unscaled reading
            float rawLevel = inputBuffer.readShort();
            // The raw value is consumed even when there is no gate, and only an EqChannelBase gate
            // takes it as its meter level.
            if (equalizerBase != null) {
                equalizerBase.settings.setValue(level);
                equalizerBase.state.setValue(level2);
                if (equalizerBase instanceof EqChannelBase) {
                    ((EqChannelBase) equalizerBase).meterSource.level = rawLevel;
                }
            }
            EqualizerBase equalizerBase2 = channelModule.dynamics;
            float level3 = routingController.getLevel();
            float level4 = routingController.getLevel();
            float rawLevel2 = inputBuffer.readShort();
            // level5 is read after the three dynamics values and is used only when the channel
            // index falls inside listeners.
            float level5 = routingController.getLevel();
            if (equalizerBase2 != null) {
                equalizerBase2.settings.setValue(level3);
                equalizerBase2.state.setValue(level4);
                if (equalizerBase2 instanceof EqChannelBase) {
                    ((EqChannelBase) equalizerBase2).meterSource.level = rawLevel2;
                }
            }
            int i = channelModule.channelState.index;
            // An index at or beyond the listener count is skipped, so no output is set for that
            // channel.
            if (i < this.listeners.size()) {
                ((ChannelSend) this.listeners.get(i)).setValue(level5);
            }
        }

        @Override // blob.routing22.RoutingController.Strategy
        public final Message[] createCommands(MixerModel mixerModel) {
            ValueSetter valueSetter = this.owner.scheduler;
            return new Message[]{new Message(1, valueSetter, new RecordTable.Record(1, (byte) -85, 0, mixerModel.inputBus.count), new RecordTable.Record(1, (byte) -84, 0, mixerModel.auxBus.count), new RecordTable.Record(1, (byte) -83, 0, mixerModel.mixBus.count), new RecordTable.Record(1, (byte) -82, 0, mixerModel.mainBus.count), new RecordTable.Record(1, (byte) -81, 0, mixerModel.matrixBus.count), new RecordTable.Record(1, (byte) -91, 0, mixerModel.dcaBus.count))};
        }
    }
}
