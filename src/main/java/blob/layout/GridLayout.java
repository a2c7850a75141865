/*
 * Places the children row by row in a two-column grid that fills the bounds, with every cell the
 * same size and cells separated by GAP.
 */
package blob.layout;

import blob.gesture.SimpleActorGroup;
import blob.format.SerialHelper;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.f0.Dimens;

import java.util.ArrayList;

public final class GridLayout extends SimpleActorGroup
{
	@Override
	public final void updateLayout()
	{
		float gap = Dimens.GAP;

		// two columns, rows share the available height
		int columns = 2;
		// Example: width 200, gap 10 gives columns of 95.
		float columnWidth = (boundsWidth - (columns -1)*gap) / columns;

		ArrayList children = this.children;
		int rows = SerialHelper.ceilDiv(children.size(), columns);
		// Rows share the height left after the gaps. For example, 5 children give 3 rows, so a
		// height of 320 with a gap of 10 gives rows of 100.
		float rowHeight = (boundsHeight -((rows -1)*gap)) / rows;

		float x = boundsX;
		float y = boundsY;

		for (int i = 0; i < children.size(); i++)
		{
			Widget m = (Widget) children.get(i);
			m.setBounds(x, y, columnWidth, rowHeight);

			// Every second child ends a row, so x goes back to the left edge and y moves down one
			// row plus a gap.
			if ((i +1)%columns == 0)
			{
				// next row
				x = boundsX;
				y += rowHeight +gap;
			}
			else
			{
				// next column
				x += columnWidth +gap;
			}
		}
	}

	public GridLayout(ActivityNavigator context)
	{
		super(context);
	}
}
