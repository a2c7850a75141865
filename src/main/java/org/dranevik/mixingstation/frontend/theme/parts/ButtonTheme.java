/*
 * Pairs a button's regular colors, bound under the key default, with its active colors; each state
 * is a full ButtonColors set.
 */
package org.dranevik.mixingstation.frontend.theme.parts;

import blob.annotations2.FieldBinding;

public class ButtonTheme<T>
{
	@FieldBinding("default") public ButtonColors<T> regular;

	@FieldBinding("active") public ButtonColors<T> active;

	public ButtonTheme(ButtonColors<T> regular, ButtonColors<T> active)
	{
		super();
		this.regular = regular;
		this.active = active;
	}

	public ButtonTheme()
	{
		super();
	}
}
