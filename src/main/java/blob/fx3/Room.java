/*
 * Defines the room reverb: reset binds nine controls to module slots 117 through 125. It uses
 * ranged parameters for times, counts and levels, and integer ranges for the two filter
 * frequencies. The bindings are made in an order that does not follow slot numbers, with Diff at
 * slot 119 bound after the high cut.
 */
package blob.fx3;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.codecs.Codecs;
import blob.dynamics5.IntegerRange;
import blob.effects.EffectUtils;
import blob.effects15.EffectPage;
import blob.filter2.FilterEffect;
import blob.license.UsbNetUtils;

public final class Room extends EffectBase {
    @Override
    public final EffectType getCategory() {
        return EffectType.REVERB;
    }

    @Override
    public final void reset() {
        EffectPage module = this.module;
        FilterEffect preDelaySlot = module.slots[117];
        EffectUtils integerCodec = Codecs.integerCodec;
        preDelaySlot.sidechain = integerCodec;
        this.bindValue("pDly", preDelaySlot.createRangedParam("Pre Dly", 0.0f, 100.0f, 1.0f, false, " ms", 0, 0.0f, 0));
        // Mid RT runs from 73 to 2090 ms with a step of 100 and the true flag. It and both filter
        // frequencies use the long codec, while the other controls use the integer codec.
        FilterEffect midRtSlot = module.slots[118];
        UsbNetUtils longCodec = Codecs.longCodec;
        midRtSlot.sidechain = longCodec;
        this.bindValue("midRt", midRtSlot.createRangedParam("Mid RT", 73.0f, (float) 2090, 100.0f, true, " ms", 0, 0.0f, 0));
        FilterEffect shapeSlot = module.slots[120];
        shapeSlot.sidechain = integerCodec;
        this.bindValue("shape", shapeSlot.createRangedParam("Shape", 1.0f, (float) 64, 1.0f, false, "", 0, 0.0f, 0));
        FilterEffect spreadSlot = module.slots[121];
        spreadSlot.sidechain = integerCodec;
        this.bindValue("spread", spreadSlot.createRangedParam("Spread", 1.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));
        FilterEffect rtHcSlot = module.slots[122];
        rtHcSlot.sidechain = longCodec;
        // RT HC and High Cut both span 1000 to 20000, which starts higher than the 20 to 20000 cut
        // ranges the delays use.
        IntegerRange rtHcRange = new IntegerRange((float) 1000, (float) 20000, "RT HC");
        this.bindValue("rtHc", new PropertyFactory.FloatValueBinding(rtHcSlot, rtHcRange));
        FilterEffect hiCutSlot = module.slots[123];
        hiCutSlot.sidechain = longCodec;
        IntegerRange hiRange = new IntegerRange((float) 1000, (float) 20000, "High Cut");
        this.bindValue("hi", new PropertyFactory.FloatValueBinding(hiCutSlot, hiRange));
        FilterEffect diffSlot = module.slots[119];
        diffSlot.sidechain = integerCodec;
        this.bindValue("diff", diffSlot.createRangedParam("Diff", 1.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));
        FilterEffect erTimeSlot = module.slots[124];
        erTimeSlot.sidechain = integerCodec;
        // ER Time spans 1 to 150 ms in 1 ms steps, which is 150 positions; Diff runs from 1 and ER
        // Level from 0, both up to 99.
        this.bindValue("erTime", erTimeSlot.createRangedParam("ER Time", 1.0f, (float) 150, 1.0f, false, " ms", 0, 0.0f, 0));
        FilterEffect erLevelSlot = module.slots[125];
        erLevelSlot.sidechain = integerCodec;
        this.bindValue("erLevel", erLevelSlot.createRangedParam("ER Level", 0.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));
    }

    @Override
    public final String getName() {
        return "Room";
    }

    public Room(EffectPage effectPage) {
        super(effectPage);
    }
}
