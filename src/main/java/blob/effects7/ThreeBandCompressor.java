/*
 * Builds a three-band compressor from slot 0. The global toggles, the knee and the two crossover
 * frequencies are bound directly on the module. Three DataModelNode children keyed low, mid and
 * high then each receive threshold, ratio, attack, release and gain. Each band reads its own
 * prefixed controls (lowThreshold, midThreshold and so on) but binds them under the same short
 * keys t, r, a, rel and g, so the values of one band are told apart from another only by the node
 * key. Bands are added in the order low, mid, high.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.dsp.CurveParam;
import blob.model.DataModelNode;

public final class ThreeBandCompressor
extends ModuleBase
{
    public ThreeBandCompressor(final EffectModule effect)
    {
        super(effect);
    }


    @Override
    public final String getName()
    {
        return "3 Band Comp";
    }


    @Override
    public final EffectType getCategory()
    {
        return EffectType.DYNAMICS;
    }


    @Override
    public final void reset()
    {
        final var slot = params.getSlot(0);
        bindValue("on", slot.getControl("on").createToggle(1, "On"));
        bindValue("softLink", slot.getControl("softLink").createToggle(1, "Soft Link"));
        bindValue("globalKnee", slot.getControl("globalKnee").createRangedParam("Global Knee", 4.0F, 40.0F, 0.01F, false, " dB", 2, 0.5F, 0));
        // The lo-mid range of 40 to 1000 Hz and the hi-mid range of 640 to 16000 Hz overlap
        // between 640 and 1000 Hz; nothing in this method orders the two.
        bindValue("lowMidFreq", slot.getControl("lowMidFreq").createRangedParam("Lo-Mid Freq", 40.0F, 1000.0F, 500.0F, true, " Hz", 0, 0.5F, 0));
        bindValue("highMidFreq", slot.getControl("highMidFreq").createRangedParam("Hi-Mid Freq", 640.0F, 16000.0F, 500.0F, true, " Hz", 0, 0.5F, 0));
        // The model key and display name are set before any binding is attached, and the key is
        // what distinguishes this band from the other two.
        final var lowBand = new DataModelNode();
        final var lowModel = lowBand.getModel();
        lowModel.key = "low";
        lowModel.name = "Low";
        final var lowThresholdControl = slot.getControl("lowThreshold");
        // Threshold is a five-point CurveParam table running −50, −25, 0, 25 dB, with its final
        // two points both at 25 dB.
        final var lowThresholdCurve = new CurveParam(new float[] {-50.0f, -25.0f, 0.0f, 25.0f, 25.0f}, " dB", 2, "Threshold", 0.5f);
        lowBand.bindValue("t", new FloatValueBinding(lowThresholdControl, lowThresholdCurve));
        final var lowRatioControl = slot.getControl("lowRatio");
        // The ratio table is the only one that descends (25, 10, 3, 1, 1), so it runs from high to
        // low where the others run from low to high.
        final var lowRatioCurve = new CurveParam(new float[] {25.0f, 10.0f, 3.0f, 1.0f, 1.0f}, "", 2, "Ratio", 0.5f);
        lowBand.bindValue("r", new FloatValueBinding(lowRatioControl, lowRatioCurve));
        final var lowAttackControl = slot.getControl("lowAttack");
        // Attack spans 0.0002 to 0.05 s and release spans 0.05 to 3 s; as in the other tables, the
        // last value is repeated.
        final var lowAttackCurve = new CurveParam(new float[] {2.0E-4f, 0.0025f, 0.02f, 0.05f, 0.05f}, " s", 2, "Attack", 0.5f);
        lowBand.bindValue("a", new FloatValueBinding(lowAttackControl, lowAttackCurve));
        final var lowReleaseControl = slot.getControl("lowRelease");
        final var lowReleaseCurve = new CurveParam(new float[] {0.05f, 0.2f, 1.0f, 3.0f, 3.0f}, " s", 2, "Release", 0.5f);
        lowBand.bindValue("rel", new FloatValueBinding(lowReleaseControl, lowReleaseCurve));
        // Makeup gain uses createRangedParam over 0 to 24 dB instead of a CurveParam table.
        lowBand.bindValue("g", slot.getControl("lowMakeUp").createRangedParam("Gain", 0.0F, 24.0F, 0.01F, false, " dB", 2, 0.5F, 0));
        addContainerChild(lowBand, false);
        // The mid band repeats the low band step for step with mid-prefixed controls; each band
        // builds its own CurveParam objects rather than sharing them.
        final var midBand = new DataModelNode();
        final var midModel = midBand.getModel();
        midModel.key = "mid";
        midModel.name = "Mid";
        final var midThresholdControl = slot.getControl("midThreshold");
        final var midThresholdCurve = new CurveParam(new float[] {-50.0f, -25.0f, 0.0f, 25.0f, 25.0f}, " dB", 2, "Threshold", 0.5f);
        midBand.bindValue("t", new FloatValueBinding(midThresholdControl, midThresholdCurve));
        final var midRatioControl = slot.getControl("midRatio");
        final var midRatioCurve = new CurveParam(new float[] {25.0f, 10.0f, 3.0f, 1.0f, 1.0f}, "", 2, "Ratio", 0.5f);
        midBand.bindValue("r", new FloatValueBinding(midRatioControl, midRatioCurve));
        final var midAttackControl = slot.getControl("midAttack");
        final var midAttackCurve = new CurveParam(new float[] {2.0E-4f, 0.0025f, 0.02f, 0.05f, 0.05f}, " s", 2, "Attack", 0.5f);
        midBand.bindValue("a", new FloatValueBinding(midAttackControl, midAttackCurve));
        final var midReleaseControl = slot.getControl("midRelease");
        final var midReleaseCurve = new CurveParam(new float[] {0.05f, 0.2f, 1.0f, 3.0f, 3.0f}, " s", 2, "Release", 0.5f);
        midBand.bindValue("rel", new FloatValueBinding(midReleaseControl, midReleaseCurve));
        midBand.bindValue("g", slot.getControl("midMakeUp").createRangedParam("Gain", 0.0F, 24.0F, 0.01F, false, " dB", 2, 0.5F, 0));
        addContainerChild(midBand, false);
        // The high band follows the same pattern, so a change to one band's curves has to be
        // repeated in the other two to keep the bands alike.
        final var highBand = new DataModelNode();
        final var highModel = highBand.getModel();
        highModel.key = "high";
        highModel.name = "High";
        final var highThresholdControl = slot.getControl("highThreshold");
        final var highThresholdCurve = new CurveParam(new float[] {-50.0f, -25.0f, 0.0f, 25.0f, 25.0f}, " dB", 2, "Threshold", 0.5f);
        highBand.bindValue("t", new FloatValueBinding(highThresholdControl, highThresholdCurve));
        final var highRatioControl = slot.getControl("highRatio");
        final var highRatioCurve = new CurveParam(new float[] {25.0f, 10.0f, 3.0f, 1.0f, 1.0f}, "", 2, "Ratio", 0.5f);
        highBand.bindValue("r", new FloatValueBinding(highRatioControl, highRatioCurve));
        final var highAttackControl = slot.getControl("highAttack");
        final var highAttackCurve = new CurveParam(new float[] {2.0E-4f, 0.0025f, 0.02f, 0.05f, 0.05f}, " s", 2, "Attack", 0.5f);
        highBand.bindValue("a", new FloatValueBinding(highAttackControl, highAttackCurve));
        final var highReleaseControl = slot.getControl("highRelease");
        final var highReleaseCurve = new CurveParam(new float[] {0.05f, 0.2f, 1.0f, 3.0f, 3.0f}, " s", 2, "Release", 0.5f);
        highBand.bindValue("rel", new FloatValueBinding(highReleaseControl, highReleaseCurve));
        highBand.bindValue("g", slot.getControl("highMakeUp").createRangedParam("Gain", 0.0F, 24.0F, 0.01F, false, " dB", 2, 0.5F, 0));
        addContainerChild(highBand, false);
    }
}
