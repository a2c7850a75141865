/*
 * Describes one console model to the host: a fixed sort order, id, icon, type and profile, labels
 * for 24 parameter keys, three model options, two extra meter tabs and the controller to build.
 * getHandlers returns one binding per set of accepted versions, and getHandler picks the first.
 * parseValue turns a version string into a Version and can bump its second part.
 */
package blob.mixer3;

import blob.profile.ChannelProvider;
import blob.meters.MeterInputSource;
import blob.meters.MeterBankSource;
import blob.notify.MixService;
import blob.ju.MixerConnection;
import blob.d5.Holder;
import blob.descriptor.Descriptor;
import blob.modes.FollowSoloMode;
import blob.wing3.WingConnection;
import blob.net.Binding;
import blob.mixers.Option;
import blob.network2.NetworkMixerClient;
import blob.devson.DevsonObject;
import blob.strings.StringDecoder;
import blob.mixer.ModuleFactory;
import blob.version.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MixerModel extends blob.mixers.MixerModel {
    static {
        StringDecoder.decode(-30895912659152L);
        StringDecoder.decode(-30917387495632L);
        StringDecoder.decode(-30973222070480L);
    }

    public MixerModel() {
        super(StringDecoder.decode(-30616739784912L));
    }

    @Override
    public final int getSortOrder() {
        return 6;
    }

    /** Sits in series 0 of the registry. */
    @Override
    public final int getId() {
        return 0;
    }

    @Override
    public final String getIcon() {
        return StringDecoder.decode(-30638214621392L);
    }

    @Override
    public final Descriptor getProfile() {
        return new FollowSoloMode();
    }

    @Override
    public final String getType() {
        return StringDecoder.decode(-30874437822672L);
    }

    /**
     * Matches the value of the first entry in getOptions.
     */
    public final int getDefaultModelOption() {
        return 0;
    }

    @Override
    public final Holder<String>[] getParamKeys() {
        // Builds 24 holders. Because i keeps counting across both loops, codes 0-15 pair with
        // numbers 1-16 under the first constant, and codes 16-23 pair with numbers 1-8 under the
        // second. Example: the 17th holder has code 16 and number 1.
        ArrayList<Holder<String>> list = new ArrayList<>();
        int i = 0;
        int i2 = 1;

        while (i2 <= 16)
        {
            int value = i;
            i++;
            list.add(Holder.withCode(value, ModuleFactory.appendLongAndInt(-30831488149712L, new StringBuilder(), i2)));
            i2++;
        }
        int i3 = 1;

        while (i3 <= 8)
        {
            int value2 = i;
            i++;
            list.add(Holder.withCode(value2, ModuleFactory.appendLongAndInt(-30852962986192L, new StringBuilder(), i3)));
            i3++;
        }

        return list.toArray(new Holder[list.size()]);
    }

    @Override
    public final List<Option> getOptions() {
        // Values appear in the order 0, 2, 1, so position and value differ for the last two;
        // Arrays.asList returns a fixed-size list.
        Option[] value = new Option[]{new Option(StringDecoder.decode(-30711229065424L), 0), new Option(StringDecoder.decode(-30732703901904L), 2), new Option(StringDecoder.decode(-30775653574864L), 1)};
        return Arrays.asList(value);
    }

    @Override
    public final List getTabs(MixService channelModel) {
        List value = super.getTabs(channelModel);
        // The two meter tabs are added only when a session is open, as both read it. The cast
        // requires super.getTabs to return an ArrayList.
        Object value2 = channelModel.currentSession;
        if (value2 == null) return value;
        value2 = new MeterBankSource(channelModel);
        ((ArrayList) value).add(value2);
        value2 = new MeterInputSource(channelModel);
        ((ArrayList) value).add(value2);
        return value;
    }

    @Override
    public final NetworkMixerClient createController(DevsonObject settings, MixerConnection connection) {
        // Only the settings reach the new controller.
        return new WingConnection(settings);
    }

    @Override
    public final Binding getHandler(int channelIndex) {
        // Builds all eleven bindings on every call and keeps the MixerFull that carries dg and c2.
        return getHandlers(channelIndex)[0];
    }

    @Override
    public final Binding[] getHandlers(int i) {
        // Ordered from newest to oldest, ending with a plain ChannelProvider. Only the first entry gets
        // the dg and c2 flags.
        MixerFull value = new MixerFull(owner, i);
        // Each constructor in a chain writes its own settings, so later entries run fewer of the
        // shown puts.
        DevsonObject settings = value.settings;
        settings.putBoolean("dg", true);
        settings.putBoolean("c2", true);
        return new Binding[]{
                value, new MixerLocalIo(owner, i), new MixerIo(owner, i),
                new MixerRouting(owner, i), new MixerDyn(owner, i), new MixerEq(owner, i),
                new MixerFx(owner, i), new MixerSend(owner, i), new MixerAux(owner, i),
                new MixerBase(owner, i), new ChannelProvider(owner, i, 1)
        };
    }

    @Override
    public final Version parseValue(String input) {
        String sStr = StringDecoder.decode(-30668279392464L);
        // When the first marker occurs, the extended flag is read from the whole input, and the
        // input is then cut just before the marker.
        int sIndex = input.indexOf(sStr);
        boolean isExtended;
        if (sIndex != -1) {
            String fStr = StringDecoder.decode(-30676869327056L);
            isExtended = input.contains(fStr);
            input = input.substring(0, sIndex);
        } else {
            isExtended = false;
        }

        Version value = Version.parse(3, 10, input);
        if (isExtended) {
            // bump the second part and clear everything after it
            Version cValue = value;
            // Changes the returned Version's parts in place; parsed parts {3, 1, 2} become {3, 2,
            // 0}. At least two parts are needed.
            int[] sessions = cValue.parts;
            sessions[1]++;

            for (int i = 2; i < sessions.length; ++i) {
                sessions[i] = 0;
            }
        }
        return value;
    }
}
