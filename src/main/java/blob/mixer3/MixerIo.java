/*
 * Binding level above MixerRouting that turns on chToMtx, aChDly and mV2, puts 16 under
 * mixToMixSends, and puts 24 under localIo only for indices 1 and 2. Its validators are {2, 2}
 * with precision 1 and {3, 0, 1} through {3, 0, 4}.
 */
package blob.mixer3;

import blob.mixers.Mixer;
import blob.devson.DevsonObject;
import blob.version.Version;

public class MixerIo extends MixerRouting {
    public MixerIo(Mixer mixer, int index) {
        super(mixer, index);
        DevsonObject config = settings;
        config.putBoolean("chToMtx", true);
        config.putBoolean("aChDly", true);
        config.putBoolean("mV2", true);
        // Runs after MixerBase's put of 8 under the same key, because superclass constructors
        // finish first.
        config.putInt(16, "mixToMixSends");
        if (index == 1 || index == 2) {
            config.putInt(24, "localIo");
        }
    }

    @Override
    public Version[] getValidators() {
        int[] session = {2, 2};
        Version format = new Version(session);
        format.precision = 1;
        int[] session2 = {3, 0, 1};
        Version format2 = new Version(session2);
        int[] session3 = {3, 0, 2};
        Version format3 = new Version(session3);
        int[] session4 = {3, 0, 3};
        Version format4 = new Version(session4);
        int[] session5 = {3, 0, 4};
        return new Version[]{format, format2, format3, format4, new Version(session5)};
    }
}
