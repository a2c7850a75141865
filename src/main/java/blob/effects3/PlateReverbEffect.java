/*
 * Builds the control set for a plate reverb. reset binds tone, time and modulation controls to
 * slots of the module's params2 array, then adds an "echoes" list of six tap nodes. Each tap node
 * has its own time, gain and on switch, while echoesOn toggles the whole group. Slot numbers are
 * fixed and run from 1 up to 57.
 */
package blob.effects3;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.dynamics2.ParamKeys;
import blob.rack.RackBase;
import blob.levels.LogTimeParam;

public final class PlateReverbEffect
extends FxBase {
    public PlateReverbEffect(EffectModule module) {
        super(module);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.REVERB;
    }

    @Override
    public final String getName() {
        return "Plate Reverb";
    }

    @Override
    public final void reset() {
        RackBase rack = (RackBase)this.module;
        this.bindValue("pDly", rack.params2[1].createRangedParam("Pre Delay", 0.0f, 170.0f, 1.0f, false, " ms", 0, 0.0f, 0));
        // Decay goes through a LogTimeParam with bounds 100 and 30000.
        this.bindValue("decay", new FloatValueBinding(rack.params2[14], new LogTimeParam(100.0f, 30000.0f, "Decay")));
        this.bindValue("type", rack.params2[28].createSelectEffect("Type", new String[]{"Chrome", "Steel", "Bright", "Dark", "Dark Voc", "XL Plate", "Vocal Focus", "Small Plate", "Ambience", "Classic", "Impact"}, 0));
        this.bindValue("diff", rack.params2[4].createRangedParam("Diffusion", 0.0f, 100.0f, 1.0f, false, " %", 0, 0.0f, 0));
        this.bindValue("size", rack.params2[5].createRangedParam("Size", 0.0f, 100.0f, 1.0f, false, " %", 0, 0.0f, 0));
        this.bindValue("shape", rack.params2[6].createRangedParam("Shape", 0.0f, 100.0f, 1.0f, false, " %", 0, 0.0f, 0));
        this.bindValue("w", rack.params2[42].createRangedParam("Width", 0.0f, 100.0f, 1.0f, false, " %", 0, 0.0f, 0));
        this.bindValue("pos", rack.params2[46].createRangedParam("Position", 0.0f, 100.0f, 1.0f, false, " %", 0, 0.0f, 0));
        this.bindValue("modSpeed", rack.params2[19].createRangedParam("Speed", 0.0f, 100.0f, 1.0f, false, " %", 0, 0.0f, 0));
        this.bindValue("modDepth", rack.params2[20].createRangedParam("Depth", 0.0f, 100.0f, 1.0f, false, " %", 0, 0.0f, 0));
        // Hi-Cut and Lo-Cut use the LabeledRange nested in SpacesReverb, spanning 1000 to 20000
        // and 20 to 1000, so the two ranges meet at 1000.
        this.bindValue("hi", new FloatValueBinding(rack.params2[22], new SpacesReverb.LabeledRange(1000.0f, 20000.0f, "Hi-Cut")));
        this.bindValue("lc", new FloatValueBinding(rack.params2[21], new SpacesReverb.LabeledRange(20.0f, 1000.0f, "Lo-Cut")));
        this.bindValue("echoesOn", rack.params2[51].createToggle(1, "Echoes"));
        ListNode echoesNode = new ListNode();
        echoesNode.getModel().key = "echoes";
        // Six echo taps: time and gain are interleaved from parameter 30, the switches start at 52
        for (int i = 0; i < 6; ++i) {
            DataModelNode entry = new DataModelNode();
            // For tap i, time uses slot 2i + 30 and gain uses slot 2i + 31, so tap 0 takes slots
            // 30 and 31 and tap 5 takes 40 and 41.
            entry.bindValue("t", rack.params2[i * 2 + 30].createRangedParam("Time", 0.0f, 200.0f, 1.0f, false, " ms", 0, 0.0f, 0));
            entry.bindTyped(ParamKeys.GAIN, rack.params2[i * 2 + 31].createDbEffect(-40.0f, 10.0f, 0.5f, 0.0f, 1, "Gain"));
            // The on switches take slots 52 to 57, one per tap, just after the echoesOn slot 51.
            entry.bindTyped(ParamKeys.ON, rack.params2[i + 52].wrapState(null, 1));
            // Taps are appended in loop order, so each tap's position in the list equals i.
            echoesNode.addContainerChild(entry, false);
        }
        this.addContainerChild(echoesNode, false);
    }
}
