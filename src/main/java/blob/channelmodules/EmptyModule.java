/*
 * A stereo linker built from a channel strip, with no behaviour of its own.
 */
package blob.channelmodules;

import blob.dynamics2.StereoLinker;
import blob.strips4.ChannelStrip;

public final class EmptyModule extends StereoLinker {
    
    
    public EmptyModule(ChannelStrip strip) {
        super(strip);
    }
}
