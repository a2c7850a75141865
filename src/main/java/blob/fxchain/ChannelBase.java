package blob.fxchain;

import blob.binding.EffectRack;
import blob.store2.AbstractMixerStore;
import blob.mixsession.MixerBase;
import blob.param2.EffectFactory;
import blob.rack.RackBase;

/** Base class for the effect slots held by a {@link ModuleList}. */
public abstract class ChannelBase extends RackBase<AbstractMixerStore<?>>
{
	/**
	 * Evaluating the super argument throws, so this constructor never completes and no RackBase
	 * state is ever created.
	 */
	public ChannelBase() {super(unavailable(), 0, 0, null, null);}

   public ChannelBase(final EffectRack modules, final int type, final int slotIndex, final EffectFactory[] paramData, final MixerBase service) {
      super(modules, type, slotIndex, paramData, (AbstractMixerStore<?>) service);
   }

	/** Parameter block size of this slot; each slot kind sets its own. */
	public int slotSize;

	// The no-argument constructor always fails before anything is set up.
	private static EffectRack unavailable() {
		throw new NullPointerException();
	}
}
