/*
 * Binds the SubMonster effect's slot 0 to on, mix, a tune control and five band gains, each mapped
 * through a CurveParam point table. Tune uses a fixed list of frequency points, and all five band
 * gains share one gain point array.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.channellink.LinkingPropertyFactory;
import blob.dsp.CurveParam;
import blob.dynamics2.ParamKeys;
import blob.handlers.DataFactory;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class SubMonsterEffect extends ModuleBase {
    public SubMonsterEffect(EffectModule module) {
        super(module);
    }
    @Override
    public final void reset() {
        EffectBank.ControlSet controls = params.getSlot(0);
        bindTyped(ParamKeys.ON, controls.getControl("on").createToggle(1, "On"));
        FloatValueBinding mix = controls.getControl("mix").createFloat("Mix", 0, 100, 1, false, " %", 0, 1, 0);
        bindTyped(ParamKeys.MIX, mix);
        LinkingPropertyFactory tune = controls.getControl("tune");
        // Tune maps through the point list 20, 30, 40, 60, 60 Hz and is shown with two decimal
        // places.
        CurveParam tuneCurve = new CurveParam(new float[] {20,30,40,60,60}, " Hz", 2, "Tune", 0.50f);
        bindValue("tune", new FloatValueBinding(tune, tuneCurve));
        // This one array is passed to all five band curves, so they share the same point table.
        float[] gainArray = new float[]{ -100, -20, -6, 0, 0 };
        for (int i = 0; i < 5; i++) {
            // Control names and labels use index (1–5), while the bound parameter name is built
            // from i (0–4). For example, i 0 binds control "bandGain1" with label number 1 under a
            // name built from 0 and "b".
            int index = i + 1;
            final String param = DataFactory.concatWithNumber(i, "b");
            LinkingPropertyFactory bandGain = controls.getControl("bandGain" + index);
            CurveParam bandGainCurve = new CurveParam(gainArray, " dB", 1, DataFactory.concatWithNumber(index, "Gain "), 0);
            bindValue(param, new FloatValueBinding(bandGain, bandGainCurve));
        }
    }
    @Override
    public final String getName() {
        return "SubMonster";
    }
    @Override
    public final EffectType getCategory() {
        return EffectType.MISC;
    }
}
