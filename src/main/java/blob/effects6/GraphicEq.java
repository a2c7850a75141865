/*
 * Describes the graphic EQ effect named Pia, which on reset binds twelve send slots. Slot 0
 * becomes a mix control, slot 1 an overall gain control, and slots 2 to 11 ten band gain controls
 * labelled from 31 up to 16k. Unlike the reverbs and the delay, it binds no typed mix key, so its
 * mix is an ordinary string-keyed control on a send slot.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.TextLabel;

public final class GraphicEq extends FxBase {
    public GraphicEq(EffectModule module) {
        super(module);
    }

    public EffectType getCategory() { return EffectType.EQ; }
    public String getName() { return "Pia"; }
    public String getSubtitle() { return "wing_fx_pia_sm"; }

    @Override
    public void reset() {
        EffectModule module = this.module;
        // Mix gets its own TextLabel on slot 0 and is added with addControl, not bound to the
        // processor's mixLevel through bindTyped.
        addControl("mix", new FloatValueBinding(((FxProcessor) module).sends[0], new TextLabel(0, 125, 1, " %", 0, "Mix", 0)));
        addControl("gain", new FloatValueBinding(((FxProcessor) module).sends[1], new TextLabel(-12, 12, 0.1f, " dB", 1, "Gain", 0)));
        // A band's slot is its position plus 2, so the first band, 31, sits on slot 2 and the
        // tenth, 16k, on slot 11.
        addControl("g31", new FloatValueBinding(((FxProcessor) module).sends[2], new TextLabel(-12, 12, 0.1f, " dB", 1, "31", 0)));
        addControl("g63", new FloatValueBinding(((FxProcessor) module).sends[3], new TextLabel(-12, 12, 0.1f, " dB", 1, "63", 0)));
        addControl("g125", new FloatValueBinding(((FxProcessor) module).sends[4], new TextLabel(-12, 12, 0.1f, " dB", 1, "125", 0)));
        addControl("g250", new FloatValueBinding(((FxProcessor) module).sends[5], new TextLabel(-12, 12, 0.1f, " dB", 1, "250", 0)));
        addControl("g500", new FloatValueBinding(((FxProcessor) module).sends[6], new TextLabel(-12, 12, 0.1f, " dB", 1, "500", 0)));
        addControl("g1k", new FloatValueBinding(((FxProcessor) module).sends[7], new TextLabel(-12, 12, 0.1f, " dB", 1, "1k", 0)));
        addControl("g2k", new FloatValueBinding(((FxProcessor) module).sends[8], new TextLabel(-12, 12, 0.1f, " dB", 1, "2k", 0)));
        addControl("g4k", new FloatValueBinding(((FxProcessor) module).sends[9], new TextLabel(-12, 12, 0.1f, " dB", 1, "4k", 0)));
        addControl("g8k", new FloatValueBinding(((FxProcessor) module).sends[10], new TextLabel(-12, 12, 0.1f, " dB", 1, "8k", 0)));
        addControl("g16k", new FloatValueBinding(((FxProcessor) module).sends[11], new TextLabel(-12, 12, 0.1f, " dB", 1, "16k", 0)));
    }
}
