/*
 * A ChannelGroup subclass that adds nothing and forwards both constructor arguments.
 */
package blob.dynamicsstrip;

import blob.strip4.ChannelGroup;
import blob.view2.ViewBase;

public final class GateBusSection extends ChannelGroup
{
	public GateBusSection(final ViewBase<?, ?> channel, final boolean bool)
	{
		super(channel, bool);
	}
}
