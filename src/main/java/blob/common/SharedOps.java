package blob.common;

import blob.eq3.EqSource;
import blob.eq5.EqSubPanel;
import blob.effects4.FxProcessor;

/**
 * Builds the model of the Mach 4 EQ in an effect slot (kind 2, the only kind FxProcessor asks
 * for): the channel EQ's model with a mix control in the first route, as the other EQ effects.
 */
public final class SharedOps implements FxProcessor.EffectFactory<EqSubPanel> {
    public final int kind;

    public SharedOps(int kind) {
        this.kind = kind;
    }

    @Override
    public final EqSubPanel create(EqSource source) {
        return new EqSubPanel(source, true, true, 0);
    }
}
