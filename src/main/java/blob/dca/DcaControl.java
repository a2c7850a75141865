package blob.dca;

import blob.dynamics2.ChannelSection;

/**
 * Configuration for a DCA channel; adds nothing to {@link ChannelSection}.
 */
public final class DcaControl extends ChannelSection {
}
