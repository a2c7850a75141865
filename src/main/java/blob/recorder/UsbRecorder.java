/*
 * Presents the console's recording flag as a Player so that player views can show it and trigger
 * it. The constructor reads the recording flag and the record toggle from the mixer's data source
 * and registers both with the scheduler. It then mirrors the flag into the integer state holder:
 * once at start, and afterwards through onValueChanged on every change. Apart from the name, the
 * position holder and an empty action array, most Player getters return null.
 */
package blob.recorder;

import blob.util2.Action;
import blob.dispatch2.Registry;
import blob.files.FileList;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.player.Player;
import blob.player.PlayerStateBinder;
import blob.player.PlayerTime;
import blob.pref.ValueHolder;
import blob.binding7.Callback;
import blob.binding7.Slot;
import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

public final class UsbRecorder implements Player, Callback {

	public final Slot<Boolean> recording;
	public final Slot<String> recordToggle;
	public final ValueHolder<PlayerTime> position;
	public final ValueHolder<Integer> state;

	/**
	 * Both holders are created before the listener is attached, because onValueChanged writes to
	 * state as soon as the flag changes.
	 */
	public UsbRecorder(MixerBase<?> mixer) {
		final PlayerTime outputState = new PlayerTime();
		final Integer rate = 0;
		position = new ValueHolder<>(outputState);

		state = new ValueHolder<>(rate);

		final Registry binder = mixer.scheduler;
		// The flag defaults to false and is registered with the scheduler, like the toggle below.
		recording = mixer.dataSource.boolPref("var.isRecording", false);
		binder.put(recording);

		recordToggle = mixer.dataSource.stringPref("RECTOGGLE", null);
		binder.put(recordToggle);

		new PlayerStateBinder(this, state);

		// The listener handles later changes, and the branch below covers the value already
		// present when the recorder is built. That initial sync passes a null source because no
		// caller triggered it.
		recording.addListener(this);
		// state is 3 while recording, 0 otherwise
		if (recording.get()) {
			state.transfer(3, null, state);
		} else {
			state.transfer(0, null, state);
		}
	}

	@Override
	public final Slot<PlayerTime> getStartTime() {
		return null;
	}

	@Override
	public final ProcessorModule getChannel(MixerBase<?> mixer) {
		return null;
	}

	@Override
	public final void onValueChanged(Object newValue, Object source) {
		// Unboxing means newValue must be a non-null Boolean, or a NullPointerException is thrown.
		// The incoming source is forwarded unchanged to transfer, unlike the null source used in
		// the constructor.
		if ((boolean) newValue) {
			state.transfer(3, source, state);
		} else {
			state.transfer(0, source, state);
		}
	}

	@Override
	public final Slot getAutoPlay() {
		return null;
	}

	@Override
	public final boolean isPlaying() {
		return false;
	}

	@Override
	public final Action[] getActions() {
		return new Action[0];
	}

	@Override
	public final void selectFile(int id) {}

	@Override
	public final Slot getPlayMode() {
		return null;
	}

	@Override
	public final FileList getFolders() {
		return null;
	}

	@Override
	public final Slot<Integer> getFileIndex() {
		return null;
	}

	@Override
	public final void onCommand(int param) {
		// command 2 toggles recording
		if (param == 2) {
			// No value is carried: null is written with this recorder as source. The state holder
			// only changes later, when the recording flag itself reports a change.
			recordToggle.set(null, this);
		}
	}

	@Override
	public final void seek(int id) {}

	@Override
	public final Slot<Integer> getFileCount() {
		return null;
	}

	@Override
	public final Slot<String> getFileName() {
		return null;
	}

	@Override
	public final Slot<PlayerTime> getEndTime() {
		return null;
	}

	@Override
	public final Slot<PlayerTime> getLoopStart() {
		return null;
	}

	@Override
	public final String getName() {
		return "USB Recorder";
	}

	@Override
	public final FileList<? extends IPlayerFile> getFiles() {
		return null;
	}

	@Override
	public final Slot<Integer> getVolume() {
		return null;
	}

	@Override
	public final Slot<PlayerTime> getLoopEnd() {
		return null;
	}

	@Override
	public final Slot<PlayerTime> getDuration() {
		return null;
	}

	@Override
	public final Slot<PlayerTime> getPosition() {
		// Position is the only time slot exposed, and nothing in this class updates it.
		return position;
	}

	@Override
	public final Slot<PlayerTime> getRemaining() {
		return null;
	}

	@Override
	public final Slot[] getAllSlots() {
		return null;
	}

	@Override
	public final Slot<Integer> getSpeed() {
		return null;
	}
}
