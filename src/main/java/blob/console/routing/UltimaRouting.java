/*
 * Final binding for the direct-out console descriptor, accepting versions 1.6.0 through 1.6.13.
 * Both overrides replace the extended routing's, so only the constructor chain and the stored
 * variant come from it.
 */
package blob.console.routing;

import blob.mixers2.DirectOutMixerConsole;
import blob.mixsession.MixerBase;
import blob.mixers.Mixer;
import blob.version.Version;
import blob.version.VersionFormat;

public final class UltimaRouting extends ExtendedRouting {
    @Override
    public final MixerBase<?> getDescriptor() {
        return new DirectOutMixerConsole(this);
    }

    @Override
    public final VersionFormat[] getValidators() {
        // Fourteen patch levels of 1.6, listed one by one.
        return new VersionFormat[]{new Version(new int[]{1, 6, 0}), new Version(new int[]{1, 6, 1}), new Version(new int[]{1, 6, 2}), new Version(new int[]{1, 6, 3}), new Version(new int[]{1, 6, 4}), new Version(new int[]{1, 6, 5}), new Version(new int[]{1, 6, 6}), new Version(new int[]{1, 6, 7}), new Version(new int[]{1, 6, 8}), new Version(new int[]{1, 6, 9}), new Version(new int[]{1, 6, 10}), new Version(new int[]{1, 6, 11}), new Version(new int[]{1, 6, 12}), new Version(new int[]{1, 6, 13})};
    }

    public UltimaRouting(Mixer mixer, int index, int variant) {
        super(mixer, index, variant);
    }
}
