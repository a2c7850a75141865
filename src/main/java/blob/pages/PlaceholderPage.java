/*
 * A PreampControl made with the no-argument constructor, adding nothing.
 */
package blob.pages;

import blob.mixsession.PreampControl;

public final class PlaceholderPage extends PreampControl
{
	public PlaceholderPage()
	{
		super();
	}
}
