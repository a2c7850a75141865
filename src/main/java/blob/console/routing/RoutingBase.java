/*
 * Binding whose variant, fixed at construction, picks both the descriptor and the accepted
 * versions: 0 gives the console descriptor with versions 1.4.0 to 1.4.4, any other value gives the
 * track descriptor with version 2.0.
 */
package blob.console.routing;

import blob.mixers2.MixerConsole;
import blob.mixsession.MixerBase;
import blob.mixers.Mixer;
import blob.net.Binding;
import blob.mixer12.MixerTrack;
import blob.version.Version;
import blob.version.VersionFormat;

public class RoutingBase extends Binding {
    /**
     * Any value other than 0 takes the default branch, so 1 and -1 behave alike.
     */
    public final int variant;

    public RoutingBase(Mixer mixer, int index, int variant) {
        super(mixer, index);
        this.variant = variant;
    }

    @Override
    public MixerBase getDescriptor() {
        switch (this.variant) {
            case 0:
                return new MixerConsole(this);
            default:
                return new MixerTrack(this);
        }
    }

    @Override
    public VersionFormat[] getValidators() {
        switch (this.variant) {
            case 0:
                return new VersionFormat[]{new Version(new int[]{1, 4, 0}), new Version(new int[]{1, 4, 1}), new Version(new int[]{1, 4, 2}), new Version(new int[]{1, 4, 3}), new Version(new int[]{1, 4, 4})};
            default:
                return new VersionFormat[]{new Version(new int[]{2, 0})};
        }
    }
}
