/*
 * Holds the state that effect modules read from their slot: the mix, bypass and type slots and the
 * parameter bank, all public and filled in by the subclass constructor. typeParam may stay null,
 * and PluginNameBinding.update checks for that.
 */
package blob.pitch;

import blob.mixsession.MixerBase;
import blob.binding7.Slot;

public abstract class EffectBase extends blob.binding.EffectModule
{
	public Slot<Float> mixBalance;
	public Slot<Boolean> bypass;
	public ReverbParamFactory[] bank;
	public Slot<Integer> typeParam;
	public final MixerBase<?> host;
	public final int channels;
	
	public EffectBase(blob.binding.EffectRack<?> rack, int index, int channels, MixerBase<?> hostTrack)
	{
		super(rack, index);

		host = hostTrack;
		this.channels = channels;
	}

	@Override
	public final int getSize()
	{
		return channels;
	}
}
