/*
 * Builds a rack of exactly two effect slots, each given the shared effectNames list, and reports
 * for a slot the send view and the two return views that the slot set up.
 */
package blob.pitch;

import blob.rack3.ChannelState;
import blob.console9.AbstractMixerSession;
import blob.paths3.PathBuilder;

public class EffectRack extends blob.binding.EffectRack<EffectSlot>
{
	public EffectRack(AbstractMixerSession trk, PathBuilder paths)
	{
		initEffects(2);
		modules = new EffectSlot[2];
		for(int i = 0; i < modules.length; i ++)
		{
			modules[i] = createEffect(i, trk, paths);
		}
	}

	public EffectSlot createEffect(int index, AbstractMixerSession trk, PathBuilder paths)
	{
		return new EffectSlot(this, index, trk, paths, EffectSlot.effectNames);
	}

	@Override
	public final ChannelState getSlotInfo(int index, int tab) 
	{
		// params[0] is the slot's send view, and defaults[0] and defaults[1] are its left and
		// right return views, as EffectSlot's constructor assigns them.
		blob.binding.EffectModule fx = modules[index];
		ChannelState state = new ChannelState(index);
		state.slotA = fx.params[0];
		state.slotC = fx.defaults[0];
		state.slotD = fx.defaults[1];
		return state;
	}
}
