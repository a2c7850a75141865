/*
 * Image-based switch that shows the onText image with onColor while checked, and the offText image
 * with offColor otherwise. It can mirror a Boolean Slot: bindValue registers it as listener and
 * copies the current value, onIntChanged toggles by writing the inverse to the slot, and without a
 * slot the switch flips its own state. getRoot removes the slot listener again. Press, drag and
 * release are forwarded to a DragController.
 */
package blob.toggle;

import blob.annotation.RuntimeMethodOrParamTag;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.ey.DragController;
import blob.yx.ImageActor;
import blob.listeners.IntListener;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;

public class BoundSwitch
extends ImageActor
implements Callback,
IntListener {
    public float onColor;
    public float offColor;
    public Slot<Boolean> boundValue;
    public final String onText;
    public final String offText;
    public boolean checked;
    public final DragController touchHandler = new DragController(this, this, null);

    public BoundSwitch(ActivityNavigator navigator, @RuntimeMethodOrParamTag String offText, @RuntimeMethodOrParamTag String onText) {
        super(navigator, offText);
        this.offText = offText;
        this.onText = onText;
        // Both colors start as opaque white packed into a float, so on and off look alike until a
        // caller changes them.
        this.offColor = Dimens.packArgbToFloat(255, 255, 255, 255);
        this.onColor = Dimens.packArgbToFloat(255, 255, 255, 255);
    }

    @Override
    public final void onValueChanged(Object value, Object extra) {
        this.checked = (Boolean)value;
        if (this.checked) {
            this.setImagePath(this.onText);
            this.alpha = this.onColor;
        } else {
            this.setImagePath(this.offText);
            this.alpha = this.offColor;
        }
    }

    public final void bindValue(Slot<Boolean> slot) {
        this.boundValue = slot;
        slot.addListener(this);
        this.checked = slot.get();
        if (this.checked) {
            this.setImagePath(this.onText);
            this.alpha = this.onColor;
        } else {
            this.setImagePath(this.offText);
            this.alpha = this.offColor;
        }
    }

    @Override
    public final void onIntChanged(int n) {
        Slot<Boolean> slot = this.boundValue;
        boolean next = this.checked ^ true;
        if (slot != null) {
            // With a slot the new value is only written there; checked and the image are not
            // changed in this branch.
            slot.set(next, this);
        } else {
            this.checked = next;
            if (this.checked) {
                this.setImagePath(this.onText);
                this.alpha = this.onColor;
            } else {
                this.setImagePath(this.offText);
                this.alpha = this.offColor;
            }
        }
    }

    @Override
    public final void getRoot() {
        Slot<Boolean> slot = this.boundValue;
        if (slot != null) {
            slot.removeListener(this);
        }
    }

    @Override
    public final boolean onPress(float x, float y, int n) {
        this.touchHandler.resume();
        return true;
    }

    @Override
    public final void onDrag(float x, float y) {
        this.touchHandler.drag(x, y);
    }

    @Override
    public final void onRelease(float x, float y, int n) {
        this.touchHandler.release();
    }
}
