package blob.effects.router;

import blob.group.GroupLookup;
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
		// Mode 0 defers fully to GroupLookup. Other modes restrict scope 1.
		switch (mode) {
		case 0:
			MixerBase mixer = this.mixer;
			final ArrayList headamps = mixer.headampChannels;
			// With no headamps, every lookup gives DEFAULT.
			return headamps.isEmpty() ?
				PreampControl.DEFAULT :
				GroupLookup.findValue(scope, index, mixer);
		default:
			mixer = this.mixer;
			final ArrayList itemList = mixer.headampChannels;
			if (itemList.isEmpty())
				return PreampControl.DEFAULT;
			// In scope 1, index 58 reads headamp entry 58 directly, or DEFAULT if the list is
			// shorter. Other indices of 32 and up give DEFAULT, and lower ones go to GroupLookup.
			if (scope == 1) {
				if (index == 58)
					return 58 >= itemList.size() ?
						PreampControl.DEFAULT :
						(PreampControl)itemList.get(58);
				if (index >= 32)
					return PreampControl.DEFAULT;
			}
			return GroupLookup.findValue(scope, index, mixer);
		}
	}
}
