/*
 * A compact graphic-EQ preview. updateLayout lays out the first curveCount entries of curves in
 * equal shares across the full bounds and gives a styled label the same area. Touches go to a drag
 * controller. As a Supplier, each get() call creates a small, centred knob with a ring, adds it as
 * a child and returns it. The curves list and curveCount are set from outside and must agree
 * before updateLayout runs.
 */
package blob.eqview;

import blob.util2.Supplier;
import blob.dca.DcaStore;
import blob.ey.DragController;
import blob.geom.Rect2;
import blob.gesture.SimpleActorGroup;
import blob.slider.view.KnobWidget;
import blob.layout4.DistributedLayout;
import blob.layout4.PaddingLayout;
import blob.overlay.Overlay;
import blob.listeners.IntListener;
import blob.render2.BatchRenderer;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;

import java.util.ArrayList;

/**
 * A compact graphic-EQ preview view.
 */
public final class GeqPreview extends SimpleActorGroup implements IntListener, Supplier {

    public final StyledArea label;
    public final DragController dragHandler;
    public final DcaStore panelStyle;

    public GeqPreview(ActivityNavigator c) {
        super(c);
        panelStyle = new DcaStore(this);
        label = new StyledArea(context, "geq-preview");
        dragHandler = new DragController(this, this, null);
    }

    /**
     * A strip two padding units tall, centred vertically. For example, boundsY 0, height 100 and
     * padding 4 give y 46 and height 8.
     */
    public final Rect2 bounds = new Rect2();
    public int curveCount;
    public ArrayList curves;

    @Override
    public final void updateLayout() {
        final float s = Dimens.padding;
        final float yc = boundsY + 0.5f * boundsHeight;

        Rect2 bounds = this.bounds;
        bounds.x = boundsX;
        bounds.width = boundsWidth;
        bounds.y = yc - s;
        bounds.height = s * 2;

        DistributedLayout row = new DistributedLayout(1);
        // curves must hold at least curveCount entries, each an Overlay. Otherwise get or the cast
        // throws.
        for (int i = 0; i < curveCount; i++) {
            // Every curve has weight 1, so each gets an equal slice of the width.
            row.addChild((Overlay) curves.get(i), 1f);
        }
        row.asLayout();

        PaddingLayout padded = new PaddingLayout(row);
        padded.asLayout();
        padded.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

        label.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final void onIntChanged(int deltaTime) {
    }

    @Override
    public final Object get() {
        // Every call adds another child, so repeated calls accumulate knobs in this group.
        final KnobWidget knob = new KnobWidget(context, 1);
        knob.setStyle("small");
        knob.configure(0, 0);
        knob.setCentered(true);
        knob.drawRing = true;
        addChild(knob);
        return knob;
    }

    @Override
    public final void render(BatchRenderer batch, float alpha) {
        if(!visible) return;

        // The label is drawn before the children, so the knobs appear on top of it.
        label.render(batch, alpha);
        super.render(batch, alpha);
    }

    @Override
    public final boolean onPress(float x, float y, int eventType) {
        dragHandler.resume();
        return true;
    }

    @Override
    public final void onDrag(float x, float y) {
        dragHandler.drag(x, y);
    }

    @Override
    public final void onRelease(float x, float y, int eventType) {
        dragHandler.finish();
    }
}
