/*
 * Implements a knob widget that keeps a position from 0 to 1 in `value` and mirrors one bound
 * float slot through a Parameter2 range, which converts between that linear position and the model
 * value. Input comes from press, drag and release (handed to SlideController), from scrolling,
 * from vertical deltas in acceptsPoint, and from click, double-click and long-click callbacks,
 * which run the actions chosen in the knob settings. A press publishes this knob's model to a
 * shared selection holder, and ModelListener sets `focused` when that holder points at this knob's
 * own model. A model must be bound before input does anything, because most handlers do nothing
 * while `range` is null. Subclasses supply the drawing through applyDisplay, refreshVisuals and
 * getSensitivity.
 */
package blob.dial;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.notify.MixService;
import blob.format.SerialHelper;
import blob.ey.SlideController;
import blob.pref.EmptyValue;
import blob.pref.ValueHolder;
import blob.host.LauncherDelegate;
import blob.listeners.FloatListener;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.listeners.ItemListener;
import blob.knob.FullKnob;
import blob.model.Node2;
import blob.model.TypedKey;
import blob.param4.Parameter2;
import blob.popup.PanelFactory;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

import org.dranevik.mixingstation.core.settings.model.KnobSettings;

public abstract class AbstractKnob extends Widget implements Callback<Float>, ItemListener<Object>, FloatListener, IntValueListener, PanelFactory, IntListener {
    /**
     * Converts between knob position and model value; null until a model or range is bound, and
     * while null, presses, scrolls by delta and label updates are skipped.
     */
    public Parameter2 range;
    public final TextLabel valueLabelHolder = new TextLabel(context, "", 0, 0);
    public final TextLabel valueLabel = new TextLabel(context, "", 0, 0);
    /**
     * Linear knob position, kept within 0..1 by applyValue.
     */
    public float value;
    /**
     * The ZERO_VALUE sentinel means no model is bound, and hasModel compares against it by
     * identity.
     */
    public Slot<Float> valueModel = EmptyValue.ZERO_VALUE;
    public boolean focused = false;
    public boolean hovered;
    public final Slot<Slot<Float>> modelSource;
    /**
     * Supplies the panel that sendToPanel opens; by default the knob itself.
     */
    public PanelFactory host = this;
    public boolean locked = false;
    /**
     * True from onPress until onRelease. While it is set, model notifications are ignored so they
     * do not pull against the drag, and the knob reports itself as not focusable.
     */
    public boolean dragging2 = false;
    /**
     * The knob is passed for every listener role, so drag, click and value callbacks all come back
     * to this object.
     */
    public final SlideController dragHandler = new SlideController(this, this, this, this, this);
    public final ModelListener modelListener = new ModelListener();
    public KnobSettings settings;

    public AbstractKnob(ActivityNavigator scope) {
        super(scope);
        LauncherDelegate context = scope.app;
        MixService config = context.config;
        // Without a config there is no shared selection, so the knob watches an empty holder and
        // `settings` stays unset.
        if (config == null) {
            this.modelSource = new EmptyValue<>((Float) null);
            return;
        }
        this.settings = config.globalSettings.userAppSettings.getKnobSettings();
        // shared holder of the model that is currently being touched
        ValueHolder activeModel = config.selection.selectedValue;
        this.modelSource = activeModel;
        activeModel.addListener(this.modelListener);
    }

    /** Highlights the knob while its model is the one currently being touched. */
    public final class ModelListener implements Callback {
        @Override
        public final void onValueChanged(Object o1, Object o2) {
            // The knob counts as focused only when the selected slot is this exact model instance.
            Slot b1 = (Slot) o1;
            AbstractKnob.this.focused = AbstractKnob.this.valueModel == b1;
            AbstractKnob.this.refreshVisuals();
        }
    }

    public abstract void applyDisplay(float f);

    public abstract void refreshVisuals();

    public abstract float getSensitivity();

    @Override
    public boolean acceptsPoint(float dx, float dy) {
        Parameter2 u1 = this.range;
        if (u1 == null || !this.hovered) {
            return false;
        }
        // The step is at least 0.025 per unit of dy. For example, with step 0.01 and dy of -2 the
        // position moves from 0.5 to 0.55 before it is snapped to the grid and clamped.
        applyValue(SerialHelper.clamp01(u1.snapToGrid(this.value + ((-dy) * Math.max(this.range.step, 0.025f)))));
        syncModel();
        return true;
    }

    @Override
    public void updateLayout() {
    }

    public final void bindByName(Node2 node2, String str) {
        // A missing node hides the knob instead of binding it.
        if (node2 == null) {
            this.visible = false;
        } else {
            bindModel(node2.bindByName(str));
        }
    }

    public final void bindByKey(TypedKey typedKey, Node2 node2) {
        if (node2 == null) {
            this.visible = false;
        } else {
            bindModel(node2.getTyped(typedKey));
        }
    }

    public final void bindModel(Slot<Float> b1) {
        if (b1 == null) {
            this.visible = false;
            return;
        }
        // The range always comes from the slot's own parameter, and its unit becomes the caption
        // text.
        Parameter2 u1 = b1.getParameter();
        this.range = u1;
        attachModel(b1, u1, u1.getUnit());
    }

    /**
     * bindModel under the name that the effect panels call, for a slot of any value type.
     */
    public final void bindValue(Slot b1) {
        bindModel(b1);
    }

    /**
     * Binds a slot but takes the range from the caller instead of from the slot.
     */
    public final void bindModelWithRange(Slot<Float> b1, Parameter2 u1) {
        if (b1 == null) {
            this.visible = false;
        } else {
            attachModel(b1, u1, u1.getUnit());
        }
    }

    public void attachModel(Slot<Float> b1, Parameter2 u1, String str) {
        if (b1 == null) {
            this.visible = false;
            return;
        }
        this.visible = true;
        // The unit text is only written when the caption is not driven by a text source set
        // through setLabelSource.
        if (this.valueLabelHolder.textSource == null) {
            this.valueLabelHolder.setText(str);
        }
        this.valueModel = b1;
        // The knob registers as a listener so that outside changes move it; its own writes come
        // back with itself as the source and are dropped.
        b1.addListener(this);
        if (u1 != null) {
            // setRange also reads the model once, so the angle and label match the new slot right
            // away.
            setRange(u1);
        }
        // Runs the focus check against the current selection, so a knob bound to the
        // already-selected model is highlighted at once.
        this.modelListener.onValueChanged(this.modelSource.get(), null);
    }

    public final void bindModelNamed(String name, Slot b1) {
        if (b1 == null) {
            this.visible = false;
        } else {
            attachModel(b1, b1.getParameter(), name);
        }
    }

    public void setLabelSource(Slot<String> s) {
        this.valueLabelHolder.setTextSource(s);
    }

    @Override
    public final void onValueChanged(Float f, Object obj) {
        // Drops echoes of this knob's own writes and any change that arrives during a drag, and
        // needs a range to turn the model value into a position.
        if (!this.dragging2 && obj != this && this.range != null) {
            float position = this.range.toLinear(f);
            applyValue(position);
            updateLabel(position);
        }
    }

    /**
     * Action code 2 resets to the range default and writes it back. Code 1 opens the full panel
     * when a model is bound. Both codes report the action as handled even when they do nothing;
     * any other code returns false.
     */
    public final boolean handleAction(int i) {
        if (i == 2) {
            if (this.range != null) {
                applyValue(this.range.getDefaultValue());
                syncModel();
                return true;
            }
            return true;
        } else if (i != 1) {
            return false;
        } else {
            if (hasModel()) {
                sendToPanel();
            }
            return true;
        }
    }

    public final boolean hasModel() {
        return this.valueModel != EmptyValue.ZERO_VALUE;
    }

    public void sendToPanel() {
        if (this.range != null && !this.locked) {
            // The host builds the panel, which then gets the same model and range as this knob.
            FullKnob cb = this.host.createPanel(this.context);
            cb.bind(this.valueModel, this.range);
            cb.show();
        }
    }

    public final void applyValue(float f) {
        // Every position change goes through this clamp before the subclass redraws.
        this.value = SerialHelper.clamp01(f);
        applyDisplay(this.value);
    }

    @Override
    public void onFloat(float scrollAmount) {
        // The scroll amount is added in linear units. For example, 0.9 plus 0.2 clamps to 1.0
        // before it is written.
        applyValue(this.value + scrollAmount);
        syncModel();
    }

    public void setRange(Parameter2 range2) {
        this.range = range2;
        float sensitivity = getSensitivity();
        if (hasModel()) {
            // Re-reads the model so the position and label follow the new range.
            onValueChanged(this.valueModel.get(), null);
        }
        // the user's knob ratio scales the drag sensitivity; out-of-range indices use the default entry
        int ratioIndex = this.settings.knobRatioIndex;
        // Only indices 0..12 are used; any other index falls back to entry 4. The subclass
        // sensitivity (0.09 for StyledKnob) is multiplied by the chosen ratio.
        this.dragHandler.sensitivity = sensitivity * ((ratioIndex < 0 || ratioIndex >= 13) ? KnobSettings.knobRatioValues[4] : KnobSettings.knobRatioValues[ratioIndex]);
        // The drag threshold is 0.01 or the range step, whichever is smaller.
        this.dragHandler.threshold = Math.min(0.01f, range2.step);
    }

    /** Writes the snapped knob position back to the model when it differs from the current value. */
    public final void syncModel() {
        Parameter2 range = this.range;
        if (range != null) {
            // The position is snapped first and then converted, so the model only receives values
            // on the range grid. The knob passes itself as the source, which makes its own
            // onValueChanged skip the echo; for that reason the label is refreshed here instead.
            float valueAt = range.snapToGrid(this.value);
            float modelValue = this.range.fromLinear(valueAt);
            if (modelValue != this.valueModel.get().floatValue()) {
                this.valueModel.set(modelValue, this);
                updateLabel(valueAt);
            }
        }
    }

    public void updateLabel(float f) {
        // Requires `range` to be set; the formatted text comes from the linear position.
        this.valueLabel.setText(this.range.formatValue(f));
    }

    @Override
    public final void onIntChanged(int scanCode) {
        // A click runs whichever action code the knob settings assign to clicks.
        handleAction(this.settings.knobClick);
    }

    @Override
    public final boolean isContainer() {
        return true;
    }

    @Override
    public void getRoot() {
        // Detaches the caption and then the model, after which hasModel is false until a new slot
        // is attached.
        this.valueLabelHolder.getRoot();
        if (hasModel()) {
            this.valueModel.removeListener(this);
            this.valueModel = EmptyValue.ZERO_VALUE;
        }
    }

    @Override
    public final boolean isFocusable() {
        return !this.dragging2;
    }

    @Override
    public void disposeAll() {
        // Stops watching the shared selection before the widget is torn down.
        this.modelSource.removeListener(this.modelListener);
        super.disposeAll();
    }

    @Override
    public final void onItem(int scanCode, Object obj) {
        // A double-click runs the action code set for double-clicks.
        handleAction(this.settings.knobDoubleClick);
    }

    @Override
    public void onIntValue(int scanCode) {
        // A long click runs the action code set for long clicks.
        handleAction(this.settings.knobLongClick);
    }

    @Override
    public final void onFocusChanged(boolean hovered) {
        this.hovered = hovered;
        refreshVisuals();
    }

    @Override
    public boolean onPress(float x, float y, int scanCode) {
        if (this.range == null) {
            return false;
        }
        // Set before publishing the selection, so the knob counts as highlighted through the drag
        // even before ModelListener runs.
        this.dragging2 = true;
        refreshVisuals();
        this.dragHandler.onPress(x, y, scanCode);
        if (hasModel()) {
            // Makes this knob's model the shared selection, passing the knob as the source of the
            // change.
            this.modelSource.set(this.valueModel, this);
        }
        return true;
    }

    @Override
    public final FullKnob createPanel(ActivityNavigator uiScope) {
        return new FullKnob(uiScope, this.settings);
    }

    @Override
    public void onDrag(float delta, float velocity) {
        if (this.dragging2) {
            // Drag events outside a press are ignored.
            this.dragHandler.drag(delta, velocity);
        }
    }

    @Override
    public void onRelease(float x, float y, int scanCode) {
        if (this.dragging2) {
            this.dragging2 = false;
            refreshVisuals();
            // After the drag handler finishes, the position is clamped and redrawn once more and
            // the final snapped value is written to the model.
            this.dragHandler.finish();
            applyValue(this.value);
            syncModel();
        }
    }
}
