package blob.mixer21;

import blob.binding.Effect;
import blob.cache2.FileCache;
import blob.choice.LinkedFlag;
import blob.channel12.ChannelStripView;
import blob.dynamics2.InsertEffect;
import blob.effects6.GraphicEqFx;
import blob.queue.MessageQueue;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.equalizer7.EqualizerSource;
import blob.binding7.Slot;

/**
 * Process module whose graphic-EQ lookup goes through the insert slots in order and whose
 * sidechain support depends on its concrete type.
 */
public class Track extends ProcessorModule {
	public FileCache chain;
	/** The track's link state; its linked flag follows the group link flag once a strip sets it. */
	public final State state = new State();

	/**
	 * Per-track flags. linked starts off and is a LinkedFlag, so a strip builder can point it at
	 * a shared flag.
	 */
	public static final class State {
		public final Slot<Boolean> linked = new LinkedFlag(Boolean.FALSE);
	}

	@Override
	public final EqualizerSource findActiveOutput(MixerBase<?> mixer) {
		// Returns the first insert whose selected effect is a graphic EQ
		for (InsertEffect insert : inserts) {
			GraphicEqFx eq = null;

			// An index of 0 means nothing is selected; other values are one-based, so 3 reads
			// effect item 2.
			int index = insert.insertNode.balance.get().intValue();
			if (index != 0) {
				Effect fx = (Effect) mixer.effects.effects.get(index - 1);
				if (fx instanceof GraphicEqFx)
					eq = (GraphicEqFx) fx;
			}

			if (eq != null)
				return eq;
		}
		return null;
	}

	@Override
	public boolean supportsSidechain() {
		// Only instances that are also a ChannelStripView report sidechain support.
		return this instanceof ChannelStripView;
	}

	public Track(MessageQueue inbox) {
		super(inbox);
	}
}
