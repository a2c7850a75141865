/*
 * Describes one mixer model to the MixerModel framework by returning fixed answers. It reports
 * itself as unavailable, sorts at 26, and offers sixteen mix channels. Its name, icon, type and
 * two option labels come from encoded strings. A controller is a ConsoleConnector built from the
 * same number 26 and the device config, and each handler target gets one ChannelModule.
 */
package blob.devicemodel;

import blob.net.Binding;
import blob.al.ChannelModule;
import blob.yamaha.ConsoleConnector;
import blob.handlers.DataFactory;
import blob.descriptor.Descriptor;
import blob.devson.DevsonObject;
import blob.d5.Holder;
import blob.ju.MixerConnection;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.network2.NetworkMixerClient;
import blob.modes.FollowSoloMode;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

public final class DeviceModule extends MixerModel {

    public DeviceModule() {
        super(StringDecoder.decode(-72492670920912L));
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final int getSortOrder() {
        return 26;
    }

    @Override
    public final String getIcon() {
        return StringDecoder.decode(-72505555822800L);
    }

    @Override
    public final Descriptor getProfile() {
        return new FollowSoloMode();
    }

    @Override
    public final String getType() {
        return StringDecoder.decode(-72569980332240L);
    }

    @Override
    public final Holder<String>[] getParamKeys() {
        return DataFactory.createMixChannels(16);
    }

    @Override
    public final NetworkMixerClient createController(DevsonObject cfg, MixerConnection bank) {
        // Only cfg reaches the connector; the bank argument is not used.
        return new ConsoleConnector(26, cfg);
    }

    @Override
    public final Binding[] getHandlers(int target) {
        // owner is an inherited field, and target passes through unchanged.
        return new Binding[]{new ChannelModule(owner, target, 4)};
    }

    @Override
    public final List<Option> getOptions() {
        // The option values follow list order: 0 for the first label, 1 for the second.
        return Arrays.asList(
                new Option(StringDecoder.decode(-72535620593872L), 0),
                new Option(StringDecoder.decode(-72552800463056L), 1));
    }

    @Override
    public final VersionFormat parseValue(String t) {
        // The first character of t is dropped before parsing, so t must be non-null and non-empty
        // or substring throws; for "x3.1" the parser sees "3.1".
        return Version.parse(2, 10, t.substring(1));
    }

    @Override
    public final int getId() {
        return 5;
    }
}
