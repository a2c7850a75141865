/*
 * Bound click and long-click action codes for a channel button, defaulting to 1 and 2.
 */
package org.dranevik.mixingstation.core.settings.channelstrip;

import blob.annotations2.FieldBinding;

public class ChannelButtonSettings {
	@FieldBinding("c")
	public int click = 1;

	@FieldBinding("lc")
	public int longClick = 2;
}
