/*
 * Knob widget whose style and centered look follow flags of the bound parameter. attachModel maps
 * the flags to a style index and a linked state, and relays out when either one changed.
 * sendToPanel opens a FullKnob that mirrors those settings on the same value model.
 */
package blob.slider.view;

import blob.knob.FullKnob;
import blob.module.ProcessorModule;
import blob.param4.Parameter2;
import blob.screen.ActivityNavigator;
import blob.d4.SettingsCodec;
import blob.binding7.Slot;

public final class ModeSlider extends KnobWidget {
    public ProcessorModule source;
    public boolean linked = false;

    public ModeSlider(ActivityNavigator host) {
        super(host, 1);
    }

    @Override
    public final void attachModel(Slot<Float> source2, Parameter2 curve, String unit2) {
        boolean changed;
        boolean nowLinked;
        // Without a value slot the widget hides and keeps its previous mode and linked state.
        if (source2 == null) {
            this.visible = false;
            return;
        }
        int flags = curve.getOptionIndex();
        // Flags are checked in the order 4, 8, then 16: flags 12 resolve to style 0 linked, and 16
        // counts only when neither 4 nor 8 is set.
        if (SettingsCodec.containsFlags(flags, 4)) {
            changed = selectMode(0);
            nowLinked = true;
        } else if (SettingsCodec.containsFlags(flags, 8)) {
            changed = selectMode(2);
            nowLinked = true;
        } else if (!SettingsCodec.containsFlags(flags, 16)) {
            changed = selectMode(0);
            nowLinked = false;
        } else {
            changed = selectMode(3);
            nowLinked = true;
        }
        boolean relayout = (this.linked != nowLinked) | changed;
        setCentered(nowLinked);
        this.linked = nowLinked;
        super.attachModel(source2, curve, unit2);
        updateBounds();
        // A width of 0 means no bounds have been set yet, so no layout is run.
        if (relayout && this.boundsWidth > 0.0f) {
            updateLayout();
        }
    }

    @Override
    public final void sendToPanel() {
        FullKnob knob = new FullKnob(this.context, this.settings);
        knob.enabled = this.linked;
        knob.view.setCentered(this.linked);
        knob.view.configure(this.styleIndex, 1);
        if (this.source != null) {
            knob.unit = this.source.toString();
        }
        knob.bind(this.valueModel, this.range);
        knob.show();
    }

    public final boolean selectMode(int mode) {
        boolean changed;
        boolean ring;
        if (mode == 0) {
            ring = true;
        } else {
            ring = false;
        }
        // drawRing is set even when the style is unchanged; only style 0 draws the ring.
        this.drawRing = ring;
        if (this.styleIndex == mode) {
            changed = false;
        } else {
            changed = true;
        }
        if (!changed) {
            return false;
        }
        configure(mode, 1);
        return true;
    }
}
