package blob.layout4;

import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.overlay.Overlay;
import blob.annotation.RuntimeMethodOrParamTag;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Base box that stores its last bounds and a preferred size, and always reports itself visible.
 */
public abstract class LayoutBox implements Overlay,LayoutProvider{

    public final Vec2 preferredSize = new Vec2(0.0f,0.0f);
    /** The preferred size under the name most callers read it by; the same object. */
    public final Vec2 size = preferredSize;
    public final ArrayList children = new ArrayList();
    public float left;
    public float top;
    public float width;
    public float height;

    @Override
    @RuntimeMethodOrParamTag
    public void setRatio(final float min) {
        // setRatio and setAlpha only write the preferred width and height.
        preferredSize.x=min;
    }

    @Override
    public Vec2 getMetrics() {
        return preferredSize;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    @RuntimeMethodOrParamTag
    public void setAlpha(final float max) {
        preferredSize.y = max;
    }

    public final void setPreferredSize(final float aa, final float ba) {
        preferredSize.x = aa;
        preferredSize.y = ba;
    }

    @Override
    public final void setVisible(final boolean b) {
    }

    @Override
    public Rect2 getBounds() {
        // A new Rect2 is built from the stored bounds on every call.
        return new Rect2(left, top, width, height);
    }

    /** Measures the box once its children are in, so its preferred size can be read. */
    public final LayoutBox pack() {
        return asLayout();
    }

    public final LayoutBox build() {
        return asLayout();
    }

    public final LayoutBox finish() {
        return asLayout();
    }

    public final LayoutBox asGroup() {
        return asLayout();
    }

    public final LayoutBox layout() {
        return asLayout();
    }

    public final LayoutBox measure() {
        return asLayout();
    }

    public void measureWidth() {
        asLayout();
    }

    /** Lays the box out in the given bounds, as setBounds does. */
    public final void layout(final float x, final float y, final float width, final float height) {
        setBounds(x, y, width, height);
    }

    @Override
    public void getRoot() {
        // Releasing a box releases the overlays laid out in it.
        for (int i = 0, n = children.size(); i < n; i++) {
            ((Overlay) children.get(i)).getRoot();
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Tag {
    }
}
