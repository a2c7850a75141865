package blob.module;

import blob.send.ChannelSend;

/**
 * Limiter of a module's output: target is the gain-reduction level its limiter section shows.
 */
public final class LimiterMeter
{
	public final ChannelSend target;

	public LimiterMeter(ChannelSend target)
	{
		this.target = target;
	}
}
