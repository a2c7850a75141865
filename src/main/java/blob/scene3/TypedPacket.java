/*
 * Wraps a Record in a message behind a three-byte category/subtype/version header. build writes
 * the header and then the payload. read decodes the header and picks the first registry entry
 * whose major and minor bytes equal subtype and version. It then creates that entry's record, tags
 * it with the entry's typeId and lets it read the rest of the stream.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.Message;

public final class TypedPacket<T extends Record> extends Message {
    public T payload;
    public byte category, subtype, version;

    public final PacketRegistry registry;

    public TypedPacket(byte command, PacketRegistry registry) {
        super(command);
        this.registry = registry;
    }

    @Override
    public final int getSize() {
        // payload must be set first; for example, a payload size of 20 gives 23.
        return payload.getSize() + 3;
    }


    @Override
    public final ByteStream build() {
        ByteStream bs = createWriter();
        bs.writeByte(category);
        bs.writeByte(subtype);
        bs.writeByte(version);
        payload.write(bs);
        return bs;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final boolean read(ByteStream bs) {
        category = bs.readByte();
        subtype = bs.readByte();
        version = bs.readByte();

        // Find the record type registered for this subtype/version pair
        Record rec = null;
        for(PacketRegistry.Entry e : registry.entries) {
            if(e.major == subtype && e.minor == version) {
                rec = e.supplier.get();
                rec.recordId = e.typeId;
                break;
            }
        }
        payload = (T)rec;

        // When no entry matches the pair, read returns false and leaves payload null without
        // reading past the header.
        if(payload == null) {
            return false;
        }
        // The inherited writer field is passed as the message, so a record that sizes its reads
        // from msg.length uses that object's length.
        payload.read(writer, bs);
        return true;
    }
}
