/*
 * Input routing for console4 MixerBase mixers that inherits its source lists from
 * MixerInputRouting and sets only the tab options and soundcheck.
 */
package blob.routing3;

import blob.console4.MixerBase;
import blob.routing13.RoutingView;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * A single Inputs tab with no virtual soundcheck. createSoundcheck returns null.
 */
public final class InputsRouting extends MixerInputRouting {
	@Override
	public final RoutingView.Option[] options () {
		return new RoutingView.Option[] { new RoutingView.Option(0, "Inputs") };
	}
	@Override
	public final VirtualSoundcheck createSoundcheck (blob.mixsession.MixerBase<?> mixer_, MixerSessionSettings settings_) {
		return null;
	}
	/**
	 * The mixer is passed straight to MixerInputRouting.
	 */
	public InputsRouting(MixerBase mixer) {
		super(mixer);
	}
}
