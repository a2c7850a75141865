package blob.ey;

import blob.mixer9.ElementList;
import blob.scheduler.ScheduledWorker;
import blob.ui3.Widget;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;

// Drag handling bound to the area of a widget
public class DragController extends ElementList {
    /**
     * Mode is 0 after resume. In mode 1, refreshOwner sends index 0 to the owner instead of
     * running the default refresh.
     */
    public int mode = 0;
    public final ScheduledWorker dragTimer;
    public final Widget owner2;

    @Override
    public final void resume() {
        this.mode = 0;
        super.resume();
    }

    @Override
    public final void refreshOwner() {
        IntValueListener owner;

        // Mode 1 skips the base refresh entirely; a null owner means nothing is notified.
        if (this.mode == 1) {
            owner = (IntValueListener) this.owner;

            if (owner != null) {
                owner.onIntValue(0);
            }

            return;
        }

        super.refreshOwner();
    }

    /**
     * Calls super.resume directly, because this class's resume would reset mode back to 0.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        super.resume();
    }

    public DragController(Widget dragOwner, IntListener listener, IntValueListener parameterTarget) {
        super(listener, parameterTarget);

        ScheduledWorker timer;

        timer = new ScheduledWorker(660, null);
        this.dragTimer = timer;
        this.owner2 = dragOwner;
    }

    /**
     * Ends the press: stops the long-press timer, and a press still active (not dragged off and
     * not yet held long) counts as a click on the listener.
     */
    public final void release() {
        boolean click = this.active;
        pause();
        IntListener listener = (IntListener) this.items;
        if (click && listener != null) {
            listener.onIntChanged(0);
        }
    }

    public final void end() {
        release();
    }

    public final void endDrag() {
        release();
    }

    /** Drops the press without a click, as pause does. */
    public final void cancel() {
        pause();
    }

    public boolean drag(float x, float y) {
       Widget widget = this.owner2;

       // x and y are relative to the owner and are shifted to absolute coordinates for the hit
       // test. Leaving the area clears active.
       if (widget.containsPoint(widget.boundsX + x, widget.boundsY + y)) {
           return true;
       }

       this.active = false;
       return false;
    }

}
