/*
 * Describes the Pitch Fix effect. It has three continuous controls on send slots 0 to 2, then a
 * list node keyed notes that holds twelve semitone switches on slots 3 to 14 and is added to the
 * effect as one child.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.model.ListNode;
import blob.param.curve.TextLabel;

public final class PitchFix extends FxBase {
    public PitchFix(EffectModule module) {
        super(module);
    }

    public EffectType getCategory() { return EffectType.PITCH; }
    public String getName() { return "Pitch Fix"; }
    public String getSubtitle() { return "wing_fx_pcorr_sm"; }

    @Override
    public void reset() {
        FxProcessor p = (FxProcessor) this.module;
        addControl("speed", new FloatValueBinding(p.sends[0], new TextLabel(1, 100, 1, "", 0, "Speed", 0.5f)));
        addControl("amount", new FloatValueBinding(p.sends[1], new TextLabel(0, 100, 1, "", 0, "Amount", 0)));
        addControl("a4Pitch", new FloatValueBinding(p.sends[2], new TextLabel(410, 470, 0.1f, "", 1, "A4 Pitch", 0.5f)));
        // The loop counter indexes these names, so the array must keep twelve entries in the same
        // order as the slots.
        String[] notes = new String[] { "C", "C# / Db", "D", "D# / Eb", "E", "F", "F# / Gb", "G", "G# / Ab", "A", "A# / Bb", "B" };
        ListNode node = new ListNode();
        node.getModel().key = "notes";
        // one on/off switch per semitone
        for (int i = 0; i < 12; i++) {
            // Switch i uses slot 3 + i and is named notes[i]; for i = 9 that is slot 12, named A.
            node.bindValue("", p.sends[3 + i].wrapState(null, 1)).name = notes[i];
        }
        addContainerChild(node, false);
    }
}
