/*
 * DynamicsPlugin variant whose only change is a step curve with 3.0 as its step instead of 0.5;
 * every other factory is inherited.
 */
package blob.dynamics8;

import blob.mixsession.MixerBase;
import blob.param.curve.TextLabel;
import blob.param4.Parameter2;

public final class GainParam extends DynamicsPlugin {
    @Override
    public final Parameter2 createStepCurve() {
        return new TextLabel(0.0F, 60.0F, 3.0F, " dB", 0, "Gain", 0.0F);
    }

    public GainParam(MixerBase module) {
        super(module);
    }
}
