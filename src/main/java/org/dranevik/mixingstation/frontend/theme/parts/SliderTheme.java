/*
 * Holds five slider colors: a fixed border, the fill, the fill's border, a default line and the
 * text. The constructor stores its five Color arguments in declaration order through unchecked
 * casts to T.
 */
package org.dranevik.mixingstation.frontend.theme.parts;

import blob.annotations2.FieldBinding;

import org.dranevik.data.paint.Color;

public class SliderTheme<T>
{
	@FieldBinding("border") public T fixedBorder;
	@FieldBinding("fill") public T fill;
	@FieldBinding("fillBorder") public T fillBorder;
	@FieldBinding("defaultLine") public T defaultLine;
	@FieldBinding("text") public T textColor;

	public SliderTheme(Color fixedBorder, Color fill, Color fillBorder, Color defaultLine, Color textColor)
	{
		this.fixedBorder = (T) fixedBorder;
		this.fill = (T) fill;
		this.fillBorder = (T) fillBorder;
		this.defaultLine = (T) defaultLine;
		this.textColor = (T) textColor;
	}

}
