/*
 * Session model that supplies the factories a session needs. createSessionState and createModel
 * each return a new SynthDescriptor(1) per call, so the two are separate objects.
 * createStripFactory builds a RemoteView over the connection and runs initChannels on it before
 * returning it. The cache, playback state and scene processor come from ThemeSupport, IndexLabel
 * and a SceneDumpParser bound to this model.
 */
package blob.mixerapp;

import blob.common2.CommonUtil;
import blob.ju.MixerConnection;
import blob.control.ControlSink;
import blob.dca2.RemoteView;
import blob.siseries.InstructionDecoder;
import blob.siexp.SiExp2Device;
import blob.expr.IndexLabel;
import blob.items.ThemeSupport;
import blob.mixer6.MixerModel;
import blob.session3.SessionModel;
import blob.net.Binding;
import blob.scene5.SceneDumpParser;
import blob.strips4.ChannelStrip;
import blob.strips4.StripProvider;
import blob.util2.Supplier;
import blob.models.SynthDescriptor;

public class MixerApplication extends SessionModel {

    @Override
    public final SiExp2Device createSessionState() {
        return new SynthDescriptor(1);
    }

    @Override
    public StripProvider createStripFactory(MixerConnection connection) {
        RemoteView view = new RemoteView(this, connection);
        // Channels are set up before the view is returned, so callers receive it already
        // populated.
        initChannels(view);
        return view;
    }

    @Override
    public Supplier.Mapper<InstructionDecoder, ChannelStrip<?>> createCache() {
        return new ThemeSupport(24);
    }

    @Override
    public final CommonUtil createPlaybackState() {
        return new IndexLabel();
    }

    @Override
    public final MixerModel createModel() {
        return new SynthDescriptor(1);
    }

    @Override
    public final ControlSink createProcessor() {
        return new SceneDumpParser(this);
    }

    public MixerApplication(Binding parent) {
        super(parent);
    }
}
