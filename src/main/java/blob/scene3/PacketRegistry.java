/*
 * Maps packet type ids to the subtype/version byte pair and the record supplier that describe
 * them, and builds outgoing packets from that table. create scans the entries in insertion order
 * and takes the first one with a matching typeId. It fills a packet obtained from that entry's
 * codec with the pair and a fresh record tagged with the id, or returns null when no entry
 * matches. TypedPacket.read uses the same entries in the opposite direction, matching on the byte
 * pair.
 */
package blob.scene3;

import blob.router.MessageRouter;
import blob.util2.Supplier;
import java.util.ArrayList;

public final class PacketRegistry {
    public static final class Entry {
        public final int typeId;
        public final byte major, minor;
        public final Supplier<Record> supplier;
        public final MessageRouter codec;

        public Entry(int typeId, byte major, byte minor, Supplier<Record> supplier, MessageRouter codec) {
            this.typeId = typeId;
            this.major = major;
            this.minor = minor;
            this.codec = codec;
            this.supplier = supplier;
        }
    }

    public final ArrayList<Entry> entries = new ArrayList<>();
    public final MessageRouter factory;

    public PacketRegistry(MessageRouter factory) {
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public final <T extends Record> TypedPacket<T> create(int packetKind) {
        for(Entry e : entries) {
            if(e.typeId == packetKind) {
                TypedPacket<T> pkt = (TypedPacket<T>)e.codec.findByAddress(0x04);
                pkt.subtype = e.major;
                pkt.version = e.minor;
                Record rec = e.supplier.get();
                rec.recordId = e.typeId;
                pkt.payload = (T)rec;
                return pkt;
            }
        }
        return null;
    }
}
