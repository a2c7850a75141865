/*
 * Describes a mixer model with the fixed id 12 and sort order 30, whose name, icon, type, option
 * labels and version separator are decoded through StringDecoder. It supplies a SocketConnection
 * controller built from the device object, a single VariantChain handler per index, three options
 * valued 0 to 2, and a version parser.
 */
package blob.plugin;

import blob.chains.VariantChain;
import blob.ju.MixerConnection;
import blob.devson.DevsonObject;
import blob.display.SocketConnection;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.descriptor.Descriptor;
import blob.d5.Holder;
import blob.modes.FollowSoloMode;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

public final class UltimaMultiBandPlugin
extends MixerModel
{
    static
    {
        StringDecoder.decode(-29882300377296L);
        StringDecoder.decode(-29920955082960L);
        StringDecoder.decode(-29963904755920L);
    }


    @Override
    public final int getId()
    {
        return 12;
    }


    @Override
    public final int getSortOrder()
    {
        return 30;
    }


    public UltimaMultiBandPlugin()
    {
        super(StringDecoder.decode(-29689026848976L));
    }


    @Override
    public final String getIcon()
    {
        return StringDecoder.decode(-29860825540816L);
    }


    @Override
    public final Descriptor getProfile()
    {
        // A new FollowSoloMode is created on every call.
        return new FollowSoloMode();
    }


    @Override
    public final String getType()
    {
        return StringDecoder.decode(-29843645671632L);
    }


    @Override
    public final Holder<String>[] getParamKeys()
    {
        return new Holder[0];
    }


    @Override
    public final NetworkMixerClient createController(final DevsonObject devson, final MixerConnection connection)
    {
        // Only devson is used; the connection argument is not passed on.
        return new SocketConnection(devson);
    }


    @Override
    public final Binding[] getHandlers(final int index)
    {
        // Returns a one-element array; the chain receives the owner, the requested index and the
        // constant 1.
        return new Binding[] {new VariantChain(owner, index, 1)};
    }


    @Override
    public final List<Option> getOptions()
    {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove options,
        // although set is allowed.
        final var list = Arrays.asList(new Option[]
                       {
                                   new Option(StringDecoder.decode(-29723386587344L), 0),
                                   new Option(StringDecoder.decode(-29762041293008L), 1),
                                   new Option(StringDecoder.decode(-29804990965968L), 2)
                       });
        return list;
    }


    @Override
    public final VersionFormat parseValue(final String s)
    {
        // If the separator is absent, indexOf returns −1 and the +1 makes the substring start at
        // 0, so the whole string is parsed.
        final var substring = s.substring(s.indexOf(StringDecoder.decode(-29714796652752L)) + 1);
        final var version = Version.parse(3, 10, substring);
        return version;
    }
}
