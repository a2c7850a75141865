/*
 * Builds the box's drawable as a single column. The subtitle label, wrapped in a fader layout with
 * no bottom padding, is added first. It is followed by a split of the padded item widget and the
 * title area. The constructor registers title, item and subtitle as children before any layout
 * runs.
 */
package blob.ui;

import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.textlabel.TextLabel;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.screen.ActivityNavigator;
import blob.surface.PaflFactory;
import blob.shapes.StyledArea;
import blob.ui3.Widget;
import blob.overlay.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * A box that shows a widget with a subtitle.
 */
public final class ItemBox<T extends Widget> extends SimpleActorGroup {

    public final StyledArea title;
    public final TextLabel subtitle;

    public final T item;

    /**
     * @param context  The context.
     * @param subtitle The label.
     * @param item     The item widget.
     */
    public ItemBox(ActivityNavigator context, T item, String subtitle) {
        super(context);
        this.title = new StyledArea(this.context);
        this.item = item;
        this.subtitle = new TextLabel(context, subtitle);
        // Children are registered in the order title, item, subtitle, so the group holds all three
        // before createDrawable is first called.
        this.addChild(this.title);
        this.addChild(item);
        this.addChild(this.subtitle);
    }

    @Override
    public final Overlay createDrawable() {
        List<Object> children = new ArrayList<>();
        // The item is padded by Dimens.PAD on every side through setPadding below.
        float buffer2 = Dimens.PAD;

        // add to layout
        children.add(this.item);

        ColumnLayout root = new ColumnLayout(0.0f, 0);
        root.alignment = 1;
        root.fill = 0;
        TextLabel subtitle = this.subtitle;
        // The subtitle is added to the column before the item split, so it sits ahead of the item
        // and title in the column's order.
        if (subtitle != null) {
            PaddingLayout subtitleLayout = PaflFactory.createFader(subtitle, 0.0f);
            subtitleLayout.bottom = 0.0f;
            subtitleLayout.asLayout();
            root.addChild(subtitleLayout);
        }

        // The item is cast to Overlay here, so an item widget that is not an Overlay fails with a
        // ClassCastException when the drawable is built.
        PaddingLayout itemLayout = new PaddingLayout((Overlay) children.get(0));
        itemLayout.setPadding(buffer2);
        itemLayout.asLayout();
        root.addChild(
                new SplitLayout(
                        itemLayout,
                        this.title
                ));

        // The column is laid out only after both children are added, so its size covers the
        // subtitle and the item split.
        root.asLayout();
        float width = root.size.x;
        return root;
    }
}
