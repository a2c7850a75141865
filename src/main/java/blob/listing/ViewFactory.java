/*
 * Builds a table row view for a list position and its column specs.
 */
package blob.listing;

import blob.screen.ActivityNavigator;
import blob.table.ColumnSpec;
import blob.table.TableRow;

public interface ViewFactory<P>
{
	public TableRow<?, P> createView(ActivityNavigator navi, int position, ColumnSpec[] columns);
}
