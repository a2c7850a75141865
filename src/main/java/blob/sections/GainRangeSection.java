/*
 * Parametric band whose gain, frequency and Q are preference slots keyed by
 * EffectModelAdapter.builder for index, index + 1 and index + 2 with cachedLevel appended, each
 * registered with the pipeline engine. bindLevel adds a type slot the same way and must be called
 * separately when a type is wanted. createTypeOptions returns null here, and subclasses override
 * it to supply a Type slider.
 */
package blob.sections;

import blob.remote2.ActionCallbacks;
import blob.effects16.EffectModelAdapter;
import blob.equalizer3.ParametricBand;
import blob.param4.Parameter2;
import blob.pipeline.SecondaryPipeline;
import blob.pref.PrefFactory;
import blob.console2.ConsoleSession;
import blob.binding7.Slot;
import blob.devson.ValueCodec;

public class GainRangeSection extends ParametricBand {

    public Parameter2 createTypeOptions() {
        return null;
    }

    public final void bindLevel(SecondaryPipeline pipeline, int level) {
        // The type slot comes from session.prefs, while the constructor's gain, frequency and Q
        // slots come from session.dataSource.
        PrefFactory typeSource = pipeline.session.prefs;

        String paramKey = EffectModelAdapter.builder(level, "5/", "/").append(pipeline.cachedLevel).toString();
        // The type defaults to 0, with an ActionCallbacks built from 3 and this band passed as the
        // preference's third argument.
        Slot<Integer> slot = typeSource.intPref(paramKey, 0, new ActionCallbacks(3, this));
        setType(slot);
        pipeline.engine.put(slot);
    }

    public GainRangeSection(SecondaryPipeline factoryengine, int index, int length, FilterShapeSection shapeSection) {
        super(length, shapeSection);

        PrefFactory factory = factoryengine.session.dataSource;
        String key = EffectModelAdapter.builder(index, "5/", "/").append(factoryengine.cachedLevel).toString();
        // The gain default is 0 passed through ValueCodec.encodeFloat256, not a raw 0.
        float defaultGain = ValueCodec.encodeFloat256(0.0F);
        Slot<Float> slot = factory.scopedFloatPref(key, defaultGain, factoryengine.mixer.inputCurve);
        setGain(slot);

        factoryengine.engine.put(slot);
        // The frequency default grows with length through float division: length 4 gives 36978 +
        // 16326 = 53304, length 2 gives 18489 + 16326 = 34815, and length 0 gives 16326.
        Slot<Float> slot1 = factoryengine.session.dataSource.scopedFloatPref(
                EffectModelAdapter.builder(index + 1, "5/", "/").append(factoryengine.cachedLevel).toString(),
                length / 4.0F * 36978.0F + 16326.0F, factoryengine.mixer.outputCurve);
        setFreq(slot1);
        factoryengine.engine.put(slot1);

        // Q uses the key for index + 2, defaults to 13 and maps through the mix curve.
        Slot<Float> q = factoryengine.session.dataSource.scopedFloatPref(
                EffectModelAdapter.builder(index + 2, "5/", "/").append(factoryengine.cachedLevel).toString(),
                13.0F, factoryengine.mixer.mixCurve);
        setQ(q);
        factoryengine.engine.put(q);
    }
}
