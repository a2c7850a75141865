/*
 * Holds two knob colors: the circle background and the active circle. Both are set only through
 * the two-Color constructor, with unchecked casts to T.
 */
package org.dranevik.mixingstation.frontend.theme.parts;

import blob.annotations2.FieldBinding;

import org.dranevik.data.paint.Color;

public class KnobTheme<T>
{
	@FieldBinding("bg") public T circleBackgroundColor;
	@FieldBinding("active") public T activeCircleColor;

	public KnobTheme(Color circleBackgroundColor, Color activeCircleColor)
	{
		super();

		this.circleBackgroundColor = (T) circleBackgroundColor;
		this.activeCircleColor = (T) activeCircleColor;
	}
}
