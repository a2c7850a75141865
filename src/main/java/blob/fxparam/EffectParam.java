package blob.fxparam;

import blob.binding4.PropertyFactory;
import blob.dispatch2.Registry;

/**
 * One parameter of an effect band (EqBandBase.bandParams): the property at its path, with the
 * ranges the effects bind it as. Ranges, gain, level and choices come from PropertyFactory, where a
 * true flag gives the effects' Hz, kHz and time curves.
 */
public final class EffectParam extends PropertyFactory {

    public EffectParam(final Registry registry, final String path, final Number init) {
        super(registry, path, init);
    }

    /** 0 to 100 % in steps of step (mix, depth, feedback and the like). */
    public final FloatValueBinding percentParam(final float step, final String key) {
        return this.createRangedParam(key, 0.0f, 100.0f, step, false, " %", 0, 0.0f, 0);
    }

    /** -100 to 100 around the centre in steps of step (pan, balance, left/right offset). */
    public final FloatValueBinding pan(final float step, final String key) {
        return this.createRangedParam(key, -100.0f, 100.0f, step, false, "", 0, 0.0f, 0);
    }

    /** Low cut, 10 to 500 Hz on a logarithmic scale. */
    public final FloatValueBinding loCut(final String key) {
        return this.createRangedParam(key, 10.0f, 500.0f, 50.0f, true, " Hz", 0, 0.0f, 0);
    }

    /** High cut, 200 Hz to 20 kHz on a logarithmic scale. */
    public final FloatValueBinding hiCut(final String key) {
        return this.createRangedParam(key, 200.0f, 20000.0f, 50.0f, true, " Hz", 0, 0.0f, 0);
    }

    /** Pre delay and other short times, 0 to 200 ms in 2 ms steps. */
    public final FloatValueBinding createTimeParam(final String key) {
        return this.createRangedParam(key, 0.0f, 200.0f, 2.0f, false, " ms", 0, 0.0f, 0);
    }
}
