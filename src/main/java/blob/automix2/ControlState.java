/*
 * Holds control state as slots: three in-memory booleans that start false, and two integer
 * preferences from the mixer's data source that are each handed to the scheduler. The
 * selected-index value is a wrapper over the selected-index preference that gives the "sof"
 * preference priority. The ToggleSettings getters return these slots, with getFadersFollow
 * returning mute, getSoloFollow returning armed and getChFollow returning solo.
 */
package blob.automix2;

import blob.wing.ForwardingSource;
import blob.singleton.Singleton;
import blob.mixsession.MixerBase;
import blob.mixsession.ToggleSettings;
import blob.pref.ValueHolder;
import blob.binding7.Slot;

@Singleton("uState")
public class ControlState extends ToggleSettings {

	public final Slot<Boolean> mute;
	public final Slot<Boolean> solo;
	public final Slot<Boolean> armed;

	public final Slot<Integer> selectedIndex;
	public final Slot<Integer> selectedIndexValue;

	public ControlState(MixerBase<?> mixer) {
		this.mute = new ValueHolder<>(false);
		this.solo = new ValueHolder<>(false);
		this.armed = new ValueHolder<>(false);

		var scheduler = mixer.scheduler;
		this.selectedIndex = mixer.dataSource.resourcePref(0, "$ctl.$stat.selidx");
		scheduler.put(this.selectedIndex);

		var sofSlot = mixer.dataSource.resourcePref(0, "$ctl.$stat.sof");
		scheduler.put(sofSlot);
		// Only the wrapper goes through the override; selectedIndex itself is still exposed raw by
		// getMeterLevel.
		this.selectedIndexValue = new SelectedIndexValue(this.selectedIndex, sofSlot);
	}

	// Reads the override value; -1 falls back to the wrapped source
	public static final class SelectedIndexValue extends ForwardingSource {

		public final Slot<Integer> sofSlot;

		public SelectedIndexValue(Slot<Integer> source, Slot<Integer> sofSlot) {
			super(source);
			this.sofSlot = sofSlot;
		}

		@Override
		public final void set(Object value, Object source) {
			// Writes go to the override slot, never to the wrapped selected-index source.
			sofSlot.set((Integer) value, source);
		}

		@Override
		public final void register() {
			super.register();
			// Listening on the override as well as on the source registered by super.register()
			// means a change to either reaches this wrapper; unregister must remove both.
			sofSlot.addListener(this);
		}

		@Override
		public final Object get() {
			Integer val = sofSlot.get();
			// Example: an override of 5 gives 5, an override of 0 gives 0, and an override of -1
			// with the source at 3 gives 3.
			if (val == 0) {
				return 0;
			}
			return val == -1 ? (Integer) source.get() : val;
		}

		@Override
		public final void unregister() {
			super.unregister();
			sofSlot.removeListener(this);
		}
	}

	@Override
	public final Slot<Boolean> getFadersFollow() {
		return mute;
	}

	@Override
	public final Slot<Boolean> getSoloFollow() {
		return armed;
	}

	@Override
	public final Slot<Boolean> getChFollow() {
		return solo;
	}

	@Override
	public final Slot<Integer> getMeterLevel() {
		return selectedIndex;
	}

	@Override
	public final Slot<Integer> getMeterPeak() {
		return selectedIndexValue;
	}

}
