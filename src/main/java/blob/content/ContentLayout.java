/*
 * Groups a tab bar with content that a subclass places through arrange. When the bar has tabs, it
 * takes a strip at the top sized by its own metrics and arrange gets the area below. When the bar
 * has no tabs, arrange gets the full bounds. The constructors chain from no specs to an empty
 * array to a ScreenTabBar, and the bar is always the first child added.
 */
package blob.content;

import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.screen.ActivityNavigator;
import blob.mixer14.SelectableList;
import blob.tabs.ScreenTabBar;
import blob.tabs.TabBar;
import blob.tabs.TabSpec;
import blob.ui3.Widget;

public abstract class ContentLayout extends SimpleActorGroup {

    public final TabBar layout;

    public ContentLayout(ActivityNavigator activity) {
        this(activity, new TabSpec[0]);
    }

    public ContentLayout(ActivityNavigator activity, TabSpec[] specs) {
        this(activity, new ScreenTabBar(activity, specs));
    }

    public ContentLayout(ActivityNavigator activity, TabBar layout) {
        super(activity);
        this.layout = layout;
        addChild(layout);
    }

    @Override
    public final void updateLayout() {
        TabBar layout = this.layout;
        // The tab bar takes space at the top only when it has tabs
        if (!layout.children.isEmpty()) {
            layout.setBarWidth(boundsWidth);
            // The bar's height comes from its metrics after its width is set, so setBarWidth has
            // to run first. For example, with y 0, height 600 and a bar 48 tall, arrange gets y 48
            // and height 552.
            float barHeight = layout.getMetrics().y;
            layout.setBounds(boundsX, boundsY, boundsWidth, barHeight);
            arrange(boundsX, boundsY + barHeight, boundsWidth, boundsHeight - barHeight);
        } else
            arrange(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    public abstract void arrange(float x, float y, float width, float height);

    public static class PaddedContent<T extends Widget> extends ContentLayout {

        public final SimpleActorGroup content;

        /**
         * The content group is added after the tab bar, so it follows the bar in child order.
         */
        public PaddedContent(ActivityNavigator activity, SimpleActorGroup layer, TabSpec[] specs) {
            super(activity, specs);
            this.content = layer;
            addChild(layer);
        }

        @Override
        public final void arrange(float x, float y, float width, float height) {
            // Only the top moves by PADDING. Width is passed through as given; height shrinks by PADDING.
            final float top = y + Dimens.PADDING;
            // With PADDING as p, the content gets top y + p and height (height - p), so its bottom
            // edge matches the area it was given.
            content.setBounds(x, top, width, height - Dimens.PADDING);
        }

    }

}
