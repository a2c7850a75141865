/*
 * Action that ends selecting on a SelectableGrid for kind 0, and for any other kind sends a fresh
 * type-6 Packet to a DeviceSession.
 */
package blob.presetgrid;

import blob.util2.Action;
import blob.link.DeviceSession;
import blob.link.Packet;

public final class Trigger implements Action {

    public final Object target;
    public final int kind;

    public Trigger(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void execute() {

        switch (kind) {
            default:
                DeviceSession session = (DeviceSession) target;
                // A new packet is built and encoded on every call.
                Packet packet = new Packet(0);
                packet.type = 6;
                session.sendBytes(packet.encode());
                break;
            case 0:
                ((SelectableGrid) target).selecting = false;
                break;
        }
    }
}
