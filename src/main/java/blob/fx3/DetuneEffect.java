/*
 * A PitchShift preset named Detune whose reset calls the inherited addShiftParams with the
 * arguments 254 and 100.
 */
package blob.fx3;

import blob.effects15.EffectPage;

public final class DetuneEffect extends PitchShift {

    public DetuneEffect(EffectPage module) {
        super(module);
    }

    @Override
    public final void reset() {
        addShiftParams(254, 100);
    }

    @Override
    public final String getName() {
        return "Detune";
    }
}
