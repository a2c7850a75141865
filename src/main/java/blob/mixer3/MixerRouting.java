/*
 * Binding level that adds dcaCount 16 and up 24 to the inherited settings and accepts versions {2,
 * 0} and {2, 1} with precision 1; its descriptor comes from MixerDyn.
 */
package blob.mixer3;

import blob.mixers.Mixer;
import blob.devson.DevsonObject;
import blob.version.Version;

public class MixerRouting extends MixerDyn {
    public MixerRouting(Mixer mixer, int index) {
        super(mixer, index);
        DevsonObject config = settings;
        config.putInt(16, "dcaCount");
        config.putInt(24, "up");
    }

    @Override
    public Version[] getValidators() {
        int[] session = {2, 0};
        Version format = new Version(session);
        format.precision = 1;
        int[] session2 = {2, 1};
        Version format2 = new Version(session2);
        format2.precision = 1;
        return new Version[]{format, format2};
    }
}
