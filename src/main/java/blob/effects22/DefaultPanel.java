/*
 * Adds nothing to ChannelSection; ScreenBuilder.createEmpty returns a new one per call.
 */
package blob.effects22;

import blob.dynamics2.ChannelSection;

public final class DefaultPanel extends ChannelSection {
}
