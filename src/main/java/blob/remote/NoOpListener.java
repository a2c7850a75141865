package blob.remote;

import blob.net3.PacketListener;

import java.net.InetAddress;

/**
 * Discards every packet. It serves as the UDP listener until a connection installs itself in its
 * place.
 */
public final class NoOpListener implements PacketListener {

    @Override
    public final void onReceive(byte[] buf, int len, InetAddress src, int port) {

    }

    @Override
    public final void onClosed() {

    }
}
