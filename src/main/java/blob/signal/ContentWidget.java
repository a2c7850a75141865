/*
 * Holds one item widget per source of a signal group, laid out in a flow over a backdrop. setItems
 * removes the old items, records the group, creates the new items through the subclass's
 * createContent, binds any RouteBinder to its source and invalidates. setBounds then packs the
 * current items into a FlowLayout and sizes labelLayer from the packed bounds. The same packed
 * size sets position and the recorded bounds height.
 */
package blob.signal;

import blob.shapes.StyledArea;
import blob.gesture.SimpleActorGroup;
import blob.geom.Rect2;
import blob.layout4.LayoutBox;
import blob.layout4.FlowLayout;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.channelstrip4.RouteBinder;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class ContentWidget<T extends Widget> extends SimpleActorGroup {

    public final StyledArea labelLayer;
    public Widget[] contentItems;
    public final StyledArea backdrop;
    /** The group whose sources the items show; set by setItems before the items are created. */
    public SignalGroup<?> group;

    public ContentWidget(ActivityNavigator screen) {
        super(screen);
        labelLayer = new StyledArea(this.context);
        // Starts empty, so setBounds can run before any group is set.
        contentItems = new Widget[0];
        backdrop = new StyledArea(this.context);
        // Only backdrop becomes a child here. labelLayer is sized in setBounds but never added in
        // the shown code.
        addChild(backdrop);
    }

    @Override
    public final void setBounds(float x, float y, float width, float height) {
        FlowLayout group = new FlowLayout(0);

        Widget[] stackChildren = contentItems;
        for (Widget child : stackChildren) {
            group.addChild(child);
        }

        LayoutBox filledGroup = group.pack();

        new ArrayList<>();
        float maxHeight = 10000.0F;
        // The flow gets a height of 10000 rather than the given height, so the packed result, not
        // the caller's height, decides the content height.
        filledGroup.layout(x, y, width, maxHeight);

        Rect2 childBounds = filledGroup.getBounds();

        // The test -1 >= 0 is false, so the layer height is always the packed children's height.
        float layerHeight = -1.0F >= 0.0F ? -1.0F : childBounds.height;

        labelLayer.setBounds(childBounds.x, childBounds.y, childBounds.width, layerHeight);

        float contentWidth = filledGroup.size.x;
        position.x = contentWidth;

        float contentHeight = group.size.y;
        // Adds one spacing above and one below the content. With spacing 8 and content height 100,
        // position.y is 116.
        position.y = Dimens.spacing * 2.0F + contentHeight;

        backdrop.setBounds(x, y, width, height);

        this.boundsX = x;
        this.boundsY = y;
        this.boundsWidth = width;
        // The recorded height is the content height plus spacing, while the backdrop uses the full
        // given height.
        this.boundsHeight = position.y;
    }

    /**
     * Replaces the items with one per source of the group, in list order; item i is created for
     * position i and the shared selection.
     */
    public final void setItems(ActivityNavigator screen, SignalGroup<?> group, Slot<Integer> selection) {
        // The old items are removed as children before the array is replaced, so they do not stay
        // attached.
        removeChildren(Arrays.asList(contentItems));
        this.group = group;
        // A null group gives zero items, which clears the widget.
        int count = group == null ? 0 : group.entries.size();
        contentItems = new Widget[count];
        for (int i = 0; i < count; i++) {
            contentItems[i] = createContent(screen, selection, i);
            // An item that shows a route is bound to its source in this group.
            if (contentItems[i] instanceof RouteBinder) {
                ((RouteBinder) contentItems[i]).bindRoute((SignalSource) group.entries.get(i), group, i, screen.app.config.currentSession);
            }
            addChild(contentItems[i]);
        }
        invalidate();
    }

    public abstract T createContent(
            ActivityNavigator screen,
            Slot<Integer> indexSource,
            int positionInList);
}
