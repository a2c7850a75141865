/*
 * Holds a single border color of type T. The Color constructor casts into it, and the empty
 * constructor leaves it null.
 */
package org.dranevik.mixingstation.frontend.theme.parts;

import blob.annotations2.FieldBinding;

import org.dranevik.data.paint.Color;

@Deprecated
public class TableTheme<T>
{
	@FieldBinding("border") public T border;

	public TableTheme(Color border)
	{
		this.border = (T) border;
	}

	public TableTheme()
	{
		super();
	}

}
