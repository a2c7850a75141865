package blob.meter3;

import blob.effects.quad.BusEffect;
import org.dranevik.mixingstation.core.data.console.meter.NoTapMeteringSettings;

public final class MeterDefaults extends NoTapMeteringSettings {

    public MeterDefaults(BusEffect busEffect) {
        super(busEffect);
        // The stereo buses meter at code 1, as their mono buses (FX send, group, mix, main,
        // matrix) do by default.
        markTapPoint(1, busEffect.stFxSend);
        markTapPoint(1, busEffect.stGroup);
        markTapPoint(1, busEffect.stereoMix);
        markTapPoint(1, busEffect.stMain);
        markTapPoint(1, busEffect.stMatrix);
    }
}
