/*
 * Describes one mixer model to the MixerModel framework. Its name, type, icon, sort position 22
 * and id 9 are fixed. It offers one option valued 0 and 23 mix channel parameter keys, and it
 * always reports itself unavailable. Version strings go through Version.parse with 2 and 10. A
 * controller is a SocketClient2 built from the settings alone. Handlers exist only for a buffer
 * size of zero.
 */
package blob.device3;

import blob.ju.MixerConnection;
import blob.handlers.DataFactory;
import blob.devson.DevsonObject;
import blob.model2.EffectSlot;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.presets9.FollowPreset;
import blob.descriptor.Descriptor;
import blob.socket.SocketClient2;
import blob.strings.StringDecoder;
import blob.d5.Holder;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Collections;
import java.util.List;

public final class MixerDefinition extends MixerModel {
    static {
        // Runs once when the class loads; the decoded result is discarded.
        StringDecoder.decode(-53981361875152L);
    }

    public MixerDefinition() {
        super(StringDecoder.decode(-53865397758160L));
    }

    @Override
    public final String getType() {
        return StringDecoder.decode(-53925527300304L);
    }

    @Override
    public final int getSortOrder() {
        return 22;
    }

    @Override
    public final String getIcon() {
        return StringDecoder.decode(-53947002136784L);
    }

    @Override
    public final VersionFormat parseValue(String value) {
        return Version.parse(2, 10, value);
    }

    @Override
    public final Descriptor getProfile() {
        return new FollowPreset();
    }

    @Override
    public final List<Option> getOptions() {
        return Collections.singletonList(new Option(StringDecoder.decode(-53886872594640L), 0));
    }

    @Override
    public final Holder<String>[] getParamKeys() {
        return DataFactory.createMixChannels(23);
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final NetworkMixerClient createController(DevsonObject settings, MixerConnection connection) {
        // The connection argument is not read; only the settings reach the client.
        return new SocketClient2(settings);
    }

    @Override
    public final Binding[] getHandlers(int bufferSize) {
        // Only a bufferSize of zero yields a handler: a single EffectSlot built from the owner, 0,
        // 3 and false. Any other value, negative ones included, gives an empty array.
        if (bufferSize == 0) {
            return new Binding[]{new EffectSlot(this.owner, bufferSize, 3, false)};
        }
        return new Binding[0];
    }

    @Override
    public final int getId() {
        return 9;
    }
}
