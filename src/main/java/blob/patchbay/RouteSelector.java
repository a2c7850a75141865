/*
 * Resolves a processor module's preamp control from its taps. The mode picks a tap, and that tap's
 * first source gives a one-based headamp number, which is looked up in the owner's headamp
 * channels. While active, it listens to every tap's source slot and to the source select. reset
 * removes those listeners and clears the cached value. With no taps, the result is always
 * PreampControl.DEFAULT.
 */
package blob.patchbay;

import blob.dynamics2.ChannelSection;
import blob.dynamics2.SinkSection;
import blob.engine.MixerEngine;
import blob.pref.ComputedValue;
import blob.pref.ValueHolder;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.binding7.Slot;

public final class RouteSelector extends blob.values.ValueHolder {

	public final MixerEngine owner;
	public final ChannelSection config;
	@ValueHolder.Marker
	public final int mode;
	public final SinkSection[] routes;
	public Slot<Integer> indexValue;

	// Mode 2 reads the second tap, mode 0 the tap chosen by the source select, any other mode the first tap.
	@Override
	public final PreampControl computeValue() {
		if (this.routes.length == 0) {
			return PreampControl.DEFAULT;
		}

		int headamp = this.routes[mode == 2 ? 1 : mode != 0 ? 0 : this.config.getSourceSelect().get()].sources[0].secondSlot()
				.get();
		// Example: with eight headamp channels, 3 returns headampChannels.get(2), while 0 or 9
		// returns DEFAULT.
		return headamp >= 1 && headamp <= this.owner.headampChannels.size() ? (PreampControl) this.owner.headampChannels.get(headamp - 1)
				: PreampControl.DEFAULT;
	}

	@Override
	public final void onActivated() {
		var routes = this.routes;
		if (routes.length == 0) {
			return;
		}

		for (var rpf : routes) {
			rpf.sources[0].secondSlot().addListener(this);
		}

		this.indexValue.addListener(this);
	}

	@Override
	public final void reset() {
		this.value = null;
		var routes = this.routes;
		if (routes.length == 0) {
			return;
		}

		for (var rpf : routes) {
			rpf.sources[0].secondSlot().removeListener(this);
		}

		this.indexValue.removeListener(this);
	}

	public RouteSelector(MixerEngine owner, ProcessorModule ch, @ValueHolder.Marker int mode) {
		super(null);
		this.owner = owner;
		this.config = ch.settings;
		this.mode = mode;
		this.routes = this.config.taps;
		// indexValue stays null when there are no taps, and the early returns in onActivated and
		// reset keep it from being used then.
		if (this.routes.length > 0) {
			this.indexValue = this.config.getSourceSelect();
		}
	}
}
