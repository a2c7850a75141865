/*
 * Provides a knob element drawn with a TickFader, whose knob, slot and knob-line colours can each
 * follow an assigned action. The control inherits the main slot, ratio and hide-labels settings
 * from KnobControl and adds no style fields of its own. ColoredKnobPresenter binds up to three
 * colour actions when it loads. Each binding's listener is fired once straight away, and
 * applyColorStyle merges the chosen style rules over the widget's base theme block. The presenter
 * detaches the bindings on dispose.
 */
package blob.widgets2;

import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.queue.Deferred;
import blob.uy.AbstractValueBinder;
import blob.action.ActionCallback;
import blob.param.curve.NamedLinearCurve;
import blob.digico.ConfigValueSetter;
import blob.battery.DeferredTask;
import blob.digico.GroupSetter;
import blob.fader2.TickFader;
import blob.form.FormGroup;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.f0.Dimens;
import blob.mixer9.ColorElement.ColorBinding;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.e4.ObservingInfo;
import blob.palette3.Palette;
import blob.param3.Listener;
import blob.property2.FloatProperty;
import blob.param4.Parameter2;
import blob.screen.ActivityNavigator;
import blob.css.Stylesheet;
import blob.ui3.Widget;
import blob.pref.ValueHolder;

public final class ColoredKnobControl extends KnobControl {

    public ColoredKnobControl(ItemLabels labels) {
        super(labels);
    }

    @Override
    public final PanelControl<?, ?> createWidget(ActivityNavigator host, boolean forEditor, Object options) {
        TickFader fader = new TickFader(host);
        // Hiding labels removes both the value and name labels, leaving only the knob drawn.
        if (hideLabels) {
            fader.valueLabel.visible = false;
            fader.nameLabel.visible = false;
        }
        return new ColoredKnobPresenter(host, this, fader);
    }

    @Override
    public final Vec2[] getHandlePositions() {
        // One handle, one knob size wide and three knob sizes tall.
        return new Vec2 [] { new Vec2(Dimens.knobSize, Dimens.knobSize * 3)};
    }

    @Override
    public final void addStyleSettings(ObservingInfo cg, FormGroup style) {

    }

    public static final class ColoredKnobPresenter extends AbstractValueBinder<TickFader, Element> {
        /**
         * The base theme block taken from the widget at construction. applyColorStyle starts each
         * time from a copy of it.
         */
        public final Stylesheet.Block colorStyle;
        /**
         * The style names for each part. An empty string leaves that part at the base theme's
         * value.
         */
        public String knobColorStyle = "", slotColorStyle = "", knobLineColorStyle = "";
        public final ColorBinding knobColorItem;
        public final ColorBinding slotColorItem;
        public final ColorBinding knobLineColorItem;
        public FloatProperty colorSelector;


        public ColoredKnobPresenter(ActivityNavigator host, ColoredKnobControl model, TickFader widget) {
            super(host, model, widget);
            colorStyle = widget.theme;
            knobColorItem = new ColorBinding("", new ActionCallback(6, this));
            slotColorItem = new ColorBinding("", new ConfigValueSetter(3, this));
            knobLineColorItem = new ColorBinding("", new GroupSetter(3, this));
        }

        @Override
        public final void onValueChanged(Object motive, int id, boolean enabled) {
            // Pushes the value only for enabled updates. It forwards every update to colorSelector
            // when one is set.
            if (enabled) pushValue();
            if (colorSelector != null) {
                colorSelector.onValueChanged(motive, id, enabled);
            }
        }

        @Override
        public final Deferred<Void> startLoad() {
            // Each part binds independently. A slot that is missing or empty leaves its binding
            // untouched.
            bindColorPart(knobColorItem, "knobColor");
            bindColorPart(slotColorItem, "slotColor");
            bindColorPart(knobLineColorItem, "knobLineColor");
            Deferred<Void> ds = super.startLoad();
            ds.addListener(new blob.digico.ActionCallback(5, this));
            return ds;
        }

        @Override
        public final void resetValue() {
            delegate.getRoot();
            // With no parameter, the fader shows a fixed 0 on a linear scale named "Unassigned".
            delegate.bindValueToScale(new ValueHolder<>(0f), new NamedLinearCurve("Unassigned"));
        }

        @Override
        public final void setLabel(String s) {
            delegate.nameLabel.setText(s);
        }

        @Override
        public final void setValue(Parameter2 p) {
            // A null parameter hides the fader. Otherwise it takes the parameter's scale and the
            // current visibility rule.
            if (p == null) {
                delegate.visible = false;
            } else {
                delegate.setScale(p);
                delegate.visible = isVisibleNow();
            }
        }


        /**
         * Uses only the first action in the slot's list. The listener is attached first and then
         * fired once with the binding as motive, id 0 and enabled false, so the current colour
         * applies without waiting for a change.
         */
        public final void bindColorPart(ColorBinding colorItem, String action) {
            ActionDescriptor desc = module.findAction(action);
            if (desc != null) {
                ActionList list = desc.actions;
                if (!list.isEmpty()) {
                    colorItem.action = list.get(0);
                    Listener listener = colorItem.listener;
                    colorItem.action.addListener(listener);
                    listener.onValueChanged(colorItem, 0, false);
                }
            }

        }

        public final void applyColorStyle() {
            Stylesheet.Block colorBlock = colorStyle.copy();
            Palette p = Widget.PALETTE;
            // The knob style sets both knob-color and knob-line-color. The knob-line style is
            // applied later and wins. For example, knob "red" with line "blue" takes the line
            // colour from "blue".
            if (!knobColorStyle.isEmpty()) {
                Stylesheet.Block block = p.stylesheet.mergedRule(knobColorStyle).block;
                colorBlock.values.put("knob-color", block.getRawValue("knob-color"));
                colorBlock.values.put("knob-line-color", block.getRawValue("knob-line-color"));
            }
            if (!slotColorStyle.isEmpty()) {
                colorBlock.values.put("slot-color", p.stylesheet.mergedRule(slotColorStyle).block.getRawValue("slot-color"));
            }
            if (!knobLineColorStyle.isEmpty()) {
                colorBlock.values.put("knob-line-color", p.stylesheet.mergedRule(knobLineColorStyle).block.getRawValue("knob-line-color"));
            }
            delegate.applyTheme(colorBlock);
        }

        @Override
        public final void dispose() {
            // The colour bindings are detached before the base dispose runs.
            slotColorItem.detach();
            knobColorItem.detach();
            knobLineColorItem.detach();
            super.dispose();
        }
    }
}
