package blob.xb;

import blob.ahnet2.ConsoleConnection;
import blob.connection3.AbstractConnection;
import blob.devson.DevsonObject;
import blob.drbox.DrBoxDevice;
import blob.gld.PacketRegistrar;
import blob.mixers.Option;
import blob.module4.SceneModule;
import blob.net2.UdpListener;

/**
 * Connection of the stagebox console (module4.SceneModule), whose box reports a version starting
 * "iDR" and speaks the 32768 code range (channel17.DeviceConfig). Each session is a PacketRegistrar
 * of variant 1 over the same device, which subscribes that range.
 */
public final class ChunkFormatReader extends ConsoleConnection {

    public ChunkFormatReader(DevsonObject settings, UdpListener listener, DrBoxDevice device) {
        super(settings, listener, device);
    }

    /**
     * ConsoleConnection names these boxes by the first word of their "iDR" version string.
     */
    @Override
    public final boolean isSupportedModel(String name) {
        return name.startsWith("iDR");
    }

    /**
     * The value of the SceneModule option whose label equals the name, ignoring case; -1 when none
     * does, or when the name is null.
     */
    @Override
    public final int modelIndex(String name) {
        if (name == null) {
            return -1;
        }
        for (Option option : new SceneModule().getOptions()) {
            if (name.equalsIgnoreCase(option.label)) {
                return option.value;
            }
        }
        return -1;
    }

    @Override
    public final AbstractConnection<?, ?> createSession() {
        return new PacketRegistrar(this.device, 1);
    }
}
