/*
 * A callback attached to a channel's band value that forwards each change to ChannelLinks.relink
 * with its stored owner, source and band, ignoring the new and old values.
 */
package blob.effects16;

import blob.channeleq.LinkedBandBase;
import blob.module.ProcessorModule;
import blob.binding7.Callback;

public final class LinkListener implements Callback
{

	public final ChannelLinks owner;

	public final ProcessorModule source;

	public final LinkedBandBase channel;

	public LinkListener(ChannelLinks owner, ProcessorModule source,
			LinkedBandBase channel)
	{
		this.owner = owner;
		this.source = source;
		this.channel = channel;
	}

	@Override
	public void onValueChanged(Object value, Object old)
	{
		ChannelLinks.relink(this.owner, this.source, this.channel);
	}
}
