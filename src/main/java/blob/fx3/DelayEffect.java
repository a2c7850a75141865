/*
 * Abstract base for delay effects that fixes the category to DELAY. Subclasses call
 * addDelayControls from reset to bind time, time factor and feedback at three consecutive slots
 * from a chosen offset.
 */
package blob.fx3;

import blob.binding.EffectType;
import blob.codecs.Codecs;
import blob.effects15.EffectPage;
import blob.effects.EffectUtils;

public abstract class DelayEffect extends EffectBase {

    public DelayEffect(EffectPage module) {
        super(module);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.DELAY;
    }

    /**
     * Uses slots offset, offset+1 and offset+2, so a caller's own bindings must start at offset+3
     * or later, as TwoDelay does with 176 and 179.
     */
    public void addDelayControls(int offset) {
        EffectPage m = module;
        EffectUtils integerConverter = Codecs.integerCodec;
        m.slots[offset].sidechain = integerConverter;
        bindValue("t", m.slots[offset].createRangedParam("Time", 0.0f, 2500.0f, 10.0f, false, " ms", 0, 0.5f, 3));
        m.slots[offset + 1].sidechain = Codecs.longCodec;
        bindValue("tR", m.slots[offset + 1].createRangedParam("Time factor", 0.25f, 2.0f, 0.05f, false, "", 1, 0.42857143f, 0));
        m.slots[offset + 2].sidechain = integerConverter;
        bindValue("fbk", m.slots[offset + 2].createRangedParam("Feedback", 0.0f, 100.0f, 1.0f, false, " %", 0, 0.0f, 0));
    }
}
