/*
 * Console connection that accepts only the model id Avantis, which it reports as index 0 (any
 * other id gives -1), and opens ViewHandler sessions on its device.
 */
package blob.channels;

import blob.ahnet2.ConsoleConnection;
import blob.connection3.AbstractConnection;
import blob.devson.DevsonObject;
import blob.drbox.DrBoxDevice;
import blob.net2.UdpListener;

public final class AvantisModule extends ConsoleConnection {

    @Override
    public final boolean isSupportedModel(String id) {
        return id.equals("Avantis");
    }

    @Override
    public final int modelIndex(String models) {
        if (models.equals("Avantis"))
            return 0;
        else return -1;
    }

    @Override
    public final AbstractConnection<?, ?> createSession() {
        // Each call creates a new handler bound to this connection's device.
        return new ViewHandler(this.device);
    }


    public AvantisModule(DevsonObject conf, UdpListener net, DrBoxDevice dev) {
        super(conf, net, dev);
    }
}
