/*
 * Moves a channel to another position by saving it through the last channel-library entry,
 * shifting the channels in between by one place with swapChannels, and loading the saved entry at
 * the destination. DCA and mute-group assignments and the first insert's on state, tap value and
 * position are captured before the shift and written back afterwards, because the shift overwrites
 * the source channel. swapChannels blocks in CallbackWaiter.runAndWait for each step and may throw
 * TimeoutException, which ends the move.
 */
package blob.x32copy;

import blob.flag.Flag;
import blob.dynamics2.InsertEffect;
import blob.channelmodules.TapTempoModule;
import blob.library.LibraryInfo;
import blob.library.LibraryItem;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.presets11.DispatchTask;
import blob.propertytree.ValueCallback;
import blob.callback2.CallbackWaiter;

import java.util.concurrent.TimeoutException;

public final class ChannelMoveHandler implements Flag {
	public final MixerBase<?> mixer;
	public final X32CopyModule copyModule;
	public final LibraryInfo library;

	public ChannelMoveHandler(MixerBase<?> mixer) {
		this.mixer = mixer;
		// The mixer's vuSettings must be an X32CopyModule; any other type makes this cast fail in
		// the constructor.
		this.copyModule = (X32CopyModule) mixer.vuSettings;
		this.library = mixer.dataStore.get(LibraryInfo.class);
	}

	public final void swapChannels(int source, int target) throws TimeoutException {
		// Watches copyParam, the "/copy" value registered by X32CopyModule; the DCA and mute copy
		// below runs only after runAndWait returns.
		CallbackWaiter waiter = new CallbackWaiter<>(this.copyModule.copyParam);
		DispatchTask task = new DispatchTask(this, source, target, 1);
		waiter.runAndWait(task);
		MixerBase<?> mixer = this.mixer;
		ProcessorModule[] channels = mixer.channels;
		ProcessorModule sourceModule = channels[source];
		ProcessorModule targetModule = channels[target];
		ValueCallback cb = mixer.createMixRouting();

		try {
			Slot<Boolean>[] targetSlots = targetModule.modulation.dcaSlots;
			Slot<Boolean>[] sourceSlots = sourceModule.modulation.dcaSlots;

			// The loop runs over the target's slot count, so the source must have at least as many
			// DCA slots, and below, as many mute slots.
			for (int i = 0; i < targetSlots.length; i++) {
				cb.setValue(targetSlots[i], sourceSlots[i].get());
			}

			targetSlots = targetModule.modulation.muteSlots;
			sourceSlots = sourceModule.modulation.muteSlots;

			for (int i = 0; i < targetSlots.length; i++) {
				cb.setValue(targetSlots[i], sourceSlots[i].get());
			}
		} catch (InterruptedException e) {}
	}

	public final void moveChannel(int source, int target) throws TimeoutException {
		LibraryInfo info = this.library;
		LibraryItem[] libs = info.channelLibs;
		LibraryItem last = libs[libs.length - 1];
		int max = Math.max(source, target);
		int min = Math.min(source, target);

		// Deactivate every channel in the affected range before moving
		for (int k = min; k <= max; k++) {
			this.mixer.channels[k].main.on.set(Boolean.FALSE, this);
			try {
				Thread.sleep(18L);
			} catch (InterruptedException e) {}
		}

		ValueCallback cb = this.mixer.createMixRouting();
		ProcessorModule sourceModule = this.mixer.channels[source];
		Slot<Boolean>[] dcaSlots = sourceModule.modulation.dcaSlots;
		int dcaCount = dcaSlots.length;
		boolean[] dcaValues = new boolean[dcaCount];

		// The snapshot is taken here because the first copy in the shift below writes onto the
		// source channel, whichever direction it moves.
		for (int i = 0; i < dcaCount; i++) {
			dcaValues[i] = dcaSlots[i].get().booleanValue();
		}

		Slot<Boolean>[] muteSlots = sourceModule.modulation.muteSlots;
		int muteCount = muteSlots.length;
		boolean[] muteValues = new boolean[muteCount];

		for (int i = 0; i < muteCount; i++) {
			muteValues[i] = muteSlots[i].get().booleanValue();
		}

		boolean insertEnabled;
		int tapValue;
		int insertPosition;
		InsertEffect[] inserts = sourceModule.inserts;
		// If the source has no insert, the defaults false, 0 and 0 are later written to the
		// target's first insert, if the target has one.
		if (inserts.length > 0) {
			InsertEffect insert = inserts[0];
			insertEnabled = insert.enabled.get().booleanValue();
			tapValue = insert.getTyped(TapTempoModule.tapKey).get();
			insertPosition = insert.insertNode.balance.get().intValue();
		} else {
			insertEnabled = false;
			tapValue = 0;
			insertPosition = 0;
		}

		info.saveChannelLibWithTimeout(last, "chMove", source);
		if (source < target) {
			int index = min;
			// Moving down, for example from source 2 to target 5, copies 3 onto 2 and 4 onto 3;
			// target then drops to 4, so the saved channel is loaded at 4.
			while (++index < max) {
				swapChannels(index, index - 1);

				try {
					Thread.sleep(18L);
				} catch (InterruptedException e) {}
			}

			target--;
		} else {
			// Moving up, for example from source 5 to target 2, copies 4 onto 5, 3 onto 4 and 2
			// onto 3, which leaves target 2 for the saved channel.
			for (int index = max - 1; index >= min; index--) {
				swapChannels(index, index + 1);

				try {
					Thread.sleep(18L);
				} catch (InterruptedException e) {}
			}
		}

		info.loadChannelLib(last, target, 63);
		ProcessorModule targetModule = this.mixer.channels[target];

		// An InterruptedException from any setValue skips all remaining restores without being
		// reported.
		try {
			Slot<Boolean>[] targetDca = targetModule.modulation.dcaSlots;

			for (int i = 0; i < dcaCount; i++) {
				cb.setValue(targetDca[i], dcaValues[i]);
			}

			Slot<Boolean>[] targetMute = targetModule.modulation.muteSlots;

			for (int i = 0; i < muteCount; i++) {
				cb.setValue(targetMute[i], muteValues[i]);
			}

			InsertEffect[] targetInserts = targetModule.inserts;
			if (targetInserts.length > 0) {
				InsertEffect insert = targetInserts[0];
				cb.setValue(insert.enabled, insertEnabled);
				cb.setValue(insert.getTyped(TapTempoModule.tapKey), tapValue);
				cb.setValue(insert.insertNode.balance, insertPosition);
			}
		} catch (InterruptedException e) {}
	}
}
