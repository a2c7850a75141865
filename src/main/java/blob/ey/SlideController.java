/*
 * Turns drags into float deltas for a target widget while keeping the tap handling of
 * DragController. onPress records the anchor and the scale, drag reports movement once it passes
 * threshold, and finish lets a completed double tap skip the normal release.
 */
package blob.ey;

import blob.dial.AbstractKnob;
import blob.ui3.Widget;
import blob.listeners.FloatListener;
import blob.listeners.IntListener;
import blob.listeners.ItemListener;

public final class SlideController extends DragController {
    public float touchX, touchY;
    public float scale;
    public final Widget target;
    public float sensitivity = 0.0f;
    public float threshold = 0.01f;
    public boolean locked = false;
    public final DoubleTapDetector tapDetector;

    @Override
    public final void pause() {
        super.pause();
        this.tapDetector.clearTap();
    }

    @Override
    public final void finish() {
        this.dragTimer.stop();

        if (this.tapDetector.registerTap()) {
            return;
        }

        super.finish();
    }

    @Override
    public final boolean drag(float x, float y) {
        if (!this.locked) {
            float dy = this.touchY - y;
            float s = this.scale;
            float dx = this.touchX - x;
            // Movement is normalized by the larger widget side. For example, with scale 200 and a
            // move from touchY 100 to y 80 with no x change, delta is (20/200 - 0) * sensitivity =
            // 0.1 * sensitivity. Moving up or left gives positive values.
            float delta = (dy / s - dx / s) * sensitivity;

            if (Math.abs(delta) >= this.threshold) {
                // Crossing the threshold cancels the pending press and tap and moves the anchor,
                // so each delta is measured from the last reported point.
                super.pause();
                this.tapDetector.clearTap();
                this.touchY = y;
                this.touchX = x;
                ((FloatListener) this.target).onFloat(delta);
            }
        }

        return true;
    }

    public SlideController(Widget widget1, IntListener listener, ItemListener<Object> doubleTapListener, AbstractKnob knob, FloatListener target) {
        super(widget1, listener, knob);
        this.target = (Widget) target;
        this.tapDetector = new DoubleTapDetector(doubleTapListener);
    }

    public final boolean onPress(float x, float y, int button) {
        this.touchY = y;
        this.touchX = x;
        Widget widget = this.owner2;
        this.scale = Math.max(widget.boundsHeight, widget.boundsWidth);

        if (!this.tapDetector.isWithinDoubleTap()) {
            setMode(button);
        }

        return true;
    }
}
