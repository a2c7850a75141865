package blob.effects18;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.NotBinding;
import blob.effects4.FxBase;
import blob.fxchain.MultiSlotModule;

public final class EchoEffect extends FxBase {
    public EchoEffect(EffectModule module) {
        super(module);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.DELAY;
    }

    @Override
    public final String getName() {
        return "Echo";
    }

    @Override
    public final void reset() {
        // Parameter slots do not follow property order: noise uses slot 7, mode slot 2 and repeat
        // slot 1.
        MultiSlotModule rack = (MultiSlotModule) this.module;
        this.putProperty("inGain", rack.params[0].createFloat("Gain", -15.0F, 15.0F, 0.5F, false, " dB", 1, 0.5F, 0));
        this.putProperty("noise", new NotBinding(rack.params[7].createToggle(1, "Noise")));
        // Mode moves in whole steps from 1 to 7, which gives seven positions.
        this.putProperty("modeSelector", rack.params[2].createFloat("Mode", 1.0F, 7.0F, 1.0F, false, "", 0, 0.0F, 0));
        this.putProperty("repeatRate", rack.params[1].createFloat("Repeat", 0.0F, 100.0F, 1.0F, false, " %", 0, 0.0F, 0));
        // Intensity moves in half steps from 1 to 32, which gives 63 positions.
        this.putProperty("intensity", rack.params[3].createFloat("Intensity", 1.0F, 32.0F, 0.5F, false, "", 0, 0.0F, 0));
        this.putProperty("bass", rack.params[4].createTone("Bass"));
        this.putProperty("treble", rack.params[5].createTone("Treble"));
        this.putProperty("echoVolume", rack.params[6].createFloat("Echo Vol", -15.0F, 15.0F, 0.5F, false, " dB", 1, 0.5F, 0));
    }
}
