package blob.mixer3;

import blob.basemodel.BaseModel;
import blob.channeltabs.ExpansionDetailTab;
import blob.channeltabs.ExpansionTab;
import blob.channelview.ChannelView;
import blob.connection.Connection;
import blob.consoledef.ConsoleDefinition;
import blob.consoledef.ModelOption;
import blob.features.FeatureProvider;
import blob.mixerfeatures.MixerFeatureProvider;
import blob.mixerprotocol.MixerProtocol;
import blob.model.Model;
import blob.mixers.Option;
import blob.protocol.Protocol;
import blob.settings.ModelSettings;
import blob.strings.StringDecoder;
import blob.text.DecodedText;
import blob.version.Version;
import blob.version.VersionNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Console definition reporting model code 6.
 */
public final class MixerModel extends ConsoleDefinition {
    static {
        StringDecoder.decode(-30895912659152L);
        StringDecoder.decode(-30917387495632L);
        StringDecoder.decode(-30973222070480L);
    }

    public MixerModel() {
        super(StringDecoder.decode(-30616739784912L));
    }

    @Override
    public final int getModelCode() {
        return 6;
    }

    @Override
    public final String getIcon() {
        return StringDecoder.decode(-30638214621392L);
    }

    @Override
    public final FeatureProvider createFeatureProvider() {
        return new MixerFeatureProvider();
    }

    @Override
    public final String getDisplayName() {
        return StringDecoder.decode(-30874437822672L);
    }

    @Override
    public final int getDefaultModelOption() {
        return 0;
    }

    @Override
    public final Option<String>[] getInputSources() {
        ArrayList<Option<String>> list = new ArrayList<>();
        int i = 0;
        int i2 = 1;

        // Values run 0 to 23 without a gap, while labels restart at 1 for each group. For example,
        // the 17th option has value 16 and label number 1.
        while (i2 <= 16)
        {
            int value = i;
            i++;
            list.add(Option.of(value, DecodedText.withNumber(-30831488149712L, new StringBuilder(), i2)));
            i2++;
        }
        int i3 = 1;

        while (i3 <= 8)
        {
            int value2 = i;
            i++;
            list.add(Option.of(value2, DecodedText.withNumber(-30852962986192L, new StringBuilder(), i3)));
            i3++;
        }

        return (Option[]) list.toArray(new Option[list.size()]);
    }

    @Override
    public final List<ModelOption> getModelOptions() {
        // Option ids are listed in the order 0, 2, 1, so list position is not the id. The default
        // option is 0.
        ModelOption[] value = new ModelOption[]{new ModelOption(StringDecoder.decode(-30711229065424L), 0), new ModelOption(StringDecoder.decode(-30732703901904L), 2), new ModelOption(StringDecoder.decode(-30775653574864L), 1)};
        return Arrays.asList(value);
    }

    @Override
    public final List getTabs(ChannelView channelModel) {
        List value = super.getTabs(channelModel);
        // The two expansion tabs are added only when an expansion value is set. The cast requires
        // super.getTabs to return an ArrayList.
        Object value2 = channelModel.mixer.expansion.getValue();
        if (value2 == null) return value;
        value2 = new ExpansionTab(channelModel);
        ((ArrayList) value).add(value2);
        value2 = new ExpansionDetailTab(channelModel);
        ((ArrayList) value).add(value2);
        return value;
    }

    @Override
    public final Protocol createProtocol(ModelSettings settings, Connection connection) {
        return new MixerProtocol(settings);
    }

    @Override
    public final Model getLatestModel(int channelIndex) {
        // Index 0 is always the MixerFull instance, the newest model.
        Model value = getModels(channelIndex)[0];
        return value;
    }

    @Override
    public final Model[] getModels(int i) {
        // Ordered from newest to oldest, ending with a plain BaseModel. Only the first entry gets
        // the dg and c2 flags.
        MixerFull value = new MixerFull(info, i);
        ModelSettings settings = value.settings;
        settings.putFlag("dg", true);
        settings.putFlag("c2", true);
        return new Model[]{
                value, new MixerLocalIo(info, i), new MixerIo(info, i),
                new MixerRouting(info, i), new MixerDyn(info, i), new MixerEq(info, i),
                new MixerFx(info, i), new MixerSend(info, i), new MixerAux(info, i),
                new MixerBase(info, i), new BaseModel(info, i, 1)
        };
    }

    @Override
    public final Version parseVersion(String input) {
        // Everything from this marker on is cut off before parsing. The second marker is checked
        // only when the first is found.
        String sStr = StringDecoder.decode(-30668279392464L);
        int sIndex = input.indexOf(sStr);
        boolean isExtended;
        if (sIndex != -1) {
            String fStr = StringDecoder.decode(-30676869327056L);
            isExtended = input.contains(fStr);
            input = input.substring(0, sIndex);
        } else {
            isExtended = false;
        }

        // When extended, the second part is raised and the rest are zeroed in place. For example,
        // 3.1.2 becomes 3.2.0.
        VersionNumber value = VersionNumber.parse(3, 10, input);
        if (isExtended) {
            // bump the second part and clear everything after it
            VersionNumber cValue = value;
            int[] sessions = cValue.parts;
            sessions[1]++;

            for (int i = 2; i < sessions.length; ++i) {
                sessions[i] = 0;
            }
        }
        return (Version) value;
    }
}
