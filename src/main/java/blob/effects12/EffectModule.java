/*
 * Mixer model definition with fixed answers: sort order 19, id 7, 32 mix channel keys from
 * DataFactory, and three labelled options valued 0, 1 and 2. Its text values come from
 * StringDecoder on every call and are not cached. Controllers are built as a DeviceDiscovery from
 * the device object alone, without using the connection argument. Each handler index gets a single
 * PluginVariant, and version strings are parsed through Version.parse with the fixed arguments 3
 * and 10.
 */
package blob.effects12;

import blob.d5.Holder;
import blob.ju.MixerConnection;
import blob.descriptor.Descriptor;
import blob.devson.DevsonObject;
import blob.discovery2.DeviceDiscovery;
import blob.handlers.DataFactory;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.plugin3.PluginVariant;
import blob.modes.FollowSoloMode;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

public final class EffectModule extends MixerModel {

    @Override
    public final int getSortOrder()
    {
        return 19;
    }

    @Override
    public final String getIcon()
    {
        return StringDecoder.decode(-41186654300368L);
    }

    @Override
    public final Descriptor getProfile()
    {
        // A new FollowSoloMode is created on every call.
        return new FollowSoloMode();
    }

    @Override
    public final String getType() {
        return StringDecoder.decode(-41367042926800L);
    }

    @Override
    public final Holder<String>[] getParamKeys() {
        return DataFactory.createMixChannels(32);
    }

    @Override
    public final NetworkMixerClient createController(DevsonObject devson, MixerConnection connection) {
        return new DeviceDiscovery(devson);
    }

    @Override
    public final Binding[] getHandlers(int i) {
        // The array holds one binding, built from owner, the given index and the constant 1.
        return new Binding[]{new PluginVariant(owner, i, 1)};
    }

    @Override
    public final List<Option> getOptions() {
        return Arrays.asList(new Option(StringDecoder.decode(-41216719071440L), 0), new Option(StringDecoder.decode(-41263963711696L), 1), new Option(StringDecoder.decode(-41315503319248L), 2));
    }

    @Override
    public final VersionFormat parseValue(String str) {
        return Version.parse(3, 10, str);
    }

    @Override
    public final int getId() {
        return 7;
    }

    public EffectModule() {
        // The model's name is decoded once and passed to the MixerModel constructor.
        super(StringDecoder.decode(-41147999594704L));
    }

    static {
        // Four strings are decoded at class load; the results are not stored.
        StringDecoder.decode(-41405697632464L);
        StringDecoder.decode(-41444352338128L);
        StringDecoder.decode(-41491596978384L);
        StringDecoder.decode(-41543136585936L);
    }
}
