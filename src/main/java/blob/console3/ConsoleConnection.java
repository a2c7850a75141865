/*
 * Links a relay client to a sync engine and feeds incoming console messages into the current
 * mixer. After setHost supplies the mixer, onStatus builds a ConsoleSession, hands the mixer to
 * the ConnectionHandler and registers itself as the relay's listener and peer. onMessage sends
 * typed packets to dispatchMessage and raw bytes to the handler. dispatchMessage routes each
 * record type to the handler, to the scene bank or to the engine by name. onHeader resolves sysex
 * headers through the engine, falling back to shorter names.
 */
package blob.console3;

import blob.network6.AddressHolder;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.control.ControlSink;
import blob.dispatch2.Registry;
import blob.network4.Endpoint;
import blob.menu2.SimpleMenuItem;
import blob.messages4.Message;
import blob.messages4.RawDataMessage;
import blob.messages4.SysexMessage;
import blob.midiparse.MessageListener;
import blob.mixsession.MixerBase;
import blob.observable.ObservableList;
import blob.preset6.CountedChunk;
import blob.presets7.FxPresetManager;
import blob.presets7.PresetEntry;
import blob.presets7.PresetManager;
import blob.presets7.SceneBank;
import blob.relay.RelayClient;
import blob.scene3.ExtendedRecord;
import blob.scene3.LibraryRecord;
import blob.scene3.NamedRecord;
import blob.scene3.PayloadRecord;
import blob.scene3.ProfileRecord;
import blob.scene3.RawPayload;
import blob.scene3.Record;
import blob.scene3.SceneIndices;
import blob.scene3.SceneInfo;
import blob.scene3.SceneItemReplyMessage;
import blob.scene3.TypedPacket;
import blob.sync2.SyncController;
import blob.fxpanel.ObjectFactory;
import blob.value.TypedValue;

import java.util.ArrayList;

public abstract class ConsoleConnection<T extends Registry, C extends MixerBase<?>> extends AbstractConnection<T, RelayClient> implements MessageListener {
    /**
     * One shared object reused for every engine.resolve call. dispatchMessage sets only value and
     * name, so children keeps whatever onHeader last stored.
     */
    public final TypedValue eventBuffer = new TypedValue();
    public C source;
    public final ConnectionHandler<C> handler2;
    public ConsoleSession session;

    @Override
    public final void onHeartbeatTimeout(Endpoint endpoint) {
        RelayClient transport = (RelayClient) endpoint;

        // Both timeout callbacks report the same heartbeat timeout message with the flag true,
        // whichever endpoint timed out.
        fireHeartbeatTimeout("Heartbeat timed out", true);
    }

    public ConsoleConnection(ConsoleSyncStore engine, ConnectionHandler connectionHandler, RelayClient client) {
        super(client);

        // Unchecked cast: the store is used as T without a type check.
        this.engine = (T) engine;

        handler2 = connectionHandler;
    }

    @Override
    public final void handlePacket(byte[] src) {
        RelayClient handler = this.handler;

        // Outgoing bytes go to the relay client's transport as given.
        handler.transport.send(src);
    }

    @Override
    public void onMessage(Message value) {
        if (value instanceof TypedPacket) {
            TypedPacket event = (TypedPacket) value;

            dispatchMessage(event);

        } else if (value instanceof RawDataMessage) {
            RawDataMessage event = (RawDataMessage) value;

            byte[] data = event.data;

            handler2.onRawData(data);
        }
    }

    @Override
    public void setHost(MixerBase<?> src) {
        // Replacing the host stops any running session but leaves the field set; onStatus later
        // replaces it with a new one.
        host = src;

        source = (C) host;

        if (session != null) {
            ConsoleSession session = this.session;

            session.stop();
        }
    }

    @Override
    public void onStatus(StateFlags value) {
        // source comes from setHost and must already be set, or this line throws
        // NullPointerException.
        session = (ConsoleSession) source.createProcessor();
        session.getMeterSpecs();

        // The handler's scene bank is set here, before this object is registered as listener, so
        // records dispatched afterwards find mixerState in place.
        handler2.setSource(source);
        RelayClient network = handler;
        network.listener = this;
        network.peer = this;

        super.onStatus(value);
    }

    @Override
    public final void shutdown() {
        if (session != null) {
            ConsoleSession current = this.session;

            current.stop();
        }

        super.shutdown();
    }

    @Override
    public final AddressHolder getSink() {
        RelayClient udp = handler;

        // The sink is the address of the relay socket's remote end.
        return new AddressHolder(udp.socket.getRemoteAddress());
    }

    @Override
    public final SyncController getTimer() {
        return handler2;
    }

    @Override
    public final ControlSink getStore() {
        // Null until onStatus has created a session.
        return session;
    }

    /**
     * Checks run in this order and the first matching type wins, so a record matching more than
     * one type is handled by the earliest branch. Returns true whenever a branch matches, even
     * when no scene bank exists yet, and false only for records that no branch accepts.
     */
    public boolean dispatchMessage(TypedPacket<?> message) {
        Record payload = message.payload;

        if (payload instanceof SceneItemReplyMessage) {
            SceneItemReplyMessage reply = (SceneItemReplyMessage) payload;
            ArrayList items = reply.items;
            ConnectionHandler handler2 = this.handler2;
            SceneBank scenesState = handler2.mixerState;

            if (scenesState != null) {
                // Names are copied up to the shorter of the two lists, so 5 names for 3 scenes set
                // only scenes 0 to 2; a null entry is set as null.
                int count = Math.min(items.size(), scenesState.scenes.size());

                for (int index = 0; index != count; index++) {
                    SimpleMenuItem value = scenesState.scenes.get(index);
                    String entry = (String) items.get(index);
                    value.nameValue.set(entry, null);
                }
            }

            return true;
        } else if (payload instanceof SceneIndices) {
            SceneIndices indices = (SceneIndices) payload;
            SceneBank scenesState = this.handler2.mixerState;

            if (scenesState == null) {
                return true;
            }

            // The record's second index becomes the current scene and its first index the cue.
            scenesState.currentIndex.set(indices.secondIndex, null);
            scenesState.cueIndex.set(indices.firstIndex, null);
            return true;

        } else if (payload instanceof SceneInfo) {
            SceneInfo value = (SceneInfo) payload;

            handler2.applyMessage(value);
            return true;

        } else if (payload instanceof RawPayload) {
            RawPayload chunk = (RawPayload) payload;
            byte[] data = chunk.data;

            handler2.onRawData(data);
            return true;

        } else if (payload instanceof ExtendedRecord) {
            ExtendedRecord value = (ExtendedRecord) payload;

            TypedValue event = eventBuffer;
            event.value = value.extraValue;
            // The name is built from the numeric kind and the index, so kind 2 and index 7 give
            // "#chCol/2/7".
            event.name = "#chCol/" + (int) value.kind + "/" + value.index;
            engine.resolve(event);
            return true;

        } else if (payload instanceof NamedRecord) {
            NamedRecord value = (NamedRecord) payload;

            TypedValue event = eventBuffer;
            event.value = value.label;
            event.name = "#chName/" + (int) value.kind + "/" + value.index;
            engine.resolve(event);
            return true;

        } else if (payload instanceof CountedChunk) {
            CountedChunk value = (CountedChunk) payload;

            handler2.onMeterPacket(value);
            return true;

        } else if (payload instanceof PayloadRecord) {
            PayloadRecord value = (PayloadRecord) payload;

            handler2.onModePacket(value);
            return true;

        } else if (payload instanceof ProfileRecord) {
            ProfileRecord value = (ProfileRecord) payload;

            // Quick presets are matched by id: the first quick entry whose id equals offset is
            // replaced in place, and the preset is appended only when none matches.
            PresetManager.Preset preset = new PresetManager.Preset(value.offset, true, value.flagA, value.flagB, value.label);
            PresetManager manager = handler2.currentSource.dataStore.get(PresetManager.class);
            ObservableList<PresetEntry> items = manager.getPresets();
            int index = 0;

            while (index < items.size()) {
                PresetEntry entry = items.get(index);

                if ((!entry.isQuick()) || (entry.getId() != value.offset)) {
                    index++;
                    continue;
                }

                manager.setItem(index, preset);
                return true;
            }

            manager.addItem(preset);
            return true;

        } else if (payload.recordId == 19) {
            LibraryRecord value = (LibraryRecord) payload;

            handler2.addItems(value, true, PresetManager.class);
            return true;
        } else if (payload.recordId == 18) {
            LibraryRecord value = (LibraryRecord) payload;

            handler2.addItems(value, false, PresetManager.class);
            return true;
        } else if (payload.recordId == 20) {
            LibraryRecord value = (LibraryRecord) payload;

            handler2.addItems(value, false, FxPresetManager.class);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onHeader(SysexMessage message) {
        Integer service = message.busCount;
        TypedValue event = eventBuffer;
        event.value = service;
        event.children = new Object[]{message};

        // The two header bytes form one unsigned number written in decimal, so first 1 and second
        // 2 give "258".
        String key = String.valueOf((message.first & 0xff) << 8 | message.second & 0xff);

        // Lookup goes from most to least specific: key with sendCount and trackCount, then key
        // with sendCount, then key alone. It stops at the first name the engine resolves to a
        // non-null value.
        event.name = ObjectFactory.builderOf(key, "/").append(message.sendCount).append("/").append(message.trackCount).toString();

        if (engine.resolve(event) == null) {
            event.name = ObjectFactory.builderOf(key, "/").append(message.sendCount).toString();

            if (engine.resolve(event) == null) {
                event.name = key;

                engine.resolve(event);
            }
        }
    }

    @Override
    public final void onTimeout(Endpoint endpoint) {
        RelayClient transport = (RelayClient) endpoint;

        fireHeartbeatTimeout("Heartbeat timed out", true);
    }
}
