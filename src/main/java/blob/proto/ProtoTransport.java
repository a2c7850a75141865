package blob.proto;

import blob.ahnet2.NodeRegistry;
import blob.drbox.DrBoxDevice;
import blob.drbox.DrBoxStub;
import blob.dungeon.state.DungeonStateView;
import blob.packet4.Packet;
import blob.packet4.PacketVisitor;

/**
 * A DR box's object link. nodes names every object the app talks to; a node's index is its own
 * id and its current value is the box's address for it, -1 until the box has given one. Packets
 * to an object go out from its index (height) to its address (width), through the device in
 * serviceListener. Service 0 replies of type 2 carry the address of the object they are for
 * (width) in the first payload bytes, read with the packet's codec.
 */
public final class ProtoTransport {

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
}
