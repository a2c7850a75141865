/*
 * Connection factory for one console model: it accepts only the exact model string it compares
 * against, maps that string to model index 0 and any other to -1, and opens each session as a
 * PacketRegistrar in variant 0.
 */
package blob.gld;

import blob.ahnet2.ConsoleConnection;
import blob.connection3.AbstractConnection;
import blob.drbox.DrBoxDevice;
import blob.devson.DevsonObject;
import blob.net2.UdpListener;

public final class GldProtocolFactory
extends ConsoleConnection {
    @Override
    public final AbstractConnection<?, ?> createSession() {
        return new PacketRegistrar(this.device, 0);
    }

    @Override
    public final boolean isSupportedModel(String string) {
        return string.equals("GLD");
    }

    @Override
    public final int modelIndex(String string) {
        return string.equals("GLD") ? 0 : -1;
    }

    public GldProtocolFactory(DevsonObject devsonObject, UdpListener udpListener, DrBoxDevice drBoxDevice) {
        super(devsonObject, udpListener, drBoxDevice);
    }
}
