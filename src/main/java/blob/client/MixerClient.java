package blob.client;

import blob.ahnet2.ConsoleConnection;
import blob.channels.ViewHandler;
import blob.connection3.AbstractConnection;
import blob.devson.DevsonObject;
import blob.drbox.DrBoxDevice;
import blob.net2.UdpListener;

/**
 * Connection of the console whose box reports a version starting "TLD" (ConsoleConnection names it
 * dLive). Its box speaks the Avantis configuration exchange (dlive2.DLiveSimpleSpec extends
 * AhnetConfigCodec) and its node builder extends the Avantis one, so each session gets a
 * ViewHandler over the device, as AvantisModule does.
 */
public final class MixerClient extends ConsoleConnection {

    public MixerClient(DevsonObject settings, UdpListener listener, DrBoxDevice device) {
        super(settings, listener, device);
    }

    @Override
    public final boolean isSupportedModel(String id) {
        // Exact, case-sensitive match on the name ConsoleConnection gives "TLD" versions.
        return id.equals("dLive");
    }

    @Override
    public final int modelIndex(String models) {
        // "dLive" is the only model, at index 0; anything else gives -1.
        return models.equals("dLive") ? 0 : -1;
    }

    @Override
    public final AbstractConnection<?, ?> createSession() {
        return new ViewHandler(this.device);
    }
}
