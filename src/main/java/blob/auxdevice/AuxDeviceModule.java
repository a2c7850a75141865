/*
 * Describes one mixer model to the rest of the program. It has a fixed id of 3 and a sort order of
 * 9, a new FollowSoloMode profile on each call, and decoded strings for its name, icon and type.
 * Its parameter keys come from DataFactory.createMixChannels(14). It uses a DeviceConnector as its
 * network client. Each settings page gets at most one handler binding, and each binding receives
 * this model's owner and the page number. Version text is parsed by Version.parse with the
 * arguments 3 and 10.
 */
package blob.auxdevice;

import blob.handlers.DataFactory;
import blob.descriptor.Descriptor;
import blob.deviceclient.DeviceConnector;
import blob.devson.DevsonObject;
import blob.d5.Holder;
import blob.ju.MixerConnection;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.mixerdefs.VariantPreset;
import blob.profile.ChannelProvider;
import blob.profile.LayoutProvider;
import blob.routing23.RoutingBase;
import blob.modes.FollowSoloMode;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

public final class AuxDeviceModule extends MixerModel {

    // The decoded values are discarded.
    static {
        StringDecoder.decode(-30268847433936L);
        StringDecoder.decode(-30294617237712L);
        StringDecoder.decode(-30324682008784L);
        StringDecoder.decode(-30350451812560L);
        StringDecoder.decode(-30376221616336L);
        StringDecoder.decode(-30406286387408L);
    }

    public AuxDeviceModule() {
        super(StringDecoder.decode(-30032624232656L));
    }

    @Override
    public final int getId() {
        return 3;
    }

    @Override
    public final int getSortOrder() {
        return 9;
    }

    @Override
    public final Descriptor getProfile() {
        return new FollowSoloMode();
    }

    @Override
    public final String getIcon() {
        return StringDecoder.decode(-30045509134544L);
    }

    @Override
    public final String getType() {
        return StringDecoder.decode(-30255962532048L);
    }

    @Override
    public final Holder<String>[] getParamKeys() {
        // A new key array is built on each call, so callers can hold their own copy without
        // sharing it.
        return DataFactory.createMixChannels(14);
    }

    @Override
    public final NetworkMixerClient createController(DevsonObject devson, MixerConnection connection) {
        // The connection argument is not used; the devson object and this model reach the client.
        return new DeviceConnector(devson, this);
    }

    @Override
    public final Binding[] getHandlers(int page) {
        // Pages 0 and 1 get a ChannelProvider with 4. Page 2 gets a LayoutProvider, pages 3 and 4
        // get a VariantPreset, and page 5 gets a RoutingBase, each of these three with 2. Any
        // other page, for example 6 or -1, gets an empty array, never null, so callers can loop
        // over it without a check.
        if(5 == page) return new Binding[] { new RoutingBase(this.owner, page, 2) };
        if(page == 0 || 1 == page) return new Binding[] { new ChannelProvider(this.owner, page, 4) };
        if(2 == page) return new Binding[] { new LayoutProvider(this.owner, page, 2) };
        if(3 == page || 4 == page) return new Binding[] { new VariantPreset(this.owner, page, 2) };
        return new Binding[0];
    }

    @Override
    public final VersionFormat parseValue(String text) {
        return Version.parse(3, 10, text);
    }

    @Override
    public final List<Option> getOptions() {
        // The option values are listed out of order (1, 0, 4, 3, 2, 5), so an option's position is
        // not its value. Arrays.asList returns a fixed-size list, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(new Option[] {
                new Option(StringDecoder.decode(-30088458807504L), 1),
                new Option(StringDecoder.decode(-30118523578576L), 0),
                new Option(StringDecoder.decode(-30144293382352L), 4),
                new Option(StringDecoder.decode(-30174358153424L), 3),
                new Option(StringDecoder.decode(-30200127957200L), 2),
                new Option(StringDecoder.decode(-30225897760976L), 5)
        });
    }

}
