/*
 * Describes the Angel Amp guitar effect, which on reset maps twelve send slots of the processor to
 * controls. Slots 0 to 7 become continuous controls whose labels come from SourceFactory for the
 * same slot, and slots 8 to 11 become on/off toggles. Gain and Output are bound under typed keys
 * rather than string ids, so code that looks up input gain or gain by key finds them.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.handlers.SourceFactory;
import blob.bindings3.FieldFactory;

public final class AngelAmp extends FxBase {
    public AngelAmp(EffectModule module) {
        super(module);
    }

    public EffectType getCategory() {
        return EffectType.GUITAR;
    }

    public String getName() {
        return "Angel Amp";
    }

    public String getSubtitle() {
        return "wing_fx_angel_sm";
    }

    @Override
    public void reset() {
        // Each slot is read into a local so that the same field feeds both the binding and the
        // label built for it.
        FieldFactory gain = ((FxProcessor) this.module).sends[0];
        bindTyped(ParamKeys.CompressorKeys.IN_GAIN, new FloatValueBinding(gain, SourceFactory.newLabel("Gain", gain)));
        // Slot order is fixed by the processor, so changing an index rebinds that control to a
        // different parameter.
        FieldFactory bass = ((FxProcessor) this.module).sends[1];
        addControl("bass", new FloatValueBinding(bass, SourceFactory.newLabel("Bass", bass)));
        FieldFactory middle = ((FxProcessor) this.module).sends[2];
        addControl("middle", new FloatValueBinding(middle, SourceFactory.newLabel("Middle", middle)));
        FieldFactory treble = ((FxProcessor) this.module).sends[3];
        addControl("treble", new FloatValueBinding(treble, SourceFactory.newLabel("Treble", treble)));
        FieldFactory presence = ((FxProcessor) this.module).sends[4];
        addControl("presence", new FloatValueBinding(presence, SourceFactory.newLabel("Presence", presence)));
        FieldFactory master = ((FxProcessor) this.module).sends[5];
        addControl("master", new FloatValueBinding(master, SourceFactory.newLabel("Master", master)));
        FieldFactory output = ((FxProcessor) this.module).sends[6];
        // Slot 6 is registered under ParamKeys.GAIN, so a gain lookup by key reaches this output
        // control and not master on slot 5.
        bindTyped(ParamKeys.GAIN, new FloatValueBinding(output, SourceFactory.newLabel("Output", output)));
        FieldFactory sag = ((FxProcessor) this.module).sends[7];
        addControl("sag", new FloatValueBinding(sag, SourceFactory.newLabel("SAG", sag)));
        addControl("cabSim", ((FxProcessor) this.module).sends[8].createToggle(1, "Cab Sim"));
        addControl("midBoost", ((FxProcessor) this.module).sends[9].createToggle(1, "Mid Boost"));
        addControl("bright", ((FxProcessor) this.module).sends[10].createToggle(1, "Bright"));
        addControl("bottom", ((FxProcessor) this.module).sends[11].createToggle(1, "Bottom"));
    }
}
