package blob.strip4;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.view2.ViewBase;

/**
 * Keeps a strip's channel active while the console reports its bus as enabled, under the
 * delegate's owner key; each change rebuilds the channel lists.
 */
public final class EnabledListener implements Callback<Boolean> {
	public final ProcessorModule strip;
	public final MixerBase<?> mixer;
	public final Slot<Boolean> enabled;

	public EnabledListener(final ViewBase<?, ?> view, final ProcessorModule strip, final MixerBase<?> mixer) {
		this.strip = strip;
		this.mixer = mixer;
		// A bus counts as enabled until the console says otherwise.
		enabled = view.session.dataSource.booleanPref(view.delegate.getOwner(), true);
		view.engine.put(enabled);
		enabled.addListener(this);
	}

	@Override
	public final void onValueChanged(final Boolean value, final Object source) {
		if (value != strip.enabled) {
			strip.setActive(mixer, value);
			mixer.buildChannelLists();
			mixer.scheduleTask();
		}
	}
}
