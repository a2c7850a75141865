/*
 * Describes one mixer model with a fixed id, sort order, type and icon strings, three numbered
 * options, a version parser, a controller factory and ten parameter keys. getHandlers turns a
 * revision number into a single provider binding, and each of its three bindings is built with
 * variantId 0. getProfile supplies a FollowSoloMode descriptor.
 */
package blob.profile;

import blob.ju.MixerConnection;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.descriptor.Descriptor;
import blob.wing3.WingConnection;
import blob.d5.Holder;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.modes.FollowSoloMode;
import blob.devson.DevsonObject;
import blob.mixer.ModuleFactory;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PluginDescriptor extends MixerModel
{
    static
    {
        StringDecoder.decode(-46203176102096L);
        StringDecoder.decode(-46224650938576L);
        StringDecoder.decode(-46246125775056L);
    }


    public PluginDescriptor()
    {
        super(StringDecoder.decode(-46057147214032L));
    }


    @Override
    public final int getId()
    {
        return 2;
    }


    @Override
    public final int getSortOrder()
    {
        return 12;
    }


    @Override
    public final String getType()
    {
        return StringDecoder.decode(-46190291200208L);
    }


    @Override
    public final String getIcon()
    {
        return StringDecoder.decode(-46070032115920L);
    }


    @Override
    public final List<Option> getOptions()
    {
        return Arrays.asList(new Option(StringDecoder.decode(-46104391854288L), 0), new Option(StringDecoder.decode(-46125866690768L), 1), new Option(StringDecoder.decode(-46147341527248L), 2));
    }


    @Override
    public final VersionFormat parseValue(String version)
    {
        // The version text is split on the decoded separator, and only the piece before the first
        // match goes to Version.parse, so any suffix after it is ignored.
        return Version.parse(2, 10, version.split(StringDecoder.decode(-46095801919696L))[0]);
    }


    @Override
    public final NetworkMixerClient createController(DevsonObject store, MixerConnection cache)
    {
        // The connection is created from the store alone.
        return new WingConnection(store);
    }


    @Override
    public final Holder<String>[] getParamKeys()
    {
        // The loop test increments i, so the body sees i from 1 to 10 and id from 0 to 9: the
        // holder coded 0 has its name built with 1, and so on up to code 9 with 10.
        int i = 0;

        List<Holder<String>> l = new ArrayList<Holder<String>>();

        while (i++ < 10)
        {
            int id = i - 1;

            l.add(Holder.withCode(id, ModuleFactory.appendLongAndInt(-46168816363728L, new StringBuilder(), i)));
        }

        return l.toArray(new Holder[0]);
    }


    @Override
    public final Binding[] getHandlers(int revision)
    {
        // Revision 2 selects ShapeProvider, 1 selects ChannelProvider and 0 selects
        // LayoutProvider. With variantId 0 these yield MixerEngine, ExtendedMixerEngine and
        // StandardMixerEngine descriptors respectively. Any other revision, negatives included,
        // gets an empty array rather than null.
        if (2 == revision)
        {
            return new Binding[]{ new ShapeProvider(this.owner, revision, 0) };
        }
        else if (1 == revision)
        {
            return new Binding[]{ new ChannelProvider(this.owner, revision, 0) };
        }
        else if (0 == revision)
        {
            return new Binding[]{ new LayoutProvider(this.owner, revision, 0) };
        }
        else
        {
            return new Binding[0];
        }
    }


    @Override
    public final Descriptor getProfile()
    {
        return new FollowSoloMode();
    }
}
