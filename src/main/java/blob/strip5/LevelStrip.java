/*
 * A SoloButton that hides its text and draws a TabArrow at half its size, centered over the shape.
 */
package blob.strip5;

import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.tabs.TabArrow;
import blob.shapes.RoundedBox;

public final class LevelStrip extends SoloButton {
    public final TabArrow levelView;


    public LevelStrip(ActivityNavigator context, int index, TabArrow arrow) {
        super(context, "");
        this.index = index;
        this.levelView = arrow;
        this.textLabel.visible = false;
    }

    @Override
    public void updateLayout() {
        float x = this.boundsX;
        float y = this.boundsY;
        float w = this.boundsWidth;
        float h = this.boundsHeight;
        RoundedBox shape = this.cornerShape;
        shape.setBounds(x, y, w, h);
        float arrowWidth = this.boundsWidth * 0.5f;
        float arrowHeight = this.boundsHeight * 0.5f;
        // The half-size arrow is offset by a quarter of each dimension: 40 by 20 bounds at the
        // origin put a 20 by 10 arrow at (10, 5).
        float bx = (this.boundsX + (arrowWidth * 0.5f));
        float by = (this.boundsY + (arrowHeight * 0.5f));
        this.levelView.setBounds(bx, by, arrowWidth, arrowHeight);
    }

    @Override
    public void render(BatchRenderer g, float a) {
        // The arrow is drawn after the button so it stays on top.
        super.render(g, a);
        this.levelView.render(g, a);
    }
}
