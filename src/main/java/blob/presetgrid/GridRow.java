/*
 * Contract for one grid row, which is also Releasable: it binds to an ItemList, reports the
 * section and item it stands for as a pair, draws itself at a given index, and takes a listener
 * and a label.
 */
package blob.presetgrid;

import blob.overlay.Releasable;
import blob.screen.ActivityNavigator;
import blob.render2.BatchRenderer;
import blob.e4.Pair2;

public interface GridRow<T> extends Releasable {

    void bindItems(ItemList itemList);

    Pair2<Section<T>, Item<T>> getEntryPair();

    void attach(ActivityNavigator activityNavigator, SelectableGrid.SelectionRange selectionRange, Trigger trigger);

    void drawItem(BatchRenderer batchRenderer, SelectableGrid<T> selectableGrid, int index);

    void setListener(HitResult<T> hitResult);

    void bindLabel(ActivityNavigator activityNavigator, HitResult<T> hitResult, String label);
}
