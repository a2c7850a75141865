/*
 * Holds the regular ButtonColors, bound under the key default, and the active ButtonColors for
 * menu entries. Both the menu bar and the popup themes use it.
 */
package org.dranevik.mixingstation.frontend.theme.parts;

import blob.annotations2.FieldBinding;

public class MenuItemTheme<T>
{
	@FieldBinding("default") public ButtonColors<T> regular;
	@FieldBinding("active") public ButtonColors<T> active;

	public MenuItemTheme(ButtonColors<T> regular, ButtonColors<T> active)
	{
		super();
		this.regular = regular;
		this.active = active;
	}
}
