/*
 * Pitch-category editor for the VS1 Vocal Shift effect. reset builds identical left and right
 * bands, each with semitone, cents and octave controls, then binds width and link. A band reads
 * the rack's params2 at ctl, ctl + 1 and ctl + 2, so left uses 0 to 2 and right uses 3 to 5, with
 * width at 6 and link at 7.
 */
package blob.vocalshift;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.rack3.ParamKeys;
import blob.model.DataModelLeaf;
import blob.model.DataModelNode;
import blob.rack.RackBase;
import blob.tree.TreeNode;

public final class VocalShiftEditor extends FxBase {
    public VocalShiftEditor(EffectModule module) {
        super(module);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.PITCH;
    }

    @Override
    public final String getName() {
        return "VS1 Vocal Shift";
    }

    @Override
    public final void reset() {
        DataModelLeaf l = createBand(0);
        TreeNode lb = l.getNode();
        lb.name = "L";
        lb.key = "l";
        addContainerChild(l, false);

        DataModelLeaf r = createBand(3);
        TreeNode rb = r.getNode();
        rb.name = "R";
        rb.key = "r";
        addContainerChild(r, false);

        RackBase rack = (RackBase) module;
        bindValue("w", rack.params2[6].createGainParam("Width"));

        bindTyped(ParamKeys.LINK, rack.params2[7].createToggle(1, "Link"));
    }

    // Semitone, cent and octave controls of one side, starting at parameter ctl
    public final DataModelNode createBand(int ctl) {
        // Cents sits at ctl and semitones at ctl + 1, so for the right band (ctl 3) cents is
        // parameter 3 and semitones is parameter 4.
        DataModelNode node = new DataModelNode();
        RackBase rack = (RackBase) module;
        node.bindValue("sem", rack.params2[ctl + 1].createRangedParam("Semi", -12f, 12f, 0.2f, false, "", 0, 0.5f, 0));
        node.bindValue("ce", rack.params2[ctl].createRangedParam("Cents", -6.25f, 6.25f, 0.05f, false, "", 0, 0.5f, 0));
        node.bindValue("oct", rack.params2[ctl + 2].createToggle(-1, "Oct"));
        return node;
    }
}
