/*
 * Group of LayoutLabel children arranged in consecutive pairs over a filled background.
 * updateLayout puts each pair into an equal-weight DistributedLayout(1), places these groups with
 * equal weight in a DistributedLayout(2), and sizes the result to the bounds. A single child
 * simply fills the bounds. The constructor passes the handles to a DispatchTask that runs through
 * BlockingTask on the main thread. render fills the bounds with shadowColor before drawing the
 * children.
 */
package blob.tabs;

import blob.queue.DispatchTask;
import blob.f0.Dimens;
import blob.gesture.ActorGroup;
import blob.layout4.DistributedLayout;
import blob.menu3.MenuEntry;
import blob.overlay.Overlay;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.textlabel.LayoutLabel;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;

import java.util.ArrayList;

/**
 * Lays its labels out in groups of two over a shaded background.
 */
public final class PairedLayout extends ActorGroup<LayoutLabel> {

    public MenuEntry[] handles;
    public final float shadowColor = Dimens.packArgbToFloat(0, 0, 0, 200);
    public final float labelColor;
    public final float dragColor;


    public PairedLayout(ActivityNavigator context, MenuEntry[] handles) {
        super(context);

        this.labelColor = Dimens.toColorValue(Widget.PALETTE.stylesheet.mergedRule("label").block.getColor("color"));
        this.dragColor = Dimens.toColorValue(Widget.PALETTE.stylesheet.mergedRule("drag-indicator").block.getColor("background-color"));
        new BlockingTask(new DispatchTask(5, this, handles)).runOnMainThread();
    }


    @Override
    public final void updateLayout() {

        ArrayList<?> children = this.children;
        // A single child gets the whole bounds with no grouping.
        if (children.size() == 1) {
            LayoutLabel e = (LayoutLabel) children.get(0);
            e.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
            return;
        }

        DistributedLayout g2 = new DistributedLayout(2);
        DistributedLayout n = new DistributedLayout(1);
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);

            // A new group starts at every even index after 0. Five children give the groups [0,1],
            // [2,3] and [4], so a trailing odd child sits alone in its group.
            if (i > 0 && i % 2 == 0) {
                n.asLayout();
                g2.addChild(n, 1.0F);
                n = new DistributedLayout(1);

            }
            n.addChild((Overlay) child, 1.0F);
        }

        // The guard keeps an empty children list from adding an empty group; g2 is still laid out,
        // with no groups in it.
        if (!children.isEmpty()) {
            n.asLayout();
            g2.addChild(n, 1.0F);
        }
        g2.asLayout();
        g2.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }


    @Override
    public final void render(BatchRenderer canvas, float dt) {
        if (!this.visible) return;
        canvas.discardEntry();
        canvas.batch.begin();
        canvas.batch.colorBits = this.shadowColor;
        // The background is drawn before super.render, so the labels appear on top of it.
        canvas.drawRegion(Widget.renderer, this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        super.render(canvas, dt);
        canvas.pop();
    }
}
