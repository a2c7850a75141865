/*
 * Mixer model describing one device family. It reports a fixed sort order and id, 24 mix channels,
 * two options and a follow-solo profile, and it builds the network client and channel handlers for
 * a connection. Its text values are produced at run time by StringDecoder from numeric keys.
 */
package blob.effects2;

import blob.d5.Holder;
import blob.ju.MixerConnection;
import blob.handlers.DataFactory;
import blob.descriptor.Descriptor;
import blob.devson.DevsonObject;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.profile.ChannelProvider;
import blob.modes.FollowSoloMode;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;
import blob.yamaha4.YamahaDm5Driver;

import java.util.Arrays;
import java.util.List;

public final class EffectDescriptor extends MixerModel {
    public EffectDescriptor() {
        super(StringDecoder.decode(-65659377952976L));
    }

    @Override
    public final int getSortOrder() {
        return 29;
    }

    @Override
    public final String getIcon() {
        return StringDecoder.decode(-65676557822160L);
    }

    @Override
    public final Descriptor getProfile() {
        return new FollowSoloMode();
    }

    @Override
    public final String getType() {
        return StringDecoder.decode(-65775342069968L);
    }

    @Override
    public final Holder<String>[] getParamKeys() {
        return DataFactory.createMixChannels(24);
    }

    @Override
    public final NetworkMixerClient createController(DevsonObject connection, MixerConnection destination) {
        // The flag is written into the connection object before the driver is built from it, so
        // the driver sees it only for a valid destination.
        if (destination.valid) {
            connection.putBoolean(StringDecoder.decode(-65710917560528L), true);
        }
        return new YamahaDm5Driver(connection);
    }

    @Override
    public final Binding[] getHandlers(int index) {
        // Index -1 yields an empty array; any other index yields one ChannelProvider for the owner
        // with that index.
        return index == -1 ? new Binding[0] : new Binding[]{new ChannelProvider(owner, index, 2)};
    }

    @Override
    public final List<Option> getOptions() {
        return Arrays.asList(
                new Option(StringDecoder.decode(-65736687364304L), 2),
                new Option(StringDecoder.decode(-65753867233488L), 3)
        );
    }

    @Override
    public final VersionFormat parseValue(String version) {
        // One substring is swapped for another before the text is parsed with the fixed arguments
        // 2 and 10.
        version = version.replace(StringDecoder.decode(-65723802462416L), StringDecoder.decode(-65732392397008L));
        return Version.parse(2, 10, version);
    }

    @Override
    public final int getId() {
        return 5;
    }

    static {
        // Decoded once at class load; the results are not kept
        StringDecoder.decode(-65822586710224L);
        StringDecoder.decode(-65869831350480L);
        StringDecoder.decode(-65887011219664L);
    }
}
