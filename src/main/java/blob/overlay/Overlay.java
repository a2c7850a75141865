/*
 * Contract for a placeable overlay: ratio, bounds, metrics, alpha and visibility, plus
 * Releasable's getRoot.
 */
package blob.overlay;

import blob.geom.Rect2;
import blob.geom.Vec2;

public interface Overlay extends Releasable {

    public void setRatio(float ratio);

    public void setBounds(float x, float y, float width, float height);

    public Vec2 getMetrics();

    public void setAlpha(float alpha);

    public Rect2 getBounds();

    public boolean isVisible();

    public void setVisible(boolean b);
}
