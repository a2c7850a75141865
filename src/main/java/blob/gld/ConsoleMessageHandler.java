/*
 * Connects a console device to the sync machinery. When a status arrives, it wires the device's
 * node registry, the parameter sender, the listeners and the sync task together. After that, each
 * incoming packet becomes a named value that the parameter sender resolves to a slot. While the
 * sync task runs, each resolved slot goes to the task's current listener and counts toward its
 * progress percentage. setHost must run before onStatus, and onStatus before onPacket, since each
 * reads references the previous one sets.
 */
package blob.gld;

import blob.ahnet2.AhnetNodeBuilder;
import blob.ahnet2.NodeRegistry;
import blob.ahnet2.ParameterSender;
import blob.bytes.ReadWriteBuffer;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.packet4.Packet;
import blob.control.ControlSink;
import blob.crash2.CrashHandler;
import blob.drbox.DrBoxDevice;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.network6.AddressHolder;
import blob.packet.PacketListener;
import blob.shared.MessageBlock;
import blob.mixsession.MixerBase;
import blob.store2.AbstractMixerStore;
import blob.dungeon.state.DungeonStateView;
import blob.dispatch2.Registry;
import blob.binding7.Slot;
import blob.sync2.SyncCallback;
import blob.sync2.SyncController;
import blob.value.TypedValue;

public abstract class ConsoleMessageHandler extends AbstractConnection<ParameterSender, DrBoxDevice> implements PacketListener, SyncCallback {

    public AbstractMixerStore<?> consoleMessages;
    public AhnetNodeBuilder<?> mixerConfig;
    public NodeRegistry objectTreeRef;
    public ConsoleListeners activeListener;
    /**
     * Reused for every packet that onPacket handles; its name, children and value are overwritten
     * each time.
     */
    public final TypedValue messageBuffer = new TypedValue();
    public final ConsoleSyncTask syncTask;

    @Override
    public final void onProgress(int i) {
    }

    @Override
    public final void handlePacket(byte[] buffer) {
        handler.serialPort.send(buffer);
    }

    @Override
    public final void onError(String msg) {
    }

    @Override
    public final void setHost(MixerBase<?> host) {
        this.host = host;
        // The raw cast throws ClassCastException unless the host is an AbstractMixerStore.
        consoleMessages = (AbstractMixerStore) host;
    }

    @Override
    public void onStatus(StateFlags status) {
        // Reads through consoleMessages, so setHost must already have run.
        mixerConfig = consoleMessages.dataStore.get(AhnetNodeBuilder.class);

        ParameterSender engine = this.engine;
        DrBoxDevice handler = this.handler;

        NodeRegistry objectSet = handler.transport.nodes;
        objectTreeRef = objectSet;
        // The parameter sender gets the device's node registry, which later resolve calls in
        // onPacket rely on.
        engine.registry2 = objectTreeRef;

        DungeonStateView system = mixerConfig.createSceneNode();
        ConsoleSyncTask task = syncTask;
        // Queuing the scene node makes the id request stage of the sync include it alongside the
        // registry's nodes.
        task.pendingIds.add(system);

        // An inactive status sets runInline, and ConsoleSyncTask.run then skips both subscribe
        // phases and goes straight to completion.
        task.runInline = !status.active;

        AbstractMixerStore<?> consoleMessages = this.consoleMessages;

        Registry objectTree = this.engine;

        NodeRegistry objectSet2 = handler.transport.nodes;

        task.device = consoleMessages;
        task.objectTree = objectTree;
        task.objectSet = objectSet2;

        task.addListener(this);

        handler.listener = this;
        handler.forwardTarget = this;

        // One processor serves as activeListener, which getStore returns as a ControlSink, and as
        // the device's handler. If the store returns something that is not a ConsoleListeners, the
        // cast throws.
        ConsoleListeners listeners = activeListener = (ConsoleListeners) consoleMessages.createProcessor();

        ParameterSender paramEngine = this.engine;
        paramEngine.registry2 = handler.transport.nodes;
        handler.handler = listeners;

        // The base handling runs only after the registry, sync task and listeners are in place.
        super.onStatus(status);
    }

    @Override
    public final void onFrame(MessageBlock block) {
    }

    @Override
    public final AddressHolder getSink() {
        // Builds a new holder on each call from the serial port's current remote address.
        return new AddressHolder(handler.serialPort.getRemoteAddress());
    }

    @Override
    public final ControlSink getStore() {
        return (ControlSink) activeListener;
    }

    @Override
    public final DevsonObject createInitialState() {
        DrBoxDevice handler = this.handler;

        DevsonObject result = new DevsonObject();

        // If serialization fails, the exception is reported and an empty object is returned
        // instead of being thrown.
        try {
            return DevsonSerializer.serialize(handler.context.boxConfig, false);
        } catch (DevsonException e) {
            CrashHandler.reportCaught(e);
            return result;
        }
    }

    @Override
    public final SyncController getTimer() {
        return (SyncController) this.syncTask;
    }

    public ConsoleMessageHandler(DrBoxDevice device) {
        super(device);
        // The sender starts without a registry; onStatus assigns it one.
        this.engine = new ParameterSender();
        this.syncTask = new ConsoleSyncTask(device);
    }

    @Override
    public final void onPacket(Packet packet) {
        DrBoxDevice connection = this.handler;

        // width holds the object id looked up in the registry; type holds the parameter number
        // appended to the label.
        int doubleAddr = packet.width;
        int dataLen = packet.type;

        // For object 100, a parameter number equal to getMessageType() (bus counts) or getDefaultType() (stereo modes)
        // triggers fireHeartbeatTimeout with a reason.
        if(doubleAddr == 100) {
            if(dataLen == connection.context.getMessageType()) {
                fireHeartbeatTimeout("Mixer configuration changed", true);
                return;
            }
            if(dataLen == connection.context.getDefaultType()) {
                fireHeartbeatTimeout("Channel configuration changed", true);
                return;
            }
        }

        // Parameter numbers 8 and 9 are dropped for every object, before any lookup.
        if(dataLen == 8 || dataLen == 9) {
            return;
        }

        DungeonStateView state = (objectTreeRef.findById(doubleAddr));
        // Packets for ids the registry does not know are ignored.
        if(state == null) {
            return;
        }

        // For example, an object labelled "Ch1" with parameter 12 gives "Ch1/12", the same key
        // form that SubscribeListener splits on "/".
        String slotLabel = state.getLabel() + "/" + dataLen;

        TypedValue value = messageBuffer;
        value.name = slotLabel;
        Object[] children = new Object[1];
        value.children = children;
        // The packet itself travels as the value's single child.
        children[0] = packet;

        // One- and two-byte payloads carry unsigned numbers, longer ones stay raw
        byte[] data = packet.payload;
        int len = data.length;
        if (len == 1) {
            // Masking gives 0 to 255, so byte 0xFF becomes 255, not -1.
            value.value = data[0] & 0xff;
        } else if (len == 2) {
            // Big-endian, so the bytes 0x01 0x02 give 258.
            value.value = ReadWriteBuffer.BigEndian.readUnsignedShortAt(data, 0);
        } else {
            // An empty payload also lands here, as a raw zero-length array.
            value.value = data;
        }

        Slot slot = engine.resolve(value);
        // This unlocked check is only an early exit; the lock below checks running again.
        if(slot == null || !syncTask.running) {
            return;
        }

        ConsoleSyncTask task = syncTask;
        // Under the lock that the task completes under, so no progress is reported after the
        // completion (it would read as a new sync).
        synchronized (task) {
            if (task.running) {
                task.listener.onSlotReceived(slot);

                int replyCount = ++task.replyCount;
                int expectedCount = task.expectedCount;

                // For example, 30 replies out of 120 expected gives 25.
                int percent = Math.round(replyCount * 100.f / expectedCount);
                task.setProgress(percent);
                task.pump();
            }
        }
    }
}
