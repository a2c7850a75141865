/*
 * A final GridCell subclass whose constructor only forwards context and flags to GridCell.
 */
package blob.tabs;

import blob.screen.ActivityNavigator;

public final class ScrollTabBar extends GridCell
{
	public ScrollTabBar(ActivityNavigator context, int flags)
	{
		super(context, flags);
	}
}
