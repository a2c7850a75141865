/*
 * Pairs a background color and a border color of type T. ButtonColors, MenuBarTheme and PopupTheme
 * extend it to build on these two fields.
 */
package org.dranevik.mixingstation.frontend.theme.parts;

import blob.annotations2.FieldBinding;

@Deprecated
public class AreaTheme<T>
{
	@FieldBinding("bg") public T backgroundColor;
	@FieldBinding("border") public T borderColor;

	public AreaTheme(T backgroundColor, T borderColor)
	{
		super();
		this.backgroundColor = backgroundColor;
		this.borderColor = borderColor;
	}

	public AreaTheme()
	{
		super();
	}

}
