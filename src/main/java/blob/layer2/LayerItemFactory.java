/*
 * Builds LayerItems by resolving ChannelRefs against the host mixer's group list. When a reference
 * is not found or is out of range, it returns an UnknownLayerItem instead of throwing.
 */
package blob.layer2;

import blob.dca.DcaChannel;
import blob.mixer20.BaseChannel;
import blob.mixer20.ChannelList;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public final class LayerItemFactory
{

	public final MixerBase<?> host;
	public ChannelList<BaseChannel> listener;

	public LayerItemFactory(MixerBase<?> host)
	{
		this.host = host;
		this.listener = host.model.groups;
	}

	public static LayerItem createFor(DcaChannel channel)
	{
		// DCA items use channel type -2 with the DCA's index and mix id -99. The LayerItem
		// constructor replaces that mix id with the DCA's send mode when one is set.
		return new LayerItem(new ChannelRef(-2, channel.channelState.index), channel, -99);
	}

	public final LayerItem create(int _mixId, ChannelRef channel)
	{
		try
		{
			final ProcessorModule resolvedChannel = channel.resolve(this.listener, this.host);
			return new LayerItem(channel, resolvedChannel, _mixId);
		}
		catch (ChannelRef.NotFoundException | ChannelRef.OutOfRangeException e)
		{
			return new UnknownLayerItem(channel);
		}
	}
}
