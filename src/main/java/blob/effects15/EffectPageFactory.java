/*
 * A rack of EffectPage modules whose slot info is a ChannelState built from the index alone,
 * ignoring offset.
 */
package blob.effects15;

import blob.binding.EffectRack;
import blob.rack3.ChannelState;

public final class EffectPageFactory extends EffectRack<EffectPage>
{

	@Override
	public ChannelState getSlotInfo(int index, int offset)
	{
		return new ChannelState(index);
	}
}
