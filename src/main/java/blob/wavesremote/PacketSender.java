package blob.wavesremote;

import blob.util2.Action;
import blob.net3.TcpTransport;

/**
 * Periodically sends a keep-alive packet to the connected device
 * over the TCP connection.
 */
public final class PacketSender implements Action {
    public final WavesRemoteClient controller;

    public PacketSender(WavesRemoteClient controller) {
        this.controller = controller;
    }

    /**
     * Sends the keep-alive packet to the connected device.
     * No-op if no TCP connection is currently active.
     */
    @Override
    public final void execute() {
        WavesRemoteClient controller = this.controller;

        TcpTransport connection = controller.connection;
        if (connection == null) return;

        connection.send(controller.keepAliveBytes);
    }
}
