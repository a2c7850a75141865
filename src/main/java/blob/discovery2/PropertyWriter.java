/*
 * Sends a named setting to the TM30Device connection when a slot is registered. The slot key is
 * looked up in the device config's name table. Strings go out as a hand-built little-endian
 * packet, and other values go out as a one-entry ParameterListMessage. setOwner must run first,
 * because it supplies the device that register uses.
 */
package blob.discovery2;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.connection3.AbstractConnection;
import blob.dispatch2.Registry;
import blob.mixsession.MixerBase;
import blob.net3.NetTransport;
import blob.packet2.MessageHeader;
import blob.packet2.ParameterListMessage;
import blob.binding7.Slot;
import blob.tm30.TM30Device;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public final class PropertyWriter extends Registry {
    public TM30Device stateHolder;

    @Override
    public final <T> void register(Slot<T> slot) {
        final String key = slot.getKey();
        final T value = slot.get();
        final Integer keyId = (Integer) ((HashMap) stateHolder.config.nameIndices).get(key);
        // Keys absent from nameIndices are dropped without sending anything.
        if(keyId == null) {
            return;
        }
        if(value instanceof String){
            final int index = keyId;
            final String str = (String) value;
            final NetTransport io = stateHolder.transport;
            final byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
            // A 12-byte header of six little-endian shorts comes before the UTF-8 text. For "abc"
            // the packet is 15 bytes: it holds 9, 1, 15, the key id, 0 and 3, followed by the
            // three text bytes.
            final int packetSize = bytes.length + 12;
            final ReadWriteBuffer packet = new LittleEndianBuffer(packetSize);
            {
                ReadWriteBuffer.LittleEndian.writeShortLE(packet, 9);
                ReadWriteBuffer.LittleEndian.writeShortLE(packet, 1);
                ReadWriteBuffer.LittleEndian.writeShortLE(packet, packetSize);
                ReadWriteBuffer.LittleEndian.writeShortLE(packet, index);
                ReadWriteBuffer.LittleEndian.writeShortLE(packet, 0);
                ReadWriteBuffer.LittleEndian.writeShortLE(packet, bytes.length);
                packet.writeAll(bytes);
            }
            io.send(packet.data);
            return;
        }
        {
            final var msg = new ParameterListMessage(new MessageHeader());
            var param = new ParameterListMessage.ParameterEntry();
            msg.entries = new ParameterListMessage.ParameterEntry[] {
                    param
            };
            msg.flags = 8;
            param.index = keyId;
            // Float and Integer values become the level directly, and Boolean becomes 1 or 0. Any
            // other type leaves the entry's level as constructed.
            if(value instanceof Float){
                param.level = (Float) value;
            }else if(value instanceof Boolean){
                param.level = (Boolean) value ? 1.0F : 0.0F;
            }else if(value instanceof Integer){
                param.level = (Integer) value;
            }
            stateHolder.transport.send(msg.toBytes());
        }
    }

    @Override
    public final void setOwner(AbstractConnection<?, ?> stateHolder, MixerBase<?> engine) {
        // Keeps the connection as owner and keeps its handler, cast to TM30Device, for register to
        // use.
        owner = stateHolder;
        this.stateHolder = (TM30Device) stateHolder.handler;
    }
}
