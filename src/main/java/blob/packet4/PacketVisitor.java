package blob.packet4;

/**
 * Receives each decoded packet together with its width and type.
 */
public interface PacketVisitor {
    void visit(Packet packet, int width, int type);
}
