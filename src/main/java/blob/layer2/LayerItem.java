/*
 * One entry of a layer: a channel reference, the processor module it resolved to and a mix id,
 * converted to a LayerItemDto for storage.
 */
package blob.layer2;

import blob.dca.DcaChannel;
import blob.module.ProcessorModule;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.data.console.layer.dto.LayerItemDto;

public class LayerItem
{

	public int defaultOrder = -100;
	public final ChannelRef channelRef;
	public final ProcessorModule source;
	public int mixId;

	public LayerItem(ChannelRef channelRef, ProcessorModule source, int mixId)
	{
		this.channelRef = channelRef;
		this.source = source;
		this.mixId = mixId;
		// a DCA source with its own send mode overrides the given mix id
		if (source != null && source instanceof DcaChannel ch)
		{
			if (ch.sendMode != -99)
				this.mixId = ch.sendMode;
		}
	}

	public LayerItemDto toItemDto()
	{
		var dto = new LayerItemDto();
		dto.type = 0;
		dto.mixId = this.mixId;
		// A topLevelChannelType of -1 yields a type 2 DTO with no channel reference; otherwise the
		// DTO keeps type 0 and carries the reference.
		if (this.channelRef.topLevelChannelType == -1)
			dto.type = 2;
		else
			dto.channelRef = this.channelRef;
		return dto;
	}

	public final boolean isMixerBacked()
	{
		// Only items whose source is a DcaChannel count as mixer backed.
		if (source != null && source instanceof DcaChannel)
			return true;
		return false;
	}
}
