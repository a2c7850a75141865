/*
 * Concrete strip config that owns its fader, slider and channel-button settings, each created once
 * and bound under its own key. The getters return those same instances, so callers edit them in
 * place.
 */
package org.dranevik.mixingstation.core.settings.channelstrip;

import blob.annotations2.FieldBinding;

import org.dranevik.mixingstation.core.settings.model.KnobSettings;

public class GlobalChannelStripsConfig extends ChannelStripsConfig {
	@FieldBinding("fader")
	final FaderBehaviorSettings faderSettings = new FaderBehaviorSettings();

	@FieldBinding("slider")
	final KnobSettings sliderSettings = new KnobSettings();

	@FieldBinding("chBtn")
	final ChannelButtonSettings channelButtonSettings = new ChannelButtonSettings();

	@Override
	public FaderBehaviorSettings getFaderSettings() {
		return faderSettings;
	}

	@Override
	public KnobSettings getSliderSettings() {
		return sliderSettings;
	}

	@Override
	public ChannelButtonSettings getChannelButtonSettings() {
		return channelButtonSettings;
	}
}
