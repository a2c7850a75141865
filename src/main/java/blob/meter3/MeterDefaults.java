package blob.meter3;

import blob.effects.quad.BusEffect;
import org.dranevik.mixingstation.core.data.console.meter.NoTapMeteringSettings;

public final class MeterDefaults extends NoTapMeteringSettings {

    public MeterDefaults(BusEffect busEffect) {
        super(busEffect);
        // Calls run in this order (second, third, first, fifth, fourth), not by name numbering;
        // each passes 1.
        addSource(1, busEffect.secondMeter);
        addSource(1, busEffect.thirdMeter);
        addSource(1, busEffect.firstMeter);
        addSource(1, busEffect.fifthMeter);
        addSource(1, busEffect.fourthMeter);
    }
}
