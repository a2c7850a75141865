package org.dranevik.mixingstation.core.settings.channelstrip;

import blob.autolayout.DelegatingChannelStripsConfig;
import blob.json.CollectProperty;

public class ChannelStripPreset {
	@CollectProperty(value = "uuid")
	public String uuid;

	@CollectProperty(value = "name")
	public String name;

	/**
	 * Delegates to the parent config passed in and is never reassigned.
	 */
	@CollectProperty(value = "settings")
	public final ChannelStripsConfig settings;

	public ChannelStripPreset(ChannelStripsConfig parent) {
		this.settings = new DelegatingChannelStripsConfig(parent);
	}
}
