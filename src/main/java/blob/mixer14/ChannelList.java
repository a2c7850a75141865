/*
 * Wraps a DraggableList of ListItem rows in a VerticalScrollPane, so each added widget becomes a
 * draggable row that can scroll. The list reports to the IntPairListener passed in.
 */
package blob.mixer14;

import blob.gesture.SimpleActorGroup;
import blob.screen.ActivityNavigator;
import blob.scroll.VerticalScrollPane;
import blob.ui.SelectListener;
import blob.ui3.Widget;
import blob.listeners.IntPairListener;

public final class ChannelList<T extends Widget & SelectListener>
        extends SimpleActorGroup
{

    public final DraggableList<ListItem<T>> list;

    public final VerticalScrollPane container;

    public ChannelList(ActivityNavigator context, IntPairListener model)
    {
        super(context);

        this.container = new VerticalScrollPane(context);

        this.list = new DraggableList<ListItem<T>>(context, model);
        this.container.addChild(this.list);

        this.addChild(this.container);
    }

    @Override
    public final void updateLayout()
    {
        // The list gets a height of 1 here because DraggableList.setBounds recomputes its height
        // from the row count, so only the scroll pane takes the full height.
        this.list.setBounds(this.boundsX, this.boundsY, this.boundsWidth, 1f);
        this.container.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    public final void addItem(T w)
    {
        ListItem<T> parent = new ListItem<T>(this.context, w);
        // The widget is told its index before its row is added, so the first widget gets 0, the
        // second 1, and so on.
        w.onSelect(this.list.children.size());
        this.list.addChild(parent);
    }
}
