/*
 * Track subtype that createOutput returns for location type 8.
 */
package blob.channel12;

import blob.queue.MessageQueue;
import blob.mixer21.Track;

public final class ChannelStripView extends Track
{
	public ChannelStripView(MessageQueue doc)
	{
		super(doc);
	}
}
