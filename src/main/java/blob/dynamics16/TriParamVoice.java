/*
 * Parametric band whose frequency, gain and Q slots are bound at the accessor's per-band addresses
 * through the session's data source. Each slot gets a raw default and a curve from the builder's
 * curve set, is handed to the band, and is registered in the builder's engine.
 */
package blob.dynamics16;

import blob.equalizer3.ParametricBand;
import blob.strip6.BaseEqualizerBuilder;
import blob.devson.ValueCodec;
import blob.param.curve.ParamCurveSet;
import blob.mixsession.MixerBase;
import blob.params.Accessor;
import blob.dispatch2.Registry;
import blob.binding7.Slot;
import blob.pref.PrefFactory;

public class TriParamVoice
    extends ParametricBand {

    // Construction

    public TriParamVoice(final BaseEqualizerBuilder builder,
                         final int index,
                         final Accessor accessor,
                         final DynamicsRenderer eq) {
        super(index, eq);

        final Registry registry = builder.engine;

        final ParamCurveSet curves = builder.mixer;
        final MixerBase<?> context = builder.session;
        final PrefFactory dataSource = context.dataSource;
        // The default frequency rises with the band index using float division. Index 0 gives
        // 16326, index 2 gives 0.5 × 36978 + 16326 = 34815, and index 4 gives 53304.
        Slot<Float> param = dataSource.floatPref(accessor.address(accessor.bandFreqId(index)), index / 4.0f * 36978.0f + 16326.0f, curves.outputCurve);

        setFreq(param);
        registry.put(param);

        // The gain default is 0 encoded through ValueCodec.encodeFloat256, not a raw literal.
        param = dataSource.floatPref(accessor.address(accessor.bandGainId(index)), ValueCodec.encodeFloat256(0f), curves.inputCurve);
        setGain(param);
        registry.put(param);

        // Q has the same raw default for every band.
        param = dataSource.floatPref(accessor.address(accessor.bandQId(index)), (float) 3763, curves.mixCurve);
        setQ(param);
        registry.put(param);
    }

}
