/*
 * Defines one MixerModel variant. It reports itself unavailable, sorts at 25, has id 5, and
 * supplies 24 mix channel keys, a follow-solo profile, three options and a single preset handler.
 * It connects through a ConsoleConnector built with code 25, and its name, icon, type and option
 * labels come from encoded strings.
 */
package blob.profile3;

import blob.ju.MixerConnection;
import blob.handlers.DataFactory;
import blob.descriptor.Descriptor;
import blob.devson.DevsonObject;
import blob.d5.Holder;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.mixerdefs.VariantPreset;
import blob.modes.FollowSoloMode;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;
import blob.yamaha.ConsoleConnector;

import java.util.Arrays;
import java.util.List;

public final class MixerProfile extends MixerModel {
    public MixerProfile() {
        super(StringDecoder.decode(-57632084076752L));
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final int getSortOrder() {
        return 25;
    }

    @Override
    public final String getIcon() {
        return StringDecoder.decode(-57644968978640L);
    }

    @Override
    public final Descriptor getProfile() {
        return new FollowSoloMode();
    }

    @Override
    public final String getType() {
        return StringDecoder.decode(-57726573357264L);
    }

    @Override
    public final Holder<String>[] getParamKeys() {
        return DataFactory.createMixChannels(24);
    }

    @Override
    public final NetworkMixerClient createController(DevsonObject devsonObject, MixerConnection mixerConnection) {
        // The MixerConnection argument is not used; only code 25 and the given object reach the
        // connector.
        return new ConsoleConnector(25, devsonObject);
    }

    @Override
    public final Binding[] getHandlers(int i) {
        // One handler, built from the owner, the given index and 3.
        return new Binding[]{new VariantPreset(this.owner, i, 3)};
    }

    @Override
    public final List<Option> getOptions() {
        // Three options with values 0, 1 and 2.
        return Arrays.asList(new Option[]{new Option(StringDecoder.decode(-57675033749712L), 0), new Option(StringDecoder.decode(-57692213618896L), 1), new Option(StringDecoder.decode(-57709393488080L), 2)});
    }

    @Override
    public final VersionFormat parseValue(String str) {
        // Drops the first character before parsing, so "x1.4" passes "1.4"; an empty string throws
        // StringIndexOutOfBoundsException from substring(1).
        return Version.parse(2, 10, str.substring(1));
    }

    @Override
    public final int getId() {
        return 5;
    }
}
