/*
 * Echo effect that keeps its parent's bindings, then binds four delay times (left, right and the
 * two feedback taps) to bank slots 0 to 3.
 */
package blob.delaymods;

import blob.effects.EarlyRefMono;
import blob.pitch.EchoModule;
import blob.pitch.EffectBase;

public final class StereoDelayModule extends EchoModule {
    public StereoDelayModule(EffectBase module, int index) {
        super(module, index);
    }

    @Override
    public final void reset() {
        super.reset();

        EffectBase module = this.module;
        // All four pass 1350.0F as the last argument, half the 2700.0F used by the
        // delay-into-reverb module.
        this.bindValue("tl",
                EarlyRefMono.createDelayParam(module.bank[0], "Delay L", 1350.0F));
        this.bindValue("tr",
                EarlyRefMono.createDelayParam(module.bank[1], "Delay R", 1350.0F));
        this.bindValue("timeFbL",
                EarlyRefMono.createDelayParam(module.bank[2], "Delay FB L", 1350.0F));
        this.bindValue("timeFbR",
                EarlyRefMono.createDelayParam(module.bank[3], "Delay FB R", 1350.0F));
    }
}
