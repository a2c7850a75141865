package blob.registry;

/*
 * A method of another version that the shrinker had merged into NodeFactory and that nothing
 * selects: createView (ViewFactory). Every creator of blob.registry.NodeFactory hands it in as a
 * Supplier.Mapper (kinds 0, 3, 4, 7), Router.Factory (1), IntValueListener (8), NodeType.Acceptor
 * (10) or Action.BiConsumer (CompressorController); none hands it in as a ViewFactory and no caller
 * calls createView through NodeFactory, so ViewFactory is dropped from its implements list. Its
 * TableView type stands in no file. It stays out of the build (README).
 */

import blob.screen.ActivityNavigator;
import blob.table.ColumnSpec;
import blob.table.TableRow;
import blob.tableviews.TableView;
import blob.listing.ViewFactory;

final class NodeFactoryOtherVersions {
	// method of an interface that no creator hands NodeFactory in for:

    @Override
    public TableRow createView(ActivityNavigator navigator, int columns, ColumnSpec[] column) {
        TableView.Row row = new TableView.Row(navigator, columns, column);
        return row;
    }
}
