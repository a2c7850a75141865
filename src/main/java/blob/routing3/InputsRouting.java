package blob.routing3;

import blob.mixers.MixerDevice;
import blob.routing13.SourceTabs;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * A single Inputs tab with no virtual soundcheck. createVirtualSoundcheck returns null.
 */
public final class InputsRouting extends MixerInputRouting {
	@Override
	public final SourceTabs.Tab[] getTabs () {
		return new SourceTabs.Tab[] { new SourceTabs.Tab(0, "Inputs") };
	}
	@Override
	public final VirtualSoundcheck createVirtualSoundcheck (blob.mixsession.MixerBase<?> mixer_, MixerSessionSettings settings_) {
		return null;
	}
	public InputsRouting(MixerDevice mixer) {
		super(mixer);
	}
}
