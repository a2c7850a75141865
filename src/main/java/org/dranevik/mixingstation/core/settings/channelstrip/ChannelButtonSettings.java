package org.dranevik.mixingstation.core.settings.channelstrip;

import blob.json.CollectProperty;

/**
 * Stored under "c" and "lc"; defaults are 1 and 2.
 */
public class ChannelButtonSettings {
	@CollectProperty("c")
	public int click = 1;

	@CollectProperty("lc")
	public int longClick = 2;
}
