/*
 * Application model that supplies remote strip views and a strip cache. createStripFactory builds
 * a RemoteView over the given connection and fills it through initChannels before returning it.
 * createCache returns a SourceFactory built with 25.
 */
package blob.mixer12;

import blob.mixerapp.MixerApplication;
import blob.net.Binding;
import blob.siseries.InstructionDecoder;
import blob.ju.MixerConnection;
import blob.handlers.SourceFactory;
import blob.strips4.ChannelStrip;
import blob.strips4.StripProvider;
import blob.util2.Supplier.Mapper;
import blob.dca2.RemoteView;

/** Application model that builds remote strip views. */
public final class MixerBusTrack extends MixerApplication {

    @Override public final StripProvider createStripFactory(
            MixerConnection service) {
        // initChannels runs on the view before it is returned, so callers receive it already
        // populated.
        var output = new RemoteView(this, service);
        initChannels(output);
        return output;
    }

    @Override public final Mapper<InstructionDecoder,
            ChannelStrip<?>> createCache() {
        return new SourceFactory(25);
    }

    public MixerBusTrack(Binding object) {
        super(object);
    }

}
