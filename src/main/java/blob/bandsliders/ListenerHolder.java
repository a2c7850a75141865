/*
 * Slider panel that follows an equalizer's band-index slot: onSignal stores the slot and attaches
 * the inherited listener, and getRoot detaches it after the superclass work.
 */
package blob.bandsliders;

import blob.equalizer7.EqualizerBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.chart2.SliderPanel;

public final class ListenerHolder extends SliderPanel {

	// region[DECLARE]

	public ListenerHolder(ActivityNavigator screen, boolean popWindow) {
		super(screen, popWindow);
	}

	public Slot<Integer> bandIndex;

	@Override
	public final void getRoot() {
		super.getRoot();

		if (bandIndex != null) {
			bandIndex.removeListener(listener);
		}
	}

	@Override
	public final void onSignal(EqualizerBase x, ProcessorModule channel, MixerBase<?> m) {
		// The slot is kept so that getRoot removes the listener from the same slot; a null slot
		// skips both adding and removing.
		bandIndex = x.getBandIndex();

		if (bandIndex != null) {
			bandIndex.addListener(listener);
		}

		super.onSignal(x, channel, m);
	}

	// endregion
}
