/*
 * Holds four fader colors: dark and bright tick lines, an overlay for the touched state, and the
 * slot. The only constructor takes four Colors and casts each to T.
 */
package org.dranevik.mixingstation.frontend.theme.parts;

import blob.annotations2.FieldBinding;

import org.dranevik.data.paint.Color;

public class FaderTheme<T>
{
	@FieldBinding("tickLineDark") public T tickLineDark;
	@FieldBinding("tickLineBright") public T tickLineBright;
	@FieldBinding("touchOverlay") public T touchedOverlay;
	@FieldBinding("slotColor") public T slotColor;

	public FaderTheme(Color tickLineDark, Color tickLineBright, Color touchedOverlay, Color slotColor)
	{
		this.tickLineDark = (T) tickLineDark;
		this.tickLineBright = (T) tickLineBright;
		this.touchedOverlay = (T) touchedOverlay;
		this.slotColor = (T) slotColor;
	}
}
