/*
 * Sets up a delay-type section for one secondary pipeline. It holds an enable flag keyed "6/20/"
 * and a time value keyed "6/21/" plus cachedLevel, both from the session preferences and both
 * registered with the engine. The variant flag picks the time curve: delayCurve when true,
 * holdCurve otherwise.
 */
package blob.sections;

import blob.dynamics2.DelaySection;
import blob.param.curve.ParamCurveSet;
import blob.mixsession.MixerBase;
import blob.param4.Parameter2;
import blob.pipeline.SecondaryPipeline;
import blob.dispatch2.Registry;
import blob.binding7.Slot;

public final class DuckerSection extends DelaySection {

    public DuckerSection(SecondaryPipeline factory, boolean variant) {
        super();
        MixerBase<?> mixer = factory.session;

        Registry registry = factory.engine;
        Slot<Boolean> enabled = mixer.prefs.booleanPref("6/20/" + factory.cachedLevel, false);
        registry.put(enabled);

        this.setEnabled(enabled);
        ParamCurveSet curves = factory.mixer;

        Parameter2 param = variant
                ? curves.delayCurve
                : curves.holdCurve;

        Slot<Float> time = mixer.prefs.scopedFloatPref("6/21/" + factory.cachedLevel, 0.0F, param);
        registry.put(time);

        this.setTime(time);
    }
}
