/*
 * Adds a text color to the inherited background and border colors. The three-argument constructor
 * takes them in the order background, text, border, each cast to T.
 */
package org.dranevik.mixingstation.frontend.theme.parts;

import blob.annotations2.FieldBinding;

import org.dranevik.data.paint.Color;

public class ButtonColors<T> extends AreaTheme<T>
{
	@FieldBinding("text") public T textColor;

	public ButtonColors(Color backgroundColor, Object textColor, Object borderColor)
	{
		super();

		this.backgroundColor = (T) backgroundColor;
		this.textColor = (T) textColor;
		this.borderColor = (T) borderColor;
	}

	public ButtonColors()
	{
		super();
	}
}
