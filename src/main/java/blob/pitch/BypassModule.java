package blob.pitch;

import blob.binding.NoEffect;
import blob.channel.ChannelKeys;
import blob.binding7.Slot;
import blob.ui.ControlKey;

/**
 * Fallback for indexes without an effect; it offers only the bypass switch.
 */
public final class BypassModule extends NoEffect 
{
	public BypassModule(final EffectBase params) 
	{
		super(params);
		ControlKey key = ChannelKeys.BYPASS;
		Slot<Boolean> bypass = params.bypass;
		addParam(key.id, bypass).label = "Bypass";
	}
}
