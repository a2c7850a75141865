package blob.signal;

import blob.backgrounds.Background;
import blob.containers.Panel;
import blob.decor.Backdrop;
import blob.geom.Bounds;
import blob.layout4.LayoutBox;
import blob.layout.WrapLayout;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.annotations2.Bindable;
import blob.ui3.Widget;

import java.util.ArrayList;

public abstract class ContentWidget<T extends Widget & Bindable> extends Panel {

    public final Background labelLayer;
    public Widget[] children2;
    public final Backdrop backdrop;

    public ContentWidget(ActivityNavigator screen) {
        super(screen);
        labelLayer = new Background(this.screen);
        // Starts empty. With no children, the preferred height is just twice the spacing.
        children2 = new Widget[0];
        backdrop = new Backdrop(this.screen);
        addChild(backdrop);
    }

    @Override
    public final void layout(float x, float y, float width, float height) {
        WrapLayout group = new WrapLayout(0);

        Widget[] stackChildren = children2;
        for (Widget child : stackChildren) {
            group.add(child);
        }
        group.setMaxWidth(width);

        LayoutBox filledGroup = new LayoutBox(group);
        filledGroup.pack();

        new ArrayList<>();
        // Children wrap within width under a near-unbounded height, so the measured height comes
        // from the content, not from the height argument.
        float maxHeight = 10000.0F;
        filledGroup.layout(x, y, width, maxHeight);

        Bounds childBounds = filledGroup.getBounds();

        // labelLayer covers the bounds of the wrapped children.
        float layerHeight = -1.0F >= 0.0F ? -1.0F : childBounds.height;

        labelLayer.layout(childBounds.x, childBounds.y, childBounds.width, layerHeight);

        float contentWidth = filledGroup.getSize().width;
        preferredSize.width = contentWidth;

        float contentHeight = group.size.height;
        // Spacing is added above and below. A spacing of 4 and content 100 tall give 108.
        preferredSize.height = Dimens.spacing * 2.0F + contentHeight;

        backdrop.layout(x, y, width, height);

        this.x = x;
        this.y = y;
        this.width = width;
        // height becomes the preferred height and ignores the argument, while backdrop still uses
        // the height that was passed in.
        this.height = preferredSize.height;
    }

    public abstract T createContent(
            ActivityNavigator screen,
            Slot<Integer> indexSource,
            int positionInList);
}
