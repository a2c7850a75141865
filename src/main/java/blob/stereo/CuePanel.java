/*
 * Stereo linker built from a channel strip that adds no behaviour to StereoLinker.
 */
package blob.stereo;

import blob.dynamics2.StereoLinker;
import blob.strips4.ChannelStrip;

public final class CuePanel extends StereoLinker {
    public CuePanel(ChannelStrip inflater) {
        super(inflater);
    }
}
