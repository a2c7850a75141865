/*
 * Adds flT and puts 32 under up, after MixerRouting's put of 24 for that key; it accepts versions
 * {3, 0, 5} through {3, 0, 8}, none given a precision.
 */
package blob.mixer3;

import blob.mixers.Mixer;
import blob.devson.DevsonObject;
import blob.version.Version;

public class MixerLocalIo extends MixerIo {
    public MixerLocalIo(Mixer mixer, int index) {
        super(mixer, index);
        DevsonObject config = settings;
        config.putBoolean("flT", true);
        config.putInt(32, "up");
    }

    @Override
    public Version[] getValidators() {
        int[] session = {3, 0, 5};
        Version format = new Version(session);
        int[] session2 = {3, 0, 6};
        Version format2 = new Version(session2);
        int[] session3 = {3, 0, 7};
        Version format3 = new Version(session3);
        int[] session4 = {3, 0, 8};
        return new Version[]{format, format2, format3, new Version(session4)};
    }
}
