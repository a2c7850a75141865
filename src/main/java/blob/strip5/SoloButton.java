/*
 * Turns the context-menu button into a toggle bound to a Boolean slot, with the highlight
 * following the slot value, optionally inverted. A DragController gets this button as its
 * listeners. Press, release, focus and the onIntChanged and onIntValue callbacks change the slot
 * according to mode: 0 toggles on onIntChanged, 1 on onIntValue, 5 on both, 4 on press, 2 holds
 * true from press to release, and 7 or 6 force true or false on focus. onIntValue also forwards to
 * a target listener, or else opens a batch editor for the bound source. Binding registers this
 * button on the slot, and getRoot or unbind detach it.
 */
package blob.strip5;

import blob.channel.ParamFactory;
import blob.ui.SelectListener;
import blob.mixsession.MixerBase;
import blob.ey.DragController;
import blob.f0.Dimens;
import blob.module.LabelSource;
import blob.mixer28.AbstractMixerScreen;
import blob.batchedit.BatchEditWindow;
import blob.host.LauncherDelegate;
import blob.model.Node2;
import blob.model.TypedKey;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.shapes.AnimatedShape;
import blob.shapes.GrowingBars;
import blob.shapes.NoopAnimation;
import blob.render2.BatchRenderer;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.annotation.RuntimeMethodOrParamTag;

public class SoloButton extends ContextMenuButton implements Callback<Boolean>, IntListener, IntValueListener, SelectListener {
    public Slot<Boolean> booleanState;
    /**
     * This is the wrapped root key of the bound slot, set on bind. While it is non-null, an
     * unhandled onIntValue opens the batch editor, and a press shows the bar effect.
     */
    public LabelSource.WrappedSource pendingRequest;
    public IntListener inputListener;
    public IntValueListener targetListener;
    /**
     * Set through onSelect, and passed to the group and the target listener in place of the value
     * this button receives.
     */
    public int index;
    public boolean inverted = false;
    @ModeMarker
    public int mode = 0;
    public final DragController gestureHandler;
    /**
     * Drawn over the box by renderShape. It becomes a bar on press and goes back to the no-op
     * animation when the gesture ends or is cancelled.
     */
    public AnimatedShape pressEffect;

    public SoloButton(ActivityNavigator activityNavigator, String label, int i) {
        super(activityNavigator, label, "solo", null);
        this.gestureHandler = new DragController(this, this, this);
        this.pressEffect = NoopAnimation.INSTANCE;
    }

    @Override
    public final void renderShape(BatchRenderer batchRenderer) {
        super.renderShape(batchRenderer);
        float borderColor = this.cornerShape.borderColor;
        // The batch color is set to the box's border color so that the press effect is drawn in
        // that color.
        batchRenderer.batch.colorBits = borderColor;
        this.pressEffect.draw(batchRenderer, Widget.renderer);
    }

    @Override
    public final void onValueChanged(Boolean value, Object source) {
        // With inverted set, the button is highlighted while the slot is false.
        if (this.inverted) {
            applyState(!value);
        } else {
            applyState(value);
        }
    }

    public boolean toggleForModeA() {
        Slot<Boolean> slot = this.booleanState;
        if (slot == null) {
            return false;
        }
        int mode = this.mode;
        // Only modes 0 and 5 flip the slot here, with this button as source; the return value says
        // whether a flip happened.
        if (mode != 0 && mode != 5) {
            return false;
        }
        slot.set(!slot.get(), this);
        return true;
    }

    public boolean toggleForModeB() {
        Slot<Boolean> slot = this.booleanState;
        if (slot == null) {
            return false;
        }
        int mode = this.mode;
        // Only modes 1 and 5 flip the slot here. The result tells onIntValue that the click was
        // handled.
        if (mode != 1 && mode != 5) {
            return false;
        }
        slot.set(!slot.get(), this);
        return true;
    }

    public void applyModeToggle() {
        Slot<Boolean> slot = this.booleanState;
        if (slot == null) {
            return;
        }
        int mode = this.mode;
        // Mode 4 flips the slot on press. Mode 2 sets it true here, and releaseHeldState sets it
        // false on release, so the value stays true only while the button is held.
        if (mode == 4) {
            slot.set(!slot.get(), this);
            return;
        }
        if (mode == 2) {
            slot.set(Boolean.TRUE, this);
        }
    }

    public void releaseHeldState() {
        if (this.mode == 2 && this.booleanState != null) {
            this.booleanState.set(Boolean.FALSE, this);
        }
    }

    @Override
    public void onIntChanged(int i) {
        // The toggle runs before the group is told. The group gets this button's index, not the
        // value received.
        toggleForModeA();
        IntListener intListener = this.inputListener;
        if (intListener != null) {
            intListener.onIntChanged(this.index);
        }
    }

    public final void setMode(@ModeMarker int mode) {
        this.mode = mode;
        // The indicator is shown when a target listener is set or the mode is 1; setTargetListener
        // applies the same rule.
        setMenuVisible(this.targetListener != null || mode == 1);
    }

    /**
     * A button that is not checkable shows its bound slot and toggles it on a tap only (mode 0),
     * leaving the alt click to its target listener; a checkable one toggles it on both (mode 5).
     */
    public final void setCheckable(boolean checkable) {
        setMode(checkable ? 5 : 0);
    }

    /** Joins the button to a group, such as a button bar, which hears the button's index on each click. */
    public final void setGroup(IntListener group) {
        this.inputListener = group;
    }

    public final void setTargetListener(IntValueListener intValueListener) {
        this.targetListener = intValueListener;
        setMenuVisible(intValueListener != null || this.mode == 1);
    }

    @Override
    public void getRoot() {
        // Stops the gesture and tears down the label, then detaches from the slot and clears both
        // binding fields.
        this.gestureHandler.pause();
        this.textLabel.getRoot();
        Slot<Boolean> slot = this.booleanState;
        if (slot != null) {
            slot.removeListener(this);
            this.booleanState = null;
        }
        this.pendingRequest = null;
    }

    @Override
    public final boolean isFocusable() {
        // Asking whether the button is focusable also cancels any gesture and press effect in
        // progress.
        this.gestureHandler.pause();
        this.pressEffect = NoopAnimation.INSTANCE;
        return true;
    }

    @Override
    public void onIntValue(int i) {
        this.pressEffect = NoopAnimation.INSTANCE;
        // Either the mode toggle or the target listener counts as handling the click.
        boolean handled = toggleForModeB();
        IntValueListener intValueListener = this.targetListener;
        if (intValueListener != null) {
            intValueListener.onIntValue(this.index);
            handled = true;
        }
        // Nothing else took the click: open the batch editor for the bound source
        if (!handled) {
            LabelSource.WrappedSource source = this.pendingRequest;
            if (source != null) {
                String label = source.getLabel3();
                ActivityNavigator navigator = this.context;
                LauncherDelegate launcher = navigator.app;
                AbstractMixerScreen mixerScreen = (AbstractMixerScreen) launcher.context;
                MixerBase mixer = launcher.config.currentSession;
                new BatchEditWindow(mixer, navigator, label).show();
            }
        }
    }

    @Override
    public final void onFocusChanged(boolean focused) {
        // The parent first applies the hover or base style. Mode 7 then forces the slot true and
        // mode 6 forces it false, writing only when the value differs.
        super.onFocusChanged(focused);
        if (focused && this.booleanState != null) {
            if (this.mode == 7 && !this.booleanState.get()) {
                this.booleanState.set(Boolean.TRUE, this);
            } else {
                if (this.mode == 6 && this.booleanState.get()) {
                    this.booleanState.set(Boolean.FALSE, this);
                }
            }
        }
    }

    @Override
    public final void onSelect(int index) {
        this.index = index;
    }

    @Override
    public boolean onPress(float x, float y, int pointer) {
        // Modes 4 and 2 act on the slot before the gesture starts.
        applyModeToggle();
        this.gestureHandler.setMode(pointer);
        if (this.menuIndicator.visible || this.targetListener != null || this.pendingRequest != null) {
            GrowingBars lineIndicator = new GrowingBars();
            // The bar spans the full width. Its height is three borders or three units, whichever
            // is more: border 1 and unit 2 give 6.
            lineIndicator.setBounds(this.boundsX, this.boundsY, this.boundsWidth, Math.max(this.cornerShape.borderWidth * 3.0f, Dimens.unit * 3.0f));
            this.pressEffect = lineIndicator;
        }
        // Always claims the press so that drag and release reach this button.
        return true;
    }

    @Override
    public final void onDrag(float x, float y) {
        // When the drag handler returns false, the press effect is dropped.
        if (!this.gestureHandler.drag(x, y)) {
            this.pressEffect = NoopAnimation.INSTANCE;
        }
    }

    @Override
    public void onRelease(float x, float y, int pointer) {
        // A mode 2 hold is released before the gesture ends.
        releaseHeldState();
        this.gestureHandler.endDrag();
        this.pressEffect = NoopAnimation.INSTANCE;
    }

    /**
     * Marks the int fields and parameters that carry a mode value.
     */
    public @interface ModeMarker {
    }

    public SoloButton(ActivityNavigator activityNavigator, String label, String style) {
        super(activityNavigator, label, style, null);
        this.gestureHandler = new DragController(this, this, this);
        this.pressEffect = NoopAnimation.INSTANCE;
    }

    public void bindState(Slot<Boolean> slot) {
        bindStateAndShow(slot, true);
    }

    public void bindStateAndShow(Slot<Boolean> slot, boolean show) {
        // A null slot hides the button when show is true, and otherwise leaves it as it is.
        if (slot != null) {
            if (show) {
                setVisible(true);
            }
            this.booleanState = slot;
            this.pendingRequest = ParamFactory.wrapRootKey(slot);
            slot.addListener(this);
            // The highlight syncs to the current value at once, with null as source, instead of
            // waiting for the first change.
            onValueChanged(slot.get(), null);
            return;
        }
        if (show) {
            setVisible(false);
        }
    }

    /** Same as bindStateAndShow, under the names other callers use. */
    public final void bindSlot(Slot<Boolean> slot, boolean show) {
        bindStateAndShow(slot, show);
    }

    public final void bindSwitch(Slot slot, boolean show) {
        bindStateAndShow(slot, show);
    }

    public final void bind(Slot slot, boolean show) {
        bindStateAndShow(slot, show);
    }

    public final void bindToggle(Slot slot, boolean show) {
        bindStateAndShow(slot, show);
    }

    /** Detaches from the bound slot, as getRoot does, but keeps the button usable. */
    public final void unbind() {
        Slot<Boolean> slot = this.booleanState;
        if (slot != null) {
            slot.removeListener(this);
            this.booleanState = null;
        }
        this.pendingRequest = null;
    }

    public SoloButton(ActivityNavigator activityNavigator, @RuntimeMethodOrParamTag String label) {
        super(activityNavigator, label);
        this.gestureHandler = new DragController(this, this, this);
        this.pressEffect = NoopAnimation.INSTANCE;
    }

    public final void bindFromSource(TypedKey typedKey, Node2 stateHandler) {
        bindTarget(stateHandler, typedKey.name);
    }

    public final void bindTarget(Node2 stateHandler, String name) {
        Node2 child = stateHandler.getChild(name);
        // When the child is missing, bindState(null) hides the button. A found child supplies both
        // the label text and the slot.
        if (child == null) {
            bindState(null);
        } else {
            setText(child.getDisplayName());
            bindState(child.getValueBinding());
        }
    }

    /**
     * Shows "On" or "Off" as its text, matching the highlight. applyState also runs from
     * onValueChanged, so the text follows the slot.
     */
    public static final class OnOffSoloButton extends SoloButton {
        public OnOffSoloButton(ActivityNavigator activityNavigator, String label, String style) {
            super(activityNavigator, label, style);
        }

        @Override
        public final void applyState(boolean on) {
            super.applyState(on);
            if (on) {
                this.textLabel.setText("On");
            } else {
                this.textLabel.setText("Off");
            }
        }

        public OnOffSoloButton(ActivityNavigator activityNavigator) {
            super(activityNavigator, "");
        }
    }
}
