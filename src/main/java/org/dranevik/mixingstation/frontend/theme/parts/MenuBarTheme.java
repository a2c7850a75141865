/*
 * Adds a MenuItemTheme for the bar's entries to the area colors. The Color arguments are cast to T
 * before the AreaTheme constructor stores them.
 */
package org.dranevik.mixingstation.frontend.theme.parts;

import blob.annotations2.FieldBinding;

import org.dranevik.data.paint.Color;

public class MenuBarTheme<T> extends AreaTheme<T>
{
	@FieldBinding("menuItems") public MenuItemTheme<T> menuItems;

	public MenuBarTheme(Color backgroundColor, Color borderColor, MenuItemTheme<T> menuItems)
	{
		super((T) backgroundColor, (T) borderColor);

		this.menuItems = menuItems;
	}

}
