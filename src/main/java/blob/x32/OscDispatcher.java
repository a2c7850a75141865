/*
 * Maps OSC addresses to slots. resolve finds the slot for an incoming message, by name or, for
 * "node" replies, by path, and assigns the message to it. register and registerWith encode
 * outgoing values and send them through the owning connection.
 */
package blob.x32;

import blob.remote2.ActionHandler;
import blob.connection3.AbstractConnection;
import blob.crash2.CrashHandler;
import blob.dispatch2.Registry;
import blob.pref.ValueHolder;
import blob.loader.InstanceLoader;
import blob.osc2.OscMessageBuilder;
import blob.d4.SettingsCodec;
import blob.binding7.Slot;
import blob.value.TypedValue;

import java.util.HashMap;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions.ByteActionDto;

public final class OscDispatcher extends Registry {
    public OscDispatcher() {
        addHandler(new InstanceLoader<>("sndOsc", new ActionHandler(5, this), ByteActionDto.class));
    }

    @Override
    public final byte[] encode(ValueHolder holder) {
        // A request is just the slot key encoded as an OSC string.
        return OscMessageBuilder.encodeString(holder.getKey());
    }

    @Override
    public final Slot<?> resolve(TypedValue message) {
        HashMap registry = this.registry;
        Slot<?> slot = (Slot<?>) registry.get(message.name);
        // For value "/a/b 1" the lookup key is "/node/a/b"; without a space it is plain "/node".
        if (slot == null && message.name.equals("node")) {
            Object value = message.value;
            if (value instanceof String) {
                String text = (String) value;
                // Node replies carry the parameter path before the first space
                int spaceIndex = text.indexOf(' ');
                slot = (Slot<?>) registry.get("/node".concat(spaceIndex == -1 ? "" : text.substring(0, spaceIndex)));
            }
        }
        if (slot != null) {
            // Assignment failures go to the crash handler and count as unresolved, so one bad
            // value does not stop message handling.
            try {
                slot.assign(message);
                return slot;
            } catch (Exception e) {
                CrashHandler.reportCaught(e);
                return null;
            }
        }
        return null;
    }

    @Override
    public final <T> void register(Slot<T> slot) {
        byte[] data = SettingsCodec.encodeSetting(slot);
        this.owner.handlePacket(data);
        // Actions are sent once, all other values twice
        if (slot.getKey().startsWith("/-action", 0))
            return;
        this.owner.handlePacket(data);
    }

    @Override
    public final void registerWith(int mode, Slot slot) {
        if (mode == 0) {
            AbstractConnection<?, ?> owner = this.owner;
            ValueHolder holder = (ValueHolder) slot;
            int number = 0;
            Object value = holder.value;
            if ((value instanceof Float))
                number = ((Float) value).intValue();
            else if ((value instanceof Integer))
                number = ((Integer) value).intValue();
            // Mode 0 sends the value as an integer: a Float of 2.9 becomes 2, and any type other
            // than Float or Integer sends 0.
            owner.handlePacket(OscMessageBuilder.encodeInt(number, holder.getKey()));
            return;
        }
        // Every other mode goes through register.
        register(slot);
    }
}
