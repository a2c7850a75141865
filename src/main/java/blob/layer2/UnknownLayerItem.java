/*
 * Placeholder for a channel reference that could not be resolved. It has no source and mix id -99,
 * and its DTO also handles a null reference by emitting type 2.
 */
package blob.layer2;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.data.console.layer.dto.LayerItemDto;

public final class UnknownLayerItem extends LayerItem
{

	public UnknownLayerItem(ChannelRef channelRef)
	{
		super(channelRef, null, -99);
	}

	@Override
	public final LayerItemDto toItemDto()
	{
		final var dto = new LayerItemDto();
		dto.type = 0;
		dto.mixId = this.mixId;
		if (this.channelRef == null || this.channelRef.topLevelChannelType == -1)
			dto.type = 2;
		else
			dto.channelRef = this.channelRef;
	return dto;
	}
}
