/*
 * Sets up the mono delay: reset adds the shared delay controls from slot 157, then binds lo-cut,
 * hi-cut, ducker level, ducker threshold and pan to slots 160 through 164. Each slot is given its
 * codec before its binding is created, with the long codec on the two cut filters and the integer
 * codec on the rest.
 */
package blob.fx3;

import blob.binding4.PropertyFactory;
import blob.codecs.Codecs;
import blob.dynamics5.IntegerRange;
import blob.effects.EffectUtils;
import blob.effects15.EffectPage;
import blob.filter2.FilterEffect;
import blob.license.UsbNetUtils;

public final class MonoDelay extends DelayEffect {

    @Override
    public final void reset() {
        addDelayControls(157);
        EffectPage module = this.module;
        FilterEffect loCutSlot = module.slots[160];
        UsbNetUtils longCodec = (UsbNetUtils) (loCutSlot.sidechain = Codecs.longCodec);
        IntegerRange loCutRange = new IntegerRange((float) 20, (float) 20000, "Lo-Cut");
        this.bindValue("lc", new PropertyFactory.FloatValueBinding(loCutSlot, loCutRange));
        FilterEffect hiCutSlot = module.slots[161];
        hiCutSlot.sidechain = longCodec;
        IntegerRange hiCutRange = new IntegerRange((float) 20, (float) 20000, "Hi-Cut");
        this.bindValue("hi", new PropertyFactory.FloatValueBinding(hiCutSlot, hiCutRange));
        FilterEffect duckerLevelSlot = module.slots[162];
        EffectUtils integerCodec = Codecs.integerCodec;
        duckerLevelSlot.sidechain = integerCodec;
        // Ducker level runs from -18 to 0 dB in 0.5 dB steps, giving 37 positions; the threshold
        // below uses whole dB from -70 to 0, giving 71.
        this.bindValue("duckerLevel", duckerLevelSlot.createRangedParam("Ducker level", (float) -18, 0.0f, 0.5f, false, " dB", 1, 1.0f, 0));
        FilterEffect duckerThrSlot = module.slots[163];
        duckerThrSlot.sidechain = integerCodec;
        this.bindValue("duckerThr", duckerThrSlot.createRangedParam("Ducker thr", (float) -70, 0.0f, 1.0f, false, " dB", 0, 1.0f, 0));
        FilterEffect panSlot = module.slots[164];
        panSlot.sidechain = integerCodec;
        // Pan spans -99 to 99 in steps of 1, which is 199 positions.
        this.bindValue("pan", panSlot.createRangedParam("Pan", -99.0f, 99.0f, 1.0f, false, "", 0, 0.5f, 0));
    }

    @Override
    public final String getName() {
        return "Mono Delay";
    }

    public MonoDelay(EffectPage effectPage) {
        super(effectPage);
    }
}
