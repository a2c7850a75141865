/*
 * Shows a rounded box whose colors follow a ValueHolder. getRoot registers this view as a listener
 * on owner, and from then on each onValueChanged pushes the new Color array into the box.
 * updateLayout sizes the box to the widget bounds and render draws it.
 */
package blob.ex;

import blob.pref.ValueHolder;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.shapes.RoundedBox;
import blob.ui3.Widget;
import blob.binding7.Callback;

import org.dranevik.data.paint.Color;

public final class PaintView extends Widget implements Callback<Color[]> {
    public ValueHolder owner;
    public final RoundedBox paint = new RoundedBox();

    public PaintView(ActivityNavigator navigator) {
        super(navigator);
    }

    @Override
    public final void updateLayout() {
        this.paint.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    @Override
    public final void onValueChanged(Color[] color, Object underline) {
        this.paint.setColors(color);
    }

    @Override
    public final void getRoot() {
        // owner has to be set before getRoot runs; if it is still null, no listener is added and
        // the box keeps its current colors.
        ValueHolder holder = this.owner;

        if (holder != null) {
            holder.addListener(this);
        }
    }

    @Override
    public final void render(BatchRenderer renderer, float position) {
        RoundedBox paint;

        paint = this.paint;
        paint.drawBox(renderer);
    }

    @Override
    public final boolean onPress(float x, float y, int button) { return false; }

    @Override
    public final void onDrag(float x, float y) { }

    @Override
    public final void onRelease(float x, float y, int button) { }
}
