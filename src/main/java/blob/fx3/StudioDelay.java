/*
 * Configures the studio delay: reset adds the shared delay controls from slot 149, then binds
 * lo-cut, hi-cut, ducker level and ducker threshold to slots 152 through 155. Both cut filters
 * share one long codec and both ducker controls share one integer codec, each taken from the first
 * slot's assignment.
 */
package blob.fx3;

import blob.binding4.PropertyFactory;
import blob.codecs.Codecs;
import blob.dynamics5.IntegerRange;
import blob.effects.EffectUtils;
import blob.effects15.EffectPage;
import blob.filter2.FilterEffect;
import blob.license.UsbNetUtils;

public final class StudioDelay extends DelayEffect {

    @Override
    public final void reset() {
        addDelayControls(149);
        EffectPage module = this.module;
        FilterEffect loCutSlot = module.slots[152];
        UsbNetUtils longCodec = (UsbNetUtils) (loCutSlot.sidechain = Codecs.longCodec);
        // Both cut ranges span 20 to 20000.
        IntegerRange loCutRange = new IntegerRange((float) 20, (float) 20000, "Lo-Cut");
        this.bindValue("lc", new PropertyFactory.FloatValueBinding(loCutSlot, loCutRange));
        FilterEffect hiCutSlot = module.slots[153];
        hiCutSlot.sidechain = longCodec;
        IntegerRange hiCutRange = new IntegerRange((float) 20, (float) 20000, "Hi-Cut");
        this.bindValue("hi", new PropertyFactory.FloatValueBinding(hiCutSlot, hiCutRange));
        FilterEffect duckerLevelSlot = module.slots[154];
        // The cast keeps the assigned codec for the threshold slot. Ducker level runs from -18 to
        // 0 dB in 0.5 steps, which is 37 positions.
        EffectUtils integerCodec = (EffectUtils) (duckerLevelSlot.sidechain = Codecs.integerCodec);
        this.bindValue("duckerLevel", duckerLevelSlot.createRangedParam("Ducker level", (float) -18, 0.0f, 0.5f, false, " dB", 1, 1.0f, 0));
        FilterEffect duckerThrSlot = module.slots[155];
        duckerThrSlot.sidechain = integerCodec;
        this.bindValue("duckerThr", duckerThrSlot.createRangedParam("Ducker thr", (float) -70, 0.0f, 1.0f, false, " dB", 0, 1.0f, 0));
    }

    @Override
    public final String getName() {
        return "Studio Delay";
    }

    public StudioDelay(EffectPage effectPage) {
        super(effectPage);
    }
}
