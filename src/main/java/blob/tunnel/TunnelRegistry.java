/*
 * Registry for a tunnel connection. Slot updates and handler calls are encoded as packets and sent
 * through the owning connection, and incoming key/value replies are resolved back to slots by
 * name. register and dispatch both send through owner, so setOwner has to run first.
 */
package blob.tunnel;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.connection3.AbstractConnection;
import blob.devson.Devson;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.dispatch2.Registry;
import blob.message.EntryListMessage;
import blob.message.Envelope;
import blob.message.KeyValueMessage;
import blob.mixer.ModuleFactory;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.value.TypedValue;

import java.nio.charset.StandardCharsets;

public final class TunnelRegistry extends Registry {
    @Override
    public <T> void register(Slot<T> slot) {
        KeyValueMessage.Value value = new KeyValueMessage.Value();
        String key = slot.getKey();
        value.data = slot.get();
        AbstractConnection<?, ?> connection = this.owner;
        // The +1 counts the NUL after the key. Example: the key gain (4 chars) with a value whose
        // encoded length is 3 gives a payload of 8 and a 13-byte buffer, including the 5-byte
        // header.
        int keyLength = key.length() + 1;
        int payloadLength = value.encodedLength() + keyLength;
        // type byte, payload length, NUL-terminated key, then the encoded value
        Int24Buffer buffer = new Int24Buffer(payloadLength + 5);
        buffer.writeByte((byte) 2);
        ReadWriteBuffer.BigEndian.writeInt(buffer, payloadLength);
        buffer.writeAll(key.getBytes(StandardCharsets.US_ASCII));
        buffer.writeByte((byte) 0);
        value.write(buffer);
        connection.handlePacket(buffer.data);
    }

    @Override
    public void dispatch(Object obj, String str) {
        EntryListMessage entryListMessage = new EntryListMessage(new Envelope());
        // Sends an exec entry list with the handler name first and the serialized object second,
        // the layout TunnelConnection reads for exec.
        entryListMessage.preamble.key = "exec";
        entryListMessage.flags = 0;
        entryListMessage.entries.add(new KeyValueMessage.Value(str));
        DevsonObject serialized;
        try {
            serialized = DevsonSerializer.serialize(obj, false);
        } catch (DevsonException e) {
            ModuleFactory.rethrow(e);
            return;
        }
        entryListMessage.entries.add(new KeyValueMessage.Value(new Devson().writeToString(serialized)));
        owner.handlePacket(entryListMessage.toBytes());
    }

    @Override
    public void route(int i, Slot slot) {
        // The index is ignored; the slot is stored by put alone.
        put(slot);
    }

    @Override
    public void setOwner(AbstractConnection<?, ?> abstractConnection, MixerBase<?> mixerBase) {
        // The mixer argument is not kept.
        this.owner = abstractConnection;
    }

    @Override
    public Slot<?> resolve(TypedValue typedValue) {
        // Unknown names return null. A known slot is updated only for a non-null value, and update
        // failures are swallowed, so the slot is returned whether or not the update took.
        Slot slot = (Slot) registry.get(typedValue.name);
        if (slot != null) {
            Object value = typedValue.value;
            if (value != null) {
                try {
                    slot.get();
                    slot.update(value, null);
                } catch (Exception unused) {
                }
            }
        }
        return slot;
    }
}
