/*
 * Soundcheck routing page whose tap types are limited to the session model's input bus; the
 * constructor only passes its arguments to the superclass.
 */
package blob.routing3;

import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.soundcheck.SoundcheckRouting;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class RoutingSettingsPage extends SoundcheckRouting {

	@Override
	public final Bus[] getTapTypes() {
		return new Bus[] {session.model.inputBus};
	}

	public RoutingSettingsPage (MixerBase model, MixerSessionSettings settings, int mixerIndex) {
		super(model, settings, mixerIndex);
	}
}
