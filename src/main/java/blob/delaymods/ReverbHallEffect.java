/*
 * Binds a hall reverb's parameters from bank slots 0 to 6 and reports itself as a reverb. Because
 * reset and getCategory are final, the plate, room and stage subclasses keep exactly this
 * parameter set and change only the name. The reverb-time control is built from a three-segment
 * curve by a public static helper.
 */
package blob.delaymods;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.param.curve.SegmentedCurve;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.IntRangeParam;
import blob.pitch.ReverbParamFactory;
import blob.pitch.RevHDReverb;
import blob.fx5.ReverbModule;
import blob.binding4.PropertyFactory.FloatValueBinding;

public class ReverbHallEffect extends EffectModule<EffectBase> {
    @Override
    public final EffectType getCategory()
    {
        return EffectType.REVERB;
    }

    @Override
    public final void reset() {
        EffectBase tmp = module;
        PropertyFactory.FloatValueBinding floatvaluebinding = createRevTimeParam(tmp.bank[0]);
        bindValue("decay", floatvaluebinding);
        // Init delay spans 1 to 500 ms against integer bounds 10 and 5000.
        floatvaluebinding = tmp.bank[1].createIntParam("Init Delay", 1.0f, 500F, 10, 5000, false, " ms", 1, 0.0f);
        bindValue("pDly", floatvaluebinding);
        floatvaluebinding = RevHDReverb.createHighRatioParam(tmp.bank[2]);
        bindValue("hiRatio", floatvaluebinding);
        floatvaluebinding = ReverbModule.createDiffusionParam(tmp.bank[3]);
        bindValue("diff", floatvaluebinding);
        floatvaluebinding = tmp.bank[4].createRangedParam("Density", 1.0f, 100F, 1.0f, false, "", 0, 0.0f, 0);
        bindValue("dens", floatvaluebinding);
        floatvaluebinding = RevHDReverb.createHpfParam(tmp.bank[5]);
        bindValue("lc", floatvaluebinding);
        floatvaluebinding = RevHDReverb.createLpfParam(tmp.bank[6]);
        bindValue("hi", floatvaluebinding);
    }

    public static PropertyFactory.FloatValueBinding createRevTimeParam(ReverbParamFactory paramfactory)
    {
        // Reading each segment as start, end and step gives 68 values in all, which fits the
        // integer range 0 to 67 passed below. From 0.3 to 5 in steps of 0.1 there are 48 values.
        // From 5 to 10 in steps of 0.5 there are 10 more, and from 10 to 20 in steps of 1.0
        // another 10.
        SegmentedCurve.Segment asegment[] = new SegmentedCurve.Segment[3];
        SegmentedCurve.Segment segment = new SegmentedCurve.Segment(0.3F, 5F, 0.1F);
        asegment[0] = segment;
        segment = new SegmentedCurve.Segment(5F, 10F, 0.5F);
        asegment[1] = segment;
        segment = new SegmentedCurve.Segment(10F, 20F, 1.0F);
        asegment[2] = segment;
        IntRangeParam intrangeparam = new IntRangeParam(asegment, 0, 67, " s", 1, "Rev Time");
        PropertyFactory.FloatValueBinding floatvaluebinding = new FloatValueBinding(paramfactory, intrangeparam);
        return floatvaluebinding;
    }

    @Override
    public String getName()
    {
        return "Reverb Hall";
    }

    public ReverbHallEffect(EffectBase effectbase, int forIndex) {
        super(effectbase, forIndex);
    }
}
