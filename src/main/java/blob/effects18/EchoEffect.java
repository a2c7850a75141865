/*
 * Describes an echo delay effect whose reset binds eight named values to slots of the module's
 * params2 array, each as a float range, a gain parameter or a toggle.
 */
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
        MultiSlotModule rack = (MultiSlotModule) this.module;
        // Input gain runs from -15 to 15 dB in 0.5 dB steps, and echo volume on slot 6 uses the
        // same range.
        this.bindValue("inGain", rack.params2[0].createFloat("Gain", -15.0F, 15.0F, 0.5F, false, " dB", 1, 0.5F, 0));
        // The Noise toggle from slot 7 is wrapped in NotBinding before it is bound.
        this.bindValue("noise", new NotBinding(rack.params2[7].createToggle(1, "Noise")));
        // Slots are not in binding order: mode uses slot 2 and steps through whole numbers 1 to 7,
        // while repeat rate uses slot 1.
        this.bindValue("modeSelector", rack.params2[2].createFloat("Mode", 1.0F, 7.0F, 1.0F, false, "", 0, 0.0F, 0));
        this.bindValue("repeatRate", rack.params2[1].createFloat("Repeat", 0.0F, 100.0F, 1.0F, false, " %", 0, 0.0F, 0));
        this.bindValue("intensity", rack.params2[3].createFloat("Intensity", 1.0F, 32.0F, 0.5F, false, "", 0, 0.0F, 0));
        this.bindValue("bass", rack.params2[4].createGainParam("Bass"));
        this.bindValue("treble", rack.params2[5].createGainParam("Treble"));
        this.bindValue("echoVolume", rack.params2[6].createFloat("Echo Vol", -15.0F, 15.0F, 0.5F, false, " dB", 1, 0.5F, 0));
    }
}
