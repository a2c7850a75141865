/*
 * Holds a channel strip's background, its sofBackground and an active border color. The Color
 * constructor stores each through an unchecked cast to T, and the empty constructor leaves all
 * three null.
 */
package org.dranevik.mixingstation.frontend.theme.parts;

import blob.annotations2.FieldBinding;

import org.dranevik.data.paint.Color;

public class ChannelStripTheme<T>
{
	@FieldBinding("bg") public T background;
	@FieldBinding("sofBg") public T sofBackground;
	@FieldBinding("activeBorder") public T activeBorder;

	public ChannelStripTheme(Color background, Color sofBackground, Color activeBorder)
	{
		this.background = (T) background;
		this.sofBackground = (T) sofBackground;
		this.activeBorder = (T) activeBorder;
	}

	public ChannelStripTheme()
	{
	}

}
