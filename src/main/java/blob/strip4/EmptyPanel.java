/*
 * A final ChannelStrip subclass that adds no fields or behavior.
 */
package blob.strip4;

import blob.mixer15.ChannelStrip;

public final class EmptyPanel extends ChannelStrip {
}
