/*
 * Session model that supplies its model, session state, strip factory, cache and state processor.
 * createModel and createSessionState each return their own new SynthDescriptor(0), so the two are
 * separate objects. The strip factory is a RemoteView filled by initChannels. Control changes go
 * to a StateUpdater bound to this session.
 */
package blob.mixer12;

import blob.net.Binding;
import blob.control.ControlSink;
import blob.mixer6.MixerModel;
import blob.siseries.InstructionDecoder;
import blob.siexp.SiExp2Device;
import blob.mixer.ModuleFactory;
import blob.ju.MixerConnection;
import blob.session3.SessionModel;
import blob.dynamicsstate.StateUpdater;
import blob.strips4.ChannelStrip;
import blob.strips4.StripProvider;
import blob.models.SynthDescriptor;
import blob.util2.Supplier.Mapper;
import blob.dca2.RemoteView;

/** Session model that builds remote strip views. */
public final class MixerTrack extends SessionModel {

    @Override public final MixerModel createModel() {
        return new SynthDescriptor(0);
    }

    @Override public final StripProvider createStripFactory(
            MixerConnection service) {
        // As in MixerBusTrack, initChannels fills the RemoteView before it is returned.
        var output = new RemoteView(this, service);
        initChannels(output);
        return output;
    }

    @Override public final Mapper<InstructionDecoder,
            ChannelStrip<?>> createCache() {
        // This cache is a ModuleFactory built with 20, whereas MixerBusTrack uses a SourceFactory
        // built with 25.
        return new ModuleFactory(20);
    }

    @Override public final SiExp2Device createSessionState() {
        return new SynthDescriptor(0);
    }

    /**
     * Each call builds a new StateUpdater tied to this session model.
     */
    @Override public final ControlSink createProcessor() {
        return new StateUpdater(this);
    }

    public MixerTrack(Binding view) {
        super(view);
    }

}
