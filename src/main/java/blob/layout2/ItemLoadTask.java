/*
 * Runnable whose constructor picks one of two jobs. Mode 0 builds resizable item views for
 * elements on a LayoutPanel; mode 1 switches the navigator to another screen, passing it state and
 * a callback. Both modes reuse the untyped fields, so run casts them back according to the mode.
 */
package blob.layout2;

import blob.util2.Action;
import blob.mixer9.Element;
import blob.devson.DevsonObject;
import blob.orientation.AbstractScreen;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.List;

public final class ItemLoadTask implements Runnable {
    public final int mode;
	public final Object target;
    public final Object items;
    public final Object resultList;
    public final Iterable indexes;

    public ItemLoadTask(LayoutPanel panel, List items, ArrayList resultList, List indexes)
    {
        this.mode = 0;
        this.target = panel;
        this.items = items;
        this.resultList = resultList;
        this.indexes = indexes;
    }

	public ItemLoadTask(ActivityNavigator nav, AbstractScreen screen, DevsonObject state, Action.Consumer2 callback)
	{
        this.mode = 1;
		this.target = nav;
        this.items = screen;
        this.indexes = state;
        this.resultList = callback;
	}

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                LayoutPanel panel = (LayoutPanel)this.target;
                List items = (List)this.items;
                ArrayList resultList = (ArrayList)this.resultList;
                List indexes = (List)this.indexes;

                ArrayList children = panel.children;
                ActivityNavigator nav = panel.context;

                // Each element gets a new view wrapped in a ResizableStripItem that reports to the
                // panel and is forced into drag mode 0.
                for (int i = 0; i < items.size(); i++) {
                    Element item = (Element)items.get(i);
                    Widget w = item.createView(nav, true, null);

                    ResizableStripItem rsi = new ResizableStripItem(nav, w, panel, item);

                    if (rsi.dragMode != 0) {
                        rsi.activeHandle = 0;
                    }
                    rsi.dragMode = 0;
                    rsi.listener = panel;
                    resultList.add(rsi);

                    // An element with a matching entry in indexes is inserted at that child
                    // position, and the rest are appended. Inserts happen in order: with indexes
                    // [3] and elements a, b, a goes to position 3 and b to the end. An index past
                    // the child count makes ArrayList.add throw.
                    if ((indexes != null) && (i < indexes.size())) {
                        children.add(((Integer)indexes.get(i)).intValue(), rsi);
                    } else {
                        children.add(rsi);
                    }
                }
                break;
            default:
                ((ActivityNavigator)this.target).changeActivity((AbstractScreen)this.items, (DevsonObject)this.indexes, (Action.Consumer2)this.resultList);
        }
    }
}
