/*
 * Describes one mixer model to the shared framework: its id, sort position, icon, type, options
 * and parameter keys, the extra meter tabs, and the controller that talks to the console.
 * getHandlers builds three fresh routing bindings for a given index on every call, each carrying
 * its own descriptor and its own list of accepted versions. parseValue turns a version string into
 * the VersionFormat that the bindings' validator lists are made of.
 */
package blob.console.routing;

import blob.notify.MixService;
import blob.network2.NetworkMixerClient;
import blob.ju.MixerConnection;
import blob.console3.SqConnector;
import blob.descriptor.Descriptor;
import blob.devson.DevsonObject;
import blob.handlers.DataFactory;
import blob.d5.Holder;
import blob.meters.MeterBankSource;
import blob.meters.MeterInputSource;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Binding;
import blob.presets9.FollowPreset;
import blob.relay.RelayClient;
import blob.strings.StringDecoder;
import blob.udp.SceneClient;
import blob.version.Version;
import blob.version.VersionFormat;
import blob.x32.RequestFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ConsoleModule extends MixerModel {
    @Override
    public final List getTabs(MixService strip) {
        // The base list must really be an ArrayList, since it is cast and extended in place; the
        // bank meter source is appended after the base tabs, then the input meter source.
        List tabs = super.getTabs(strip);
        MeterBankSource bankSource = new MeterBankSource(strip);
        ArrayList tabList = (ArrayList) tabs;
        tabList.add(bankSource);
        tabList.add(new MeterInputSource(strip));
        return tabs;
    }

    @Override
    public final int getSortOrder() {
        return 5;
    }

    @Override
    public final String getIcon() {
        return StringDecoder.decode(-23195036297424L);
    }

    @Override
    public final Descriptor getProfile() {
        return new FollowPreset();
    }

    // The decoded values are not kept.
    static {
        StringDecoder.decode(-23332475250896L);
        StringDecoder.decode(-23375424923856L);
        StringDecoder.decode(-23396899760336L);
        StringDecoder.decode(-23418374596816L);
        StringDecoder.decode(-23439849433296L);
    }

    @Override
    public final String getType() {
        return StringDecoder.decode(-23319590349008L);
    }

    @Override
    public final Holder<String>[] getParamKeys() {
        return DataFactory.createMixChannels(12);
    }

    @Override
    public final NetworkMixerClient createController(DevsonObject settings, MixerConnection connection) {
        // Each call yields a new connector wired to a fresh scene client, built on a request
        // factory given 4, and a fresh relay client.
        return new SqConnector(settings, new SceneClient(new RequestFactory(4)), new RelayClient());
    }

    @Override
    public final Binding[] getHandlers(int index) {
        // All three share the owner, index and variant 0, so the plain binding gets the console
        // descriptor and versions 1.4.x. Only the Ultima binding gets the mtxM and sqd flags, set
        // on its settings object before the array is returned.
        RoutingBase routing = new RoutingBase(this.owner, index, 0);
        ExtendedRouting extendedRouting = new ExtendedRouting(this.owner, index, 0);
        Binding ultimaRouting = new UltimaRouting(this.owner, index, 0);
        DevsonObject settings = ultimaRouting.settings;
        settings.putBoolean("mtxM", true);
        settings.putBoolean("sqd", true);
        return new Binding[]{routing, extendedRouting, ultimaRouting};
    }

    public ConsoleModule() {
        super(StringDecoder.decode(-23182151395536L));
    }

    @Override
    public final List<Option> getOptions() {
        // Four options with values 0 to 3, in display order.
        return Arrays.asList(new Option(StringDecoder.decode(-23220806101200L), 0), new Option(StringDecoder.decode(-23242280937680L), 1), new Option(StringDecoder.decode(-23263755774160L), 2), new Option(StringDecoder.decode(-23285230610640L), 3));
    }

    @Override
    public final int getId() {
        return 1;
    }

    @Override
    public final VersionFormat parseValue(String version) {
        return Version.parse(3, 10, version);
    }
}
