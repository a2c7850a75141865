/*
 * Binds a preamp control to three values from prefFactory, each keyed by module.describe of one of
 * the module's type ids: a stepped float gain and two booleans defaulting to false. Each slot goes
 * to its setter and then to the sink, in gain, phantom, solo order.
 */
package blob.headamp2;

import blob.dispatch2.Sink;
import blob.effect4.EffectBase;
import blob.pref.PrefFactory;
import blob.mixsession.PreampControl;
import blob.param.curve.ParamCurveSet;
import blob.binding7.Slot;

public final class ConfigBinder extends PreampControl {
    public ConfigBinder(EffectBase module, Sink sink, PrefFactory prefFactory, ParamCurveSet curveSet) {
        Slot<Float> gainParam = prefFactory.scopedFloatPref(
                module.describe(module.getStandardTypeId()), 34048.0f, curveSet.createStepCurve());
        setGain(gainParam);
        sink.put(gainParam);
        Slot<Boolean> phantomParam = prefFactory.booleanPref(module.describe(module.getAlternateTypeId()), false);
        setPhantom(phantomParam);
        sink.put(phantomParam);
        Slot<Boolean> soloParam = prefFactory.booleanPref(module.describe(module.getExtendedTypeId()), false);
        setSolo(soloParam);
        sink.put(soloParam);
    }
}
