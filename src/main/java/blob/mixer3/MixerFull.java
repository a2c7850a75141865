/*
 * Final binding level, the one getHandlers builds first; it adds no settings of its own and
 * accepts {3, 1, 0} through {3, 1, 3} plus {3, 2, 0}, leaving precision unset.
 */
package blob.mixer3;

import blob.mixers.Mixer;
import blob.version.Version;

public final class MixerFull extends MixerLocalIo {
    @Override
    public final Version[] getValidators() {
        int[] session = {3, 1, 0};
        Version format = new Version(session);
        int[] session2 = {3, 1, 1};
        Version format2 = new Version(session2);
        int[] session3 = {3, 1, 2};
        Version format3 = new Version(session3);
        int[] session4 = {3, 1, 3};
        Version format4 = new Version(session4);
        int[] session5 = {3, 2, 0};
        return new Version[]{format, format2, format3, format4, new Version(session5)};
    }

    public MixerFull(Mixer mixer, int index) {
        super(mixer, index);
    }
}
