package blob.effects.router;

import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.clip.TrackClip;

import java.util.ArrayList;

public final class SourceSelector extends TrackClip {
	public final int mode;

	public SourceSelector(
		int id, int mode, MixerBase mixerContext, ProcessorModule module) {
		super(id, mixerContext, module);
		this.mode = mode;
	}

	@Override
	public final PreampControl findClip(int scope, int index) {
		// Mode 0 defers fully to the group lookup of TrackClip. Other modes restrict scope 1.
		switch (mode) {
		case 0:
			MixerBase mixer = this.source;
			final ArrayList headamps = mixer.headampChannels;
			// With no headamps, every lookup gives DEFAULT.
			return headamps.isEmpty() ?
				PreampControl.DEFAULT :
				super.findClip(scope, index);
		default:
			mixer = this.source;
			final ArrayList itemList = mixer.headampChannels;
			if (itemList.isEmpty())
				return PreampControl.DEFAULT;
			// In scope 1, index 58 reads headamp entry 58 directly, or DEFAULT if the list is
			// shorter. Other indices of 32 and up give DEFAULT, and lower ones go to the group lookup.
			if (scope == 1) {
				if (index == 58)
					return 58 >= itemList.size() ?
						PreampControl.DEFAULT :
						(PreampControl)itemList.get(58);
				if (index >= 32)
					return PreampControl.DEFAULT;
			}
			return super.findClip(scope, index);
		}
	}
}
