/*
 * Routing binding that replaces the base's console descriptor with the extended one and accepts
 * versions 1.5.0 through 1.5.13. The variant passed in is still stored, but neither override reads
 * it.
 */
package blob.console.routing;

import blob.mixers2.ExtendedMixerConsole;
import blob.mixsession.MixerBase;
import blob.mixers.Mixer;
import blob.version.Version;
import blob.version.VersionFormat;

public class ExtendedRouting extends RoutingBase {
    @Override
    public MixerBase<?> getDescriptor() {
        return new ExtendedMixerConsole(this);
    }

    @Override
    public VersionFormat[] getValidators() {
        // Fourteen exact versions, one per patch level; a 1.5.14 is not in the list.
        return new VersionFormat[]{new Version(new int[]{1, 5, 0}), new Version(new int[]{1, 5, 1}), new Version(new int[]{1, 5, 2}), new Version(new int[]{1, 5, 3}), new Version(new int[]{1, 5, 4}), new Version(new int[]{1, 5, 5}), new Version(new int[]{1, 5, 6}), new Version(new int[]{1, 5, 7}), new Version(new int[]{1, 5, 8}), new Version(new int[]{1, 5, 9}), new Version(new int[]{1, 5, 10}), new Version(new int[]{1, 5, 11}), new Version(new int[]{1, 5, 12}), new Version(new int[]{1, 5, 13})};
    }

    public ExtendedRouting(Mixer mixer, int index, int variant) {
        super(mixer, index, variant);
    }
}
