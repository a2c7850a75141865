/*
 * Takes all its behaviour from ReverbPitchModule, passing the index and mode through unchanged,
 * and reports only the name "ReversedGate".
 */
package blob.delaymods;

import blob.pitch.EffectBase;

public final class ReversedGateEffect extends ReverbPitchModule {
    @Override
    public final String getName()
    {
        return "ReversedGate";
    }

    public ReversedGateEffect(EffectBase effectbase, int forIndex, int _mode) {
        super(effectbase, forIndex, _mode);
    }
}
