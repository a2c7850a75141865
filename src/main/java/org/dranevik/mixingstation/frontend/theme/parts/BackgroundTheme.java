/*
 * Holds a regular and a dim background color. The constructor takes a Color and an Object and
 * assigns both through unchecked casts to T.
 */
package org.dranevik.mixingstation.frontend.theme.parts;

import blob.annotations2.FieldBinding;

import org.dranevik.data.paint.Color;

public class BackgroundTheme<T>
{
	@FieldBinding("regular") public T regular;
	@FieldBinding("dim") public T dim;

	public BackgroundTheme(Color regular, Object dim)
	{
		super();
		this.regular = (T) regular;
		this.dim = (T) dim;
	}

	public BackgroundTheme()
	{
		super();
	}

}
