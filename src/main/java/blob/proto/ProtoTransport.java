package blob.proto;

import blob.ahnet2.NodeRegistry;
import blob.drbox.DrBoxDevice;
import blob.drbox.DrBoxStub;
import blob.dungeon.state.DungeonStateView;
import blob.packet.PacketCodec;
import blob.packet4.Packet;
import blob.packet4.PacketVisitor;
import blob.pincode.ByteStream;

/**
 * A DR box's object link. nodes names every object the app talks to; a node's index is its own
 * id and its current value is the box's address for it, -1 until the box has given one. Packets
 * to an object go out from its index (height) to its address (width), through the device in
 * serviceListener. Service 0 replies of type 2 carry the address of the object they are for
 * (width) in the first payload bytes, read with the packet's codec.
 */
public final class ProtoTransport {

    /** Type of the request to service 0 for an object's address, answered by type 2. */
    public static final int REQUEST_OBJECT_ID = 1;

    /**
     * Types of the subscribe and unsubscribe requests to an object; the box echoes them, and
     * ConsoleMessageHandler ignores 8 and 9 for every object.
     */
    public static final int SUBSCRIBE = 8, UNSUBSCRIBE = 9;

    public final NodeRegistry nodes = new NodeRegistry();

    /** The device whose links carry the packets; it sets itself here. */
    public DrBoxDevice serviceListener;

    /** Sees every service 0 reply while a sync runs; null otherwise. */
    public PacketVisitor visitor;

    /**
     * Sends the packet to the node, addressed as ParameterSender.sendParameter addresses it.
     */
    public void transmit(Packet packet, DungeonStateView node) {
        packet.height = node.getIndex();
        packet.width = node.getCurrent();
        serviceListener.sendPacket(packet);
    }

    /**
     * The box's address of the node; a node it has given none yet can't be reached.
     */
    public int addressOf(DungeonStateView node) throws DrBoxStub {
        int address = node.getCurrent();
        if (address < 0) {
            throw new DrBoxStub();
        }
        return address;
    }

    /**
     * Takes a service 0 reply of type 2: the node whose index is the packet's width gets the
     * address from the first payload bytes (two with the short codec, four with the prefix codec).
     */
    public void onPacket(Packet packet) {
        DungeonStateView node = nodes.findById(packet.width);
        if (node != null) {
            node.setCurrent(packet.codec.readLength(packet));
        }
        PacketVisitor visitor = this.visitor;
        if (visitor != null) {
            visitor.visit(packet, packet.width, packet.type);
        }
    }

    /**
     * Starts a session: every address of the last one is dropped, and the address of the box's
     * own object is asked for, which HandshakeSequence waits for in state 1.
     */
    public void begin(DungeonStateView context) {
        for (Object node : nodes.nodesByName.values()) {
            ((DungeonStateView) node).setCurrent(-1);
        }
        requestObjectId(context);
    }

    /**
     * Asks service 0 for the node's address by its label, sent as ParameterSender sends a string;
     * the type 2 reply comes back to the node's index through onPacket.
     */
    public void requestObjectId(DungeonStateView node) {
        byte[] name = node.getLabel().getBytes();
        byte[] payload = new byte[name.length + 1];
        System.arraycopy(name, 0, payload, 0, name.length);
        send(node.getIndex(), 0, REQUEST_OBJECT_ID, payload);
    }

    /**
     * Asks the box to send the values of types from to to of the object at address to index:
     * periodic for values it repeats (meters), immediate for the current values at once.
     */
    public void subscribe(int index, int address, int from, int to, boolean periodic, boolean immediate) {
        send(index, address, SUBSCRIBE, range(from, to, (periodic ? 1 : 0) | (immediate ? 2 : 0)));
    }

    public void subscribeRange(int index, int address, int from, int to, boolean periodic, boolean immediate) {
        subscribe(index, address, from, to, periodic, immediate);
    }

    public void subscribe(DungeonStateView node, int type, boolean periodic, boolean immediate) throws DrBoxStub {
        subscribe(node.getIndex(), addressOf(node), type, type, periodic, immediate);
    }

    /**
     * Stops the values of types from to to of the node; a node without an address has none.
     */
    public void unsubscribe(DungeonStateView node, int from, int to) {
        if (node.getCurrent() >= 0) {
            send(node.getIndex(), node.getCurrent(), UNSUBSCRIBE, range(from, to, 0));
        }
    }

    /**
     * The types from and to as wide as the codec's header fields, then one flags byte.
     */
    private byte[] range(int from, int to, int flags) {
        PacketCodec codec = serviceListener.parser.codec;
        ByteStream payload = new ByteStream(2 * codec.lengthFieldSize() + 1);
        codec.writeLength(from, payload);
        codec.writeLength(to, payload);
        payload.writeByte((byte) flags);
        return payload.data;
    }

    private void send(int index, int address, int type, byte[] payload) {
        Packet packet = new Packet();
        packet.height = index;
        packet.width = address;
        packet.type = type;
        packet.payload = payload;
        serviceListener.sendPacket(packet);
    }
}
