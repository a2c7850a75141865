/*
 * Describes one mixer model to the surrounding framework as a set of fixed answers. It gives its
 * sort order, id, icon, type, parameter keys and profile, plus a choice of two options. It builds
 * an EmberDiscovery controller from the device object and a single RoutingBase handler per
 * subtype. It also turns a version string into a VersionFormat. Most methods return a new object
 * on each call and none of them keep state between calls.
 */
package blob.console12;

import blob.d5.Holder;
import blob.ember.EmberDiscovery;
import blob.handlers.DataFactory;
import blob.devson.DevsonObject;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.ju.MixerConnection;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.routing23.RoutingBase;
import blob.descriptor.Descriptor;
import blob.modes.FollowSoloMode;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

public final class GeqPlugin extends MixerModel
{
    public GeqPlugin()
    {
        super(StringDecoder.decode(-47062169561296L));
    }

    @Override
    public final int getSortOrder()
    {
        return 23;
    }

    @Override
    public final String getIcon()
    {
        return StringDecoder.decode(-47242558187728L);
    }

    @Override
    public final Descriptor getProfile()
    {
        // A new FollowSoloMode is built on every call, so callers do not share one profile
        // instance.
        return new FollowSoloMode();
    }

    @Override
    public final String getType()
    {
        return StringDecoder.decode(-47225378318544L);
    }

    @Override
    public final Holder<String>[] getParamKeys()
    {
        // The 22 is passed straight to DataFactory.createMixChannels, which produces this model's
        // parameter key holders.
        return DataFactory.createMixChannels(22);
    }

    @Override
    public final NetworkMixerClient createController(DevsonObject p, MixerConnection mixerConnection)
    {
        // The MixerConnection argument is ignored; the controller is built from the device object
        // alone.
        return new EmberDiscovery(p);
    }

    @Override
    public final Binding[] getHandlers(int subtype)
    {
        // Only one handler exists per subtype; the owner and subtype go to RoutingBase together
        // with a fixed 3.
        return new Binding[]
                {
                        new RoutingBase(owner, subtype, 3)
                };
    }

    @Override
    public final List<Option> getOptions()
    {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove options; the two
        // options carry the values 0 and 1.
        return Arrays.asList(new Option(StringDecoder.decode(-47113709168848L), 0),
                new Option(StringDecoder.decode(-47169543743696L), 1));
    }

    @Override
    public final VersionFormat parseValue(String value)
    {
        // The limit of 2 splits only at the first separator, so anything after it stays in the
        // second token, which is not used.
        String[] tokens = value.split(StringDecoder.decode(-47105119234256L), 2);
        // The first character of the first token is dropped and replaced by "0", so "V4.2" becomes
        // "04.2". An empty input leaves tokens[0] empty, and substring(1) then throws
        // StringIndexOutOfBoundsException.
        return Version.parse(2, 10, "0" + tokens[0].substring(1));
    }

    @Override
    public final int getId()
    {
        return 10;
    }

    static
    {
        StringDecoder.decode(-47268327991504L);
        StringDecoder.decode(-47324162566352L);
    }
}
