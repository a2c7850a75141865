package blob.e84eq;

import blob.eq3.EqSource;
import blob.eq5.EqBandsPanel;
import blob.effects4.FxProcessor;

/**
 * Builds the model of the E84 EQ in an effect slot (kind 2, the only kind FxProcessor asks for):
 * the channel EQ's model with a mix control in the first route, ranged by the processor's curves.
 */
public final class E84EqFactory implements FxProcessor.EffectFactory<EqBandsPanel> {
    public final int kind;
    public final FxProcessor processor;

    public E84EqFactory(int kind, FxProcessor processor) {
        this.kind = kind;
        this.processor = processor;
    }

    @Override
    public final EqBandsPanel create(EqSource source) {
        return new EqBandsPanel(source, true, processor.settings, 0);
    }
}
