/*
 * Holds the routing matrix colors: two backgrounds named A and B, and a selection color. The
 * single constructor stores each Color argument through an unchecked cast to T.
 */
package org.dranevik.mixingstation.frontend.theme.parts;

import blob.annotations2.FieldBinding;

import org.dranevik.data.paint.Color;

public class MatrixTheme<T>
{
	@FieldBinding("bgA") public T backgroundA;
	@FieldBinding("bgB") public T backgroundB;

	@FieldBinding("selection") public T selectionColor;

	public MatrixTheme(Color backgroundA, Color backgroundB, Color selectionColor)
	{
		this.backgroundA = (T) backgroundA;
		this.backgroundB = (T) backgroundB;
		this.selectionColor = (T) selectionColor;
	}

}
