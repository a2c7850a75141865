package blob.sends;

import blob.send.ChannelSend;

import java.util.ArrayList;
import java.util.List;

/**
 * Meter point of a DCA. It has no level of its own and shows the loudest of the sends of the
 * channels assigned to the DCA; the list is replaced, never edited, when members come and go.
 */
public final class SendChain extends ChannelSend
{
	public List<ChannelSend> sends = new ArrayList<>();

	@Override
	public float getValue()
	{
		float loudest = this.minLevel;
		for (ChannelSend send : this.sends)
			loudest = Math.max(loudest, send.getValue());
		return loudest;
	}
}
