/*
 * A ChannelModule that differs from its parent only in its validators: versions 3.0 and 3.1, built
 * as a new array on every call.
 */
package blob.layout3;

import blob.al.ChannelModule;
import blob.mixers.Mixer;
import blob.version.Version;
import blob.version.VersionFormat;

public final class SplitLayoutSource extends ChannelModule {
    public SplitLayoutSource(Mixer parent, int initialValue) {
        super(parent, initialValue);
    }

    @Override
    public final VersionFormat[] getValidators() {
        return new VersionFormat[]{new Version(new int[]{3, 0}), new Version(new int[]{3, 1})};
    }
}
