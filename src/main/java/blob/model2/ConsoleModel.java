/*
 * Describes one console model to the mixer framework: its fixed id and sort order, parameter keys,
 * selectable options and how version text is parsed. getHandlers turns an id into a single
 * EffectSlot that carries channel-count settings. createController writes flags into the supplied
 * config before building the network provider from that same config.
 */
package blob.model2;

import blob.handlers.DataFactory;
import blob.d5.Holder;
import blob.devson.DevsonObject;
import blob.version.Version;
import blob.version.VersionFormat;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.ju.MixerConnection;
import blob.descriptor.Descriptor;
import blob.modes.FollowSoloMode;
import blob.strings.StringDecoder;
import blob.mixer.ModuleFactory;
import blob.yamaha2.YamahaTfProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ConsoleModel extends MixerModel {

    static {
        StringDecoder.decode(-72879217977552L);
        StringDecoder.decode(-72922167650512L);
        StringDecoder.decode(-72939347519696L);
        StringDecoder.decode(-72956527388880L);
        StringDecoder.decode(-72973707258064L);
    }

    public ConsoleModel() {
        super(StringDecoder.decode(-72587160201424L));
    }

    @Override
    public final int getId() {
        return 5;
    }

    @Override
    public final int getSortOrder() {
        return 15;
    }

    @Override
    public final Holder<String>[] getParamKeys() {
        // Codes are assigned in order. The first loop yields codes 0 to 7 for i = 1 to 8, and the
        // second yields codes 8 to 13 for i = 9, 11, 13, 15, 17, 19, so the array always has 14
        // entries.
        ArrayList<Holder<String>> result = new ArrayList<>();
        int idx = 0;
        for (int i = 1; i <= 8; i++) {
            result.add(Holder.withCode(idx, ModuleFactory.appendLongAndInt(-72784728697040L, new StringBuilder(), i)));
            idx++;
        }
        // Paired entries: 9/10, 11/12, ... 19/20
        for (int i = 9; i <= 20; i += 2) {
            StringBuilder sb = new StringBuilder().append(StringDecoder.decode(-72806203533520L)).append(i);
            result.add(Holder.withCode(idx, DataFactory.appendDecoded(-72827678370000L, sb, i, 1)));
            idx++;
        }
        return result.toArray(new Holder[0]);
    }

    @Override
    public final String getIcon() {
        return StringDecoder.decode(-72600045103312L);
    }

    @Override
    public final Descriptor getProfile() {
        // A new FollowSoloMode is created on each call rather than shared.
        return new FollowSoloMode();
    }

    @Override
    public final String getType() {
        return StringDecoder.decode(-72836268304592L);
    }

    @Override
    public final NetworkMixerClient createController(DevsonObject config, MixerConnection connection) {
        // The first flag is set only for a valid connection, while the second is set on every
        // call. Both are written before the provider is constructed from the config.
        if (connection.valid) {
            String key = StringDecoder.decode(-72630109874384L);
            config.putBoolean(key, true);
        }
        String key = StringDecoder.decode(-72642994776272L);
        config.putBoolean(key, true);
        return new YamahaTfProvider(config);
    }

    @Override
    public final Binding[] getHandlers(int id) {
        // An id of -1 yields an empty handler array.
        if (id == -1) {
            return new Binding[0];
        }
        // Variant 0 via the four-argument constructor, which sets neither chRet nor sbc.
        // getDescriptor on this slot returns a session with an empty processor array.
        Binding b = new EffectSlot(owner, id, 0, false);
        // Channel counts depend on the selected model variant
        int hac = 16;
        int inC = 32;
        // Only ids 1 and 2 change the defaults: id 1 gives 24 and 40, id 2 gives 32 and 40. Ids 0,
        // 3 and any other id keep 16 and 32.
        if (id == 1) {
            hac = 24;
            inC = 40;
        }
        if (id == 2) {
            hac = 32;
            inC = 40;
        }
        // putInt takes the value before the key.
        b.settings.putInt(hac, "hac");
        b.settings.putInt(inC, "inC");
        return new Binding[]{b};
    }

    @Override
    public final List<Option> getOptions() {
        Option opt0 = new Option(StringDecoder.decode(-72698829351120L), 0);
        Option opt1 = new Option(StringDecoder.decode(-72716009220304L), 1);
        Option opt2 = new Option(StringDecoder.decode(-72733189089488L), 2);
        Option opt3 = new Option(StringDecoder.decode(-72750368958672L), 3);
        return Arrays.asList(opt0, opt1, opt2, opt3);
    }

    @Override
    public final VersionFormat parseValue(String text) {
        String period = StringDecoder.decode(-72685944449232L);
        String empty = StringDecoder.decode(-72694534383824L);
        // String.replace substitutes every occurrence, not just the first, before the cleaned text
        // goes to Version.parse.
        String cleaned = text.replace(period, empty);
        return Version.parse(2, 10, cleaned);
    }
}
