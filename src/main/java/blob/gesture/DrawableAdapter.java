/*
 * Actor that draws a ComposedView by forwarding each draw call, with its renderer and offset, to
 * the view's render method.
 */
package blob.gesture;

import blob.render2.BatchRenderer;
import blob.screen.ComposedView;
import blob.stage.Actor;

public final class DrawableAdapter extends Actor {
    public final ComposedView target;

    public DrawableAdapter(ComposedView target) {
        this.target = target;
    }

    @Override
    public final void draw(BatchRenderer renderer, float offsetY) {
        this.target.render(renderer, offsetY);
    }
}
