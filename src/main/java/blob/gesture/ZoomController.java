/*
 * Turns pinch scaling into changes of a bound float slot, through a TouchGestureTracker that it
 * creates with itself as listener, and keeps its own running position.
 */
package blob.gesture;

import blob.format.SerialHelper;
import blob.geom.Vec2;
import blob.param4.Parameter2;
import blob.binding7.Slot;

public final class ZoomController implements TouchGestureTracker.GestureListener {
    public Slot<Float> progress;
    public float position = 0.0f;
    public final float range;
    public final TouchGestureTracker helper;

    @Override
    public final void onGestureChanged() {
    }

    @Override
    public final void onGestureEnd() {
    }

    public ZoomController(float range) {
        this.range = range;
        this.helper = new TouchGestureTracker(this);
    }

    @Override
    public final boolean onGestureScale(Vec2 offset, float scale) {
        if (scale == 1.0f || this.progress == null) {
            return false;
        }
        // The position moves by half of (scale − 1) times range before clamp01; for example,
        // position 0.4, range 2 and scale 1.1 give 0.4 + 0.1 × 2 × 0.5 = 0.5.
        this.position = SerialHelper.clamp01(this.position + ((scale - 1.0f) * this.range * 0.5f));
        Parameter2 param = this.progress.getParameter();
        float target = param.fromLinear(param.snapToGrid(this.position));
        // The slot is written, with this controller as source, only when the snapped value
        // differs.
        if (target != this.progress.get().floatValue()) {
            this.progress.set(Float.valueOf(target), this);
        }
        return true;
    }
}
