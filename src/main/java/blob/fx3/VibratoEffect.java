/*
 * A ModulationEffect named Vibrato whose reset ignores the variant and binds the shared four
 * modulation controls from slot 240.
 */
package blob.fx3;

import blob.effects15.EffectPage;

public final class VibratoEffect extends ModulationEffect {

    public VibratoEffect(EffectPage module, int variant) {
        super(module, variant);
    }

    @Override
    public final void reset() {
        addModulationControls(240);
    }

    @Override
    public final String getName() {
        return "Vibrato";
    }
}
