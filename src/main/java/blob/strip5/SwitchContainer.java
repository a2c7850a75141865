/*
 * Shows one of two child widgets according to a Boolean state, with an optional text label drawn
 * above. The state comes from a bound slot through onValueChanged, or is held locally when no slot
 * is bound. setChildState picks activeChild, which render draws. Clicks reach onIntChanged through
 * a DragController built with this container as listener, and go to a group listener if one is
 * set, else to the local state, else to the slot.
 */
package blob.strip5;

import blob.ey.DragController;
import blob.textlabel.TextLabel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.render2.BatchRenderer;
import blob.listeners.IntListener;
import blob.layout4.GroupLayout;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.annotation.RuntimeMethodOrParamTag;
import blob.annotation.RuntimeMethodTag;

public class SwitchContainer extends Widget implements IntListener, Callback {
    public Widget onState;
    public Widget offState;
    public Widget activeChild;
    public TextLabel valueLabel;
    /**
     * Placement of the value label relative to this widget's bounds, created by setClipBounds.
     */
    public GroupLayout.Placement clipBounds;
    public IntListener listener;
    public Slot<Boolean> stateSource;
    public boolean state;
    @SoloButton.ModeMarker
    public int mode = 0;
    public int index;
    public final DragController gesture;

    public SwitchContainer(ActivityNavigator activityNavigator) {
        super(activityNavigator);
        this.gesture = new DragController(this, this, null);
    }

    @Override
    public void updateLayout() {
        Widget widget = this.onState;
        if (widget != null) {
            // Both children fill the whole bounds, so a state change needs no relayout.
            widget.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }
        Widget otherWidget = this.offState;
        if (otherWidget != null) {
            otherWidget.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }
        if (this.valueLabel != null) {
            GroupLayout.placeChild(getBounds(), this.clipBounds);
        }
    }

    @Override
    public final void onValueChanged(Object newValue, final Object source) {
        setChildState((Boolean) newValue);
    }

    @RuntimeMethodTag
    public final void setOnChild(Widget newState) {
        // The widget given here is stored as offState, so it is the one shown while the state is
        // false.
        this.offState = newState;
        setChildState(this.state);
    }

    @RuntimeMethodTag
    public final void setOffChild(Widget otherState) {
        // The widget given here is stored as onState, so it is the one shown while the state is
        // true.
        this.onState = otherState;
        setChildState(this.state);
    }

    @RuntimeMethodTag
    public final void setClipBounds(TextLabel label, @RuntimeMethodOrParamTag float relativeX, @RuntimeMethodOrParamTag float relativeWidth) {
        this.valueLabel = label;
        // relativeX and relativeWidth set the label's horizontal placement. The other two values
        // are fixed at 0 and 1.
        this.clipBounds = new GroupLayout.Placement(label, relativeX, 0.0F, relativeWidth, 1.0F);
    }

    public final void bindState(Slot<Boolean> source) {
        if (source == null) {
            // A null source hides the container and leaves any existing binding in place.
            this.visible = false;
            return;
        }
        if (this.stateSource != null) {
            // The old slot is detached so that it stops driving this container after a rebind.
            this.stateSource.removeListener(this);
        }
        this.stateSource = source;
        source.addListener(this);
        // The slot value is unboxed here, so it must not be null.
        setChildState(source.get().booleanValue());
        this.visible = true;
    }

    public final void setChildState(boolean state) {
        this.state = state;
        // activeChild is null while the matching child is unset, and render then draws only the
        // label.
        this.activeChild = state ? this.onState : this.offState;
    }

    @Override
    public final void onIntChanged(int clickOrLongpress) {
        IntListener listener = this.listener;
        if (listener != null) {
            // When a group listener is set, it takes the click and the state is left for it to
            // change.
            listener.onIntChanged(this.index);
        } else if (this.stateSource == null) {
            this.setChildState(!this.state);
        } else {
            // With a slot bound, only mode 0 writes the flipped value. The display then updates
            // through onValueChanged.
            if (this.mode != 0) return;
            this.stateSource.set(!this.state, this);
        }
    }

    @Override
    public final void getRoot() {
        if (this.stateSource != null) {
            this.stateSource.removeListener(this);
        }
        if (this.onState != null) {
            this.onState.getRoot();
        }
        if (this.offState != null) {
            this.offState.getRoot();
        }
        if (this.valueLabel != null) {
            this.valueLabel.getRoot();
        }
    }

    @Override
    public final void render(BatchRenderer batchRenderer, float delta) {
        if (this.visible) {
            Widget widget = this.activeChild;
            if (widget != null) {
                widget.render(batchRenderer, delta);
            }
            TextLabel textLabel = this.valueLabel;
            if (textLabel != null) {
                textLabel.render(batchRenderer, delta);
            }
        }
    }

    @Override
    public final boolean onPress(float x, float y, int pointer) {
        this.gesture.resume();
        return true;
    }

    @Override
    public final void onDrag(float x, float y) {
        this.gesture.drag(x, y);
    }

    @Override
    public final void onRelease(float x, float y, int pointer) {
        this.gesture.endDrag();
    }
}
