/*
 * Wraps another ChannelStripsConfig and forwards the button, fader and slider getters to it, so
 * those reads always reflect the wrapped config. Only these three getters are overridden here; any
 * other base-class state, such as autoLayoutMode, sits on the wrapper itself.
 */
package blob.autolayout;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelButtonSettings;
import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.FaderBehaviorSettings;
import org.dranevik.mixingstation.core.settings.model.KnobSettings;

public final class DelegatingChannelStripsConfig extends ChannelStripsConfig {

	public final ChannelStripsConfig delegate;

	public DelegatingChannelStripsConfig(ChannelStripsConfig delegate) {
		this.delegate = delegate;
	}

	@Override
	public ChannelButtonSettings getChannelButtonSettings() {
		return this.delegate.getChannelButtonSettings();
	}

	@Override
	public FaderBehaviorSettings getFaderSettings() {
		return this.delegate.getFaderSettings();
	}

	@Override
	public KnobSettings getSliderSettings() {
		return this.delegate.getSliderSettings();
	}


}
