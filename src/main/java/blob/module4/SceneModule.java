/*
 * Describes one mixer model to the MixerModel framework. The constructor passes its name up, and
 * the overrides supply its sort order, icon, profile, type, option names, option list, parameter
 * keys, version parsing and id. They also supply the controller built for a connection and the
 * bindings made for each index. The profile, option list, handlers and controller are built new on
 * each call, so no two callers share those objects.
 */
package blob.module4;

import blob.model2.EffectSlot;
import blob.channel17.ControlHandler;
import blob.channel17.DeviceConfig;
import blob.d5.Holder;
import blob.devson.DevsonObject;
import blob.discovery.ProbeFactory;
import blob.drbox.DrBoxDevice;
import blob.dungeon.DungeonGame;
import blob.pafl2.PaflFollowPlugin;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.ju.MixerConnection;
import blob.net.Binding;
import blob.net2.UdpListener;
import blob.network2.NetworkMixerClient;
import blob.descriptor.Descriptor;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;
import blob.xb.ChunkFormatReader;

import java.util.Arrays;
import java.util.List;

public final class SceneModule extends MixerModel {
    static {
        StringDecoder.decode(-18921543837904L);
        StringDecoder.decode(-18947313641680L);
        StringDecoder.decode(-18973083445456L);
        StringDecoder.decode(-18998853249232L);
        StringDecoder.decode(-19024623053008L);
        StringDecoder.decode(-19050392856784L);
        StringDecoder.decode(-19071867693264L);
    }

    public SceneModule() {
        super(StringDecoder.decode(-18530701813968L));
    }

    @Override
    public final int getSortOrder() {
        return 17;
    }

    @Override
    public final String getIcon() {
        return StringDecoder.decode(-18556471617744L);
    }

    @Override
    public final Descriptor getProfile() {
        // A new PaflFollowPlugin is returned on each call, so no profile state is shared between
        // callers.
        return new PaflFollowPlugin();
    }

    @Override
    public final String getType() {
        return StringDecoder.decode(-18895774034128L);
    }

    @Override
    public final String[] getOptionNames() {
        // Six names, in a new array on each call, so a caller may change its copy freely.
        return new String[]{StringDecoder.decode(-18745450178768L), StringDecoder.decode(-18771219982544L), StringDecoder.decode(-18796989786320L), StringDecoder.decode(-18822759590096L), StringDecoder.decode(-18848529393872L), StringDecoder.decode(-18870004230352L)};
    }

    @Override
    public final Holder<String>[] getParamKeys() {
        // Delegates to DungeonGame.buildLabels with the arguments 32 and 15, and returns the
        // labels as Holder<String> entries.
        return DungeonGame.buildLabels(32, 15);
    }

    @Override
    public final NetworkMixerClient createController(DevsonObject layoutCache, MixerConnection owner) {
        // Builds the controller from the cache alone: a ChunkFormatReader around an aux UDP
        // listener backed by a ProbeFactory given 3, plus a DrBoxDevice with a new DeviceConfig
        // and ControlHandler.
        return new ChunkFormatReader(layoutCache, new UdpListener.AuxListener(new ProbeFactory(3)), new DrBoxDevice(new DeviceConfig(), new ControlHandler()));
    }

    @Override
    public final Binding[] getHandlers(int j) {
        // Returns exactly one binding for each index j: an EffectSlot on the inherited owner
        // field, with 6 and false as its other arguments.
        return new Binding[]{new EffectSlot(owner, j, 6, false)};
    }

    @Override
    public final List<Option> getOptions() {
        // Six options numbered 0 to 5, and only the first is left unselected. The list from
        // Arrays.asList is fixed-size, so add or remove throws UnsupportedOperationException, but
        // each option's selected flag can still be changed.
        Option option = new Option(StringDecoder.decode(-18595126323408L), 0);
        Option option2 = new Option(StringDecoder.decode(-18620896127184L), 1);
        option2.selected = true;
        Option option3 = new Option(StringDecoder.decode(-18646665930960L), 2);
        option3.selected = true;
        Option option4 = new Option(StringDecoder.decode(-18672435734736L), 3);
        option4.selected = true;
        Option option5 = new Option(StringDecoder.decode(-18698205538512L), 4);
        option5.selected = true;
        Option option6 = new Option(StringDecoder.decode(-18723975342288L), 5);
        option6.selected = true;
        return Arrays.asList(option, option2, option3, option4, option5, option6);
    }

    @Override
    public final VersionFormat parseValue(String s) {
        // Parses s through Version.parse with the fixed arguments 2 and 10.
        return Version.parse(2, 10, s);
    }

    @Override
    public final int getId() {
        return 1;
    }
}
