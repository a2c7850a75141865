/*
 * Maps message codes and numeric addresses to message builders through one list of handler
 * entries, and passes packet listeners on to a PacketRegistry created around this router. create
 * and findByAddress both scan the list in insertion order and return the first match: create
 * matches on mode and otherwise falls back to a DataMessage, while findByAddress matches on id and
 * otherwise returns null. The constructor registers five defaults first. An entry added later
 * through register therefore only wins when no default already has the same mode or id.
 */
package blob.router;

import blob.binding7.Callback;
import blob.channel.ParamFactory;
import blob.netheader.MultiFactory;
import blob.layer.Log2;
import blob.messages4.DataMessage;
import blob.messages4.Message;
import blob.messages4.MessageBuilder;
import blob.messages4.MessageFactory;
import blob.scene3.PacketRegistry;
import blob.scene3.Record;
import blob.surface.PaflFactory;
import blob.items.ThemeSupport;
import blob.util2.Supplier;

import java.util.ArrayList;

public class MessageRouter implements MessageFactory {
    public final PacketRegistry parser;
    public final ArrayList handlers = new ArrayList();

    public MessageRouter() {
        this.parser = new PacketRegistry(this);
        registerDefaults();
    }

    @Override
    public final Message create(byte code) {
        ArrayList list = this.handlers;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            HandlerEntry handlerEntry = (HandlerEntry) list.get(i);
            byte b = handlerEntry.mode;
            // entries without a mode (-1) are only reachable by address
            if (b != -1 && b == code) {
                // The matched mode byte itself is handed to the mapper. Example: code 2 skips the
                // mode 1 entry and matches the ParamFactory entry, which has id 5 and mode 2.
                return (Message) handlerEntry.factory.get(Byte.valueOf(b));
            }
        }
        return new DataMessage(code);
    }

    public final void register(HandlerEntry handlerEntry) {
        this.handlers.add(handlerEntry);
    }

    public final MessageBuilder findByAddress(int address) {
        ArrayList list = this.handlers;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            HandlerEntry handlerEntry = (HandlerEntry) list.get(i);
            if (handlerEntry.id == address) {
                // An address-only entry passes -1 to its mapper here.
                return handlerEntry.factory.get(Byte.valueOf(handlerEntry.mode));
            }
        }
        return null;
    }

    public final void addListener(int packetId, byte mode1, byte mode2, Supplier<Record> callback) {
        PacketRegistry packetParser = this.parser;
        // Each call appends a new entry; calls for the same packet id are not merged.
        packetParser.entries.add(new PacketRegistry.Entry(packetId, mode1, mode2, callback, packetParser.factory));
    }

    public void registerDefaults() {
        // The five defaults have distinct ids (6, 5, 17, 1, 2) and distinct modes (1, 2, 0, 11,
        // 12), so their order does not change which of them is found.
        HandlerEntry handlerEntry = new HandlerEntry(6, (byte) 1, new MultiFactory(28));
        ArrayList handlers = this.handlers;
        handlers.add(handlerEntry);
        handlers.add(new HandlerEntry(5, (byte) 2, new ParamFactory(26)));
        handlers.add(new HandlerEntry(17, (byte) 0, new ThemeSupport(23)));
        handlers.add(new HandlerEntry(1, (byte) 11, new PaflFactory(22)));
        handlers.add(new HandlerEntry(2, (byte) 12, new Log2(25)));
    }

    public static final class HandlerEntry {
        public final Supplier.Mapper<MessageBuilder, Byte> factory;
        public final int id;
        public final byte mode;

        /**
         * Mode -1 keeps this entry out of create, so only findByAddress can reach it.
         */
        public HandlerEntry(int id, Supplier.Mapper factory) {
            this.id = id;
            this.mode = (byte) -1;
            this.factory = factory;
        }

        public HandlerEntry(int id, byte mode, Supplier.Mapper factory) {
            this.id = id;
            this.mode = mode;
            this.factory = factory;
        }
    }
}
