/*
 * Describes another mixer model with a fixed name, type and icon, sort order 14 and id 5. It
 * offers two options valued 0 and 1 and six mix channel parameter keys. Before a version string is
 * parsed with 2 and 10, one decoded substring in it is replaced by another. createController sets
 * a boolean flag in the settings when the connection is valid, then passes the settings to a
 * MulticastDeviceDiscovery. getHandlers pairs a ChannelModule with a SplitLayoutSource that share
 * the owner and buffer size.
 */
package blob.layout3;

import blob.al.ChannelModule;
import blob.ju.MixerConnection;
import blob.handlers.DataFactory;
import blob.devson.DevsonObject;
import blob.discovery3.MulticastDeviceDiscovery;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.descriptor.Descriptor;
import blob.modes.FollowSoloMode;
import blob.strings.StringDecoder;
import blob.d5.Holder;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

public final class ChannelModeDefinition extends MixerModel {
    static {
        // Four decoded strings are computed when the class loads, and their results are discarded.
        StringDecoder.decode(-57919846885584L);
        StringDecoder.decode(-57962796558544L);
        StringDecoder.decode(-57975681460432L);
        StringDecoder.decode(-57992861329616L);
    }

    public ChannelModeDefinition() {
        super(StringDecoder.decode(-57760933095632L));
    }

    @Override
    public final String getType() {
        return StringDecoder.decode(-57876897212624L);
    }

    @Override
    public final int getSortOrder() {
        return 14;
    }

    @Override
    public final String getIcon() {
        return StringDecoder.decode(-57778112964816L);
    }

    @Override
    public final VersionFormat parseValue(String value) {
        return Version.parse(2, 10, value.replace(StringDecoder.decode(-57825357605072L), StringDecoder.decode(-57833947539664L)));
    }

    @Override
    public final Descriptor getProfile() {
        return new FollowSoloMode();
    }

    @Override
    public final List<Option> getOptions() {
        return Arrays.asList(new Option(StringDecoder.decode(-57838242506960L), 0), new Option(StringDecoder.decode(-57855422376144L), 1));
    }

    @Override
    public final Holder<String>[] getParamKeys() {
        return DataFactory.createMixChannels(6);
    }

    @Override
    public final NetworkMixerClient createController(DevsonObject settings, MixerConnection connection) {
        // An invalid connection leaves the settings unchanged; false is never written.
        if (connection.valid) {
            settings.putBoolean(StringDecoder.decode(-57812472703184L), true);
        }
        return new MulticastDeviceDiscovery(settings);
    }

    @Override
    public final Binding[] getHandlers(int bufferSize) {
        // Only -1 yields no handlers; every other value, 0 included, builds both modules.
        if (bufferSize == -1) {
            return new Binding[]{};
        }
        ChannelModule channelModule = new ChannelModule(this.owner, bufferSize);
        Binding syncModule = new SplitLayoutSource(this.owner, bufferSize);
        // Only the second module gets the "amm" flag, which is set to true.
        syncModule.settings.putBoolean("amm", true);
        return new Binding[]{channelModule, syncModule};
    }

    @Override
    public final int getId() {
        return 5;
    }
}
