package blob.modulemeta;

import blob.network.Server;
import blob.handlers.DataFactory;
import blob.modela.ModeSpec;
import blob.modelb.VariantSpec;
import blob.console.routing.RoutingBase;
import blob.d5.Holder;
import blob.devson.DevsonObject;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.mixers.UnsupportedModelException;
import blob.mixerdefs.VariantPreset;
import blob.ju.MixerConnection;
import blob.siseries.ModelCodeResolver;
import blob.plugin3.PluginVariant;
import blob.mixsession.MixerBase;
import blob.net.Binding;
import blob.net.Endpoint;
import blob.network2.NetworkMixerClient;
import blob.descriptor.Descriptor;
import blob.modes.FollowSoloMode;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;
import blob.remote.RemoteServerBase;

import java.util.Arrays;
import java.util.List;

/**
 * Module descriptor
 */
public final class ModuleDescriptor extends MixerModel {
    static {
        StringDecoder.decode(-45739319634128L);
        StringDecoder.decode(-45786564274384L);
        StringDecoder.decode(-45846693816528L);
        StringDecoder.decode(-45902528391376L);
        StringDecoder.decode(-45945478064336L);
        StringDecoder.decode(-46009902573776L);
    }

    public ModuleDescriptor() {
        super(StringDecoder.decode(-45335592708304L));
    }

    @Override
    public final int getId() {
        return 2;
    }

    /**
     * Default icon
     */
    @Override
    public final String getIcon() {
        return StringDecoder.decode(-45348477610192L);
    }

    @Override
    public final Descriptor getProfile() {
        return new FollowSoloMode();
    }

    @Override
    public final String getType() {
        return StringDecoder.decode(-45704959895760L);
    }

    /**
     * Create the default label source.
     */
    @Override
    public final Holder<String>[] getParamKeys() {
        // Label sources for 14 mix channels.
        return DataFactory.createMixChannels(14);
    }

    /**
     * Creates the client; the configured port is clamped to 1..65534.
     */
    @Override
    public final NetworkMixerClient createController(final DevsonObject conf, final MixerConnection en) {
        final RemoteServerBase srv = new ModelCodeResolver(conf);
        // 1337 is the default argument for the port lookup.
        final int nport = conf.getInt(1337, StringDecoder.decode(-45374247413968L));
        final Server hub = srv.server;
        // Clamped to 1..65534: 0 becomes 1, 70000 becomes 65534 and 1337 stays 1337.
        hub.port = Math.max(Math.min(nport, 65534), 1);
        return srv;
    }

    /**
     * Bindings for the given mode.
     */
    @Override
    public final Binding[] getHandlers(final int channelId) {
        // Ids 0 to 4 each get one binding, matching the option values in getOptions; any other id
        // gets an empty array.
        if (1 == channelId)
            return new Binding[]{new ModeSpec(owner, channelId, 1)};
        if (2 == channelId)
            return new Binding[]{new VariantPreset(owner, channelId, 1)};
        if (4 == channelId)
            return new Binding[]{new VariantSpec(owner, channelId, 1)};
        if (3 == channelId)
            return new Binding[]{new RoutingBase(owner, channelId, 1)};
        // Id 0 is the only one built with 2 as the last argument; the others use 1.
        if (0 == channelId)
            return new Binding[]{new PluginVariant(owner, channelId, 2)};
        return new Binding[0];
    }

    @Override
    public final MixerBase<?> decode(final Endpoint addr) throws UnsupportedModelException {
        // An id without a handler throws UnsupportedModelException carrying the address label
        // instead of returning null.
        final Binding h = getHandler(addr.channelId);
        if (null == h)
            throw new UnsupportedModelException(addr.label, this);
        return h.getDescriptor();
    }

    /**
     * Selectable model options.
     */
    @Override
    public final List<Option> getOptions() {
        // The option values 2, 1, 3, 4, 0 are the channel ids getHandlers accepts.
        return Arrays.asList(
                new Option(StringDecoder.decode(-45434376956112L), 2),
                new Option(StringDecoder.decode(-45490211530960L), 1),
                new Option(StringDecoder.decode(-45550341073104L), 3),
                new Option(StringDecoder.decode(-45593290746064L), 4),
                new Option(StringDecoder.decode(-45657715255504L), 0)
        );
    }

    /**
     * Parses a version string after a substitution in it.
     */
    @Override
    public final VersionFormat parseValue(final String version) {
        // The substitution runs before parsing, so the parser sees the replaced form.
        return Version.parse(5, 10, version.replace(StringDecoder.decode(-45421492054224L), StringDecoder.decode(-45430081988816L)));
    }

    @Override
    public final int getSortOrder() {
        return 13;
    }
}
