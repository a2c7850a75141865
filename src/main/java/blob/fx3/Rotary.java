/*
 * Defines the rotary modulation effect: reset binds eight controls to consecutive module slots 231
 * through 238, in slot order. Speed is a two-choice stepped slider in an integer binding. Spread,
 * drive and doppler are 0 to 99 integer-codec ranges, and the four rotor and horn limits are
 * fractional long-codec ranges.
 */
package blob.fx3;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.codecs.Codecs;
import blob.effects.EffectUtils;
import blob.effects15.EffectPage;
import blob.filter2.FilterEffect;
import blob.license.UsbNetUtils;

public final class Rotary extends EffectBase {
    @Override
    public final EffectType getCategory() {
        return EffectType.MODULATION;
    }

    @Override
    public final void reset() {
        EffectPage module = this.module;
        FilterEffect speedSlot = module.slots[231];
        EffectUtils integerCodec = Codecs.integerCodec;
        speedSlot.sidechain = integerCodec;
        // Slow and Fast take positions 0 and 1 with matching values.
        SteppedSlider steppedSlider = new SteppedSlider(
                "Speed",
                new Option[]{
                        new Option("Slow", 0, 0),
                        new Option("Fast", 1, 1)
                }
        );
        // The integer binding wraps the slider, so speed goes through the same integer codec as
        // the 0 to 99 controls.
        this.bindValue("speed", new PropertyFactory.IntValueBinding(speedSlot, steppedSlider));
        FilterEffect spreadSlot = module.slots[232];
        spreadSlot.sidechain = integerCodec;
        this.bindValue("spread", spreadSlot.createRangedParam("Spread", 0.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));
        FilterEffect driveSlot = module.slots[233];
        driveSlot.sidechain = integerCodec;
        this.bindValue("drive", driveSlot.createRangedParam("Drive", 0.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));
        // Rotor Min, Rotor Max, Horn Min and Horn Max each span 0 to 8 in 0.1 steps, which is 81
        // positions. Each passes 2 after the empty unit, where the whole-number controls pass 0.
        FilterEffect rotorMinSlot = module.slots[234];
        UsbNetUtils longCodec = Codecs.longCodec;
        rotorMinSlot.sidechain = longCodec;
        this.bindValue("rotorMin", rotorMinSlot.createRangedParam("Rotor Min", 0.0f, (float) 8, 0.1f, false, "", 2, 0.0f, 0));
        FilterEffect rotorMaxSlot = module.slots[235];
        rotorMaxSlot.sidechain = longCodec;
        this.bindValue("rotorMax", rotorMaxSlot.createRangedParam("Rotor Max", 0.0f, (float) 8, 0.1f, false, "", 2, 0.0f, 0));
        FilterEffect hornMinSlot = module.slots[236];
        hornMinSlot.sidechain = longCodec;
        this.bindValue("hornMin", hornMinSlot.createRangedParam("Horn Min", 0.0f, (float) 8, 0.1f, false, "", 2, 0.0f, 0));
        FilterEffect hornMaxSlot = module.slots[237];
        hornMaxSlot.sidechain = longCodec;
        this.bindValue("hornMax", hornMaxSlot.createRangedParam("Horn Max", 0.0f, (float) 8, 0.1f, false, "", 2, 0.0f, 0));
        FilterEffect dopplerSlot = module.slots[238];
        dopplerSlot.sidechain = integerCodec;
        this.bindValue("doppler", dopplerSlot.createRangedParam("Doppler", 0.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));
    }

    @Override
    public final String getName() {
        return "Rotary";
    }

    public Rotary(EffectPage effectPage) {
        super(effectPage);
    }
}
