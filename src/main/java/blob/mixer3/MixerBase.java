/*
 * Lowest binding level in this package: it passes a third argument of 1 to ChannelProvider, puts 8
 * under mixToMixSends, enables auxPeq2, and accepts only version {1, 6} with precision 1.
 */
package blob.mixer3;

import blob.profile.ChannelProvider;
import blob.mixers.Mixer;
import blob.devson.DevsonObject;
import blob.version.Version;

public class MixerBase extends ChannelProvider {
    public MixerBase(Mixer mixer, int index) {
        super(mixer, index, 1);
        DevsonObject config = settings;
        config.putInt(8, "mixToMixSends");
        config.putBoolean("auxPeq2", true);
    }

    @Override
    public Version[] getValidators() {
        int[] session = {1, 6};
        Version format = new Version(session);
        format.precision = 1;
        return new Version[]{format};
    }
}
