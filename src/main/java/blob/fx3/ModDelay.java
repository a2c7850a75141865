/*
 * Configures the modulated delay. reset first lays down the shared delay controls from slot 187,
 * then binds lo-cut, hi-cut and mod-depth controls to module slots 190 to 192 under the keys lc,
 * hi and modDepth.
 */
package blob.fx3;

import blob.binding4.PropertyFactory;
import blob.codecs.Codecs;
import blob.dynamics5.IntegerRange;
import blob.effects15.EffectPage;
import blob.filter2.FilterEffect;
import blob.license.UsbNetUtils;

public final class ModDelay extends DelayEffect {

    @Override
    public final void reset() {
        addDelayControls(187);
        EffectPage module = this.module;
        FilterEffect loCutSlot = module.slots[190];
        // The assignment's value is kept so the hi-cut slot below gets the same long codec
        // instance. Slot 190 sits three past the 187 handed to addDelayControls.
        UsbNetUtils longCodec = (UsbNetUtils) (loCutSlot.sidechain = Codecs.longCodec);
        IntegerRange loCutRange = new IntegerRange((float) 20, (float) 20000, "Lo-Cut");
        this.bindValue("lc", new PropertyFactory.FloatValueBinding(loCutSlot, loCutRange));
        FilterEffect hiCutSlot = module.slots[191];
        hiCutSlot.sidechain = longCodec;
        IntegerRange hiCutRange = new IntegerRange((float) 20, (float) 20000, "Hi-Cut");
        this.bindValue("hi", new PropertyFactory.FloatValueBinding(hiCutSlot, hiCutRange));
        FilterEffect modDepthSlot = module.slots[192];
        modDepthSlot.sidechain = Codecs.integerCodec;
        this.bindValue("modDepth", modDepthSlot.createRangedParam("Mod Depth", 0.0f, 99.0f, 1.0f, false, "", 0, 0.5f, 0));
    }

    @Override
    public final String getName() {
        return "Mod Delay";
    }

    public ModDelay(EffectPage effectPage) {
        super(effectPage);
    }
}
