/*
 * Named preset with a uuid. Its strip settings wrap the given parent in a
 * DelegatingChannelStripsConfig, created once in the constructor and never replaced.
 */
package org.dranevik.mixingstation.core.settings.channelstrip;

import blob.autolayout.DelegatingChannelStripsConfig;
import blob.annotations2.FieldBinding;

public class ChannelStripPreset {
	@FieldBinding(value = "uuid")
	public String uuid;

	@FieldBinding(value = "name")
	public String name;

	@FieldBinding(value = "settings")
	public final ChannelStripsConfig settings;

	public ChannelStripPreset(ChannelStripsConfig parent) {
		this.settings = new DelegatingChannelStripsConfig(parent);
	}
}
