/*
 * Adds pan and smear to the shared delay controls by overriding addDelayControls. The override is
 * final here, so subclasses such as ReverseDelay get the same extra slots.
 */
package blob.fx3;

import blob.codecs.Codecs;
import blob.effects.EffectUtils;
import blob.effects15.EffectPage;
import blob.filter2.FilterEffect;

public class TapeDelay extends DelayEffect {

    @Override
    public void reset() {
        this.addDelayControls(194);
    }

    @Override
    public final void addDelayControls(int offset) {
        // The base controls are laid down first. Pan and smear then take offset + 3 and offset +
        // 4, which are 197 and 198 for the 194 used by reset.
        super.addDelayControls(offset);
        EffectPage module = this.module;
        FilterEffect panSlot = module.slots[offset + 3];
        EffectUtils integerCodec = (EffectUtils) (panSlot.sidechain = Codecs.integerCodec);
        this.bindValue("pan", panSlot.createRangedParam("Pan", -99.0f, 99.0f, 1.0f, false, "", 0, 0.5f, 0));
        FilterEffect smearSlot = module.slots[offset + 4];
        smearSlot.sidechain = integerCodec;
        this.bindValue("smear", smearSlot.createRangedParam("Smear", 0.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));
    }

    @Override
    public String getName() {
        return "Tape Delay";
    }

    public TapeDelay(EffectPage effectPage) {
        super(effectPage);
    }
}
