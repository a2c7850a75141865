/*
 * Configures the small hall reverb and provides the shared layout that SmallPlate reuses.
 * addParams binds twelve controls at fixed offsets from startIndex. It asks the RangeProvider
 * methods for the pre-delay, size and decay ranges, so a subclass can change those ranges by
 * overriding them. Mid RT is tied to size: its display multiplies the decay value by the current
 * size, and it is bound as a LinkedSource of its own binding and the size binding. Ratio uses the
 * nested RatioParam, a segmented curve whose steps grow at higher values.
 */
package blob.fx3;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.codecs.Codecs;
import blob.dynamics5.IntegerRange;
import blob.effects.EffectUtils;
import blob.effects15.EffectPage;
import blob.filter2.FilterEffect;
import blob.format.SerialHelper;
import blob.license.UsbNetUtils;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.SegmentedCurve.Segment;
import blob.param.curve.TextLabel;
import blob.wing.LinkedSource;

public class SmallHall extends EffectBase implements RangeProvider {
    /**
     * Alias of this; addParams reads ranges through it as a RangeProvider, so the calls dispatch
     * to any subclass overrides.
     */
    public final SmallHall self = this;

    public SmallHall(EffectPage module) {
        super(module);
    }

    @Override
    public Segment getDecayRange() {
        return new Segment(33.5247f, 169.3531f, 5.0f);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.REVERB;
    }

    @Override
    public void reset() {
        addParams(0);
    }

    /**
     * Offsets run from 0 to 11 past startIndex, so a startIndex of 0 uses slots 0 to 11 and
     * SmallPlate's 52 uses slots 52 to 63.
     */
    public final void addParams(int startIndex) {
        RangeProvider provider = this.self;

        Segment range = provider.getPreDelayRange();
        EffectPage module = this.module;
        FilterEffect preDelaySlot = module.slots[startIndex + 0];

        EffectUtils integerCodec = Codecs.integerCodec;
        preDelaySlot.sidechain = integerCodec;
        this.bindValue("pDly", preDelaySlot.createRangedParam(
                "Pre Dly",
                range.start,
                range.end,
                range.stepSize,
                false,
                " ms",
                0,
                0.0f,
                0
        ));

        // Size is bound before Mid RT even though its slot is startIndex + 2, because the Mid RT
        // parameter and its linked source both need sizeBinding.
        Segment sizeRange = provider.size();
        FilterEffect sizeSlot = module.slots[startIndex + 2];
        sizeSlot.sidechain = integerCodec;

        // With SmallHall's range, size spans 8 to 20 m in steps of 1, which is 13 positions.
        FloatValueBinding sizeBinding = sizeSlot.createRangedParam(
                "Size",
                sizeRange.start,
                sizeRange.end,
                sizeRange.stepSize,
                false,
                "m",
                0,
                0.0f,
                0
        );

        this.bindValue("size", sizeBinding);

        FilterEffect midRtSlot = module.slots[startIndex + 1];

        UsbNetUtils longCodec = Codecs.longCodec;
        midRtSlot.sidechain = longCodec;

        Segment decayRange = provider.getDecayRange();
        // MidRtParam is handed the size binding, which its display reads on every format call.
        MidRtParam midRtParam = new MidRtParam(sizeBinding, decayRange);

        FloatValueBinding loBinding = new FloatValueBinding(midRtSlot, midRtParam);
        // The key midRt maps to a LinkedSource that pairs the Mid RT binding with the size
        // binding, not to the plain float binding.
        this.bindValue("midRt", new LinkedSource<>(loBinding, sizeBinding));

        FilterEffect shapeSlot = module.slots[startIndex + 3];
        shapeSlot.sidechain = integerCodec;
        this.bindValue("shape", shapeSlot.createRangedParam(
                "Shape",
                1.0f,
                (float) 64,
                1.0f,
                false,
                "",
                0,
                0.0f,
                0
        ));

        FilterEffect spreadSlot = module.slots[startIndex + 4];
        spreadSlot.sidechain = integerCodec;
        this.bindValue("spread", spreadSlot.createRangedParam(
                "Spread",
                1.0f,
                99.0f,
                1.0f,
                false,
                "",
                0,
                0.0f,
                0
        ));

        FilterEffect rtHcSlot = module.slots[startIndex + 5];
        rtHcSlot.sidechain = longCodec;

        IntegerRange rtHcRange = new IntegerRange(
                (float) 1000,
                (float) 20000,
                "RT HC"
        );

        this.bindValue("rtHc", new FloatValueBinding(rtHcSlot, rtHcRange));

        FilterEffect hiCutSlot = module.slots[startIndex + 6];
        hiCutSlot.sidechain = longCodec;

        IntegerRange hiRange = new IntegerRange(
                (float) 1000,
                (float) 20000,
                "High Cut"
        );

        this.bindValue("hi", new FloatValueBinding(hiCutSlot, hiRange));

        FilterEffect bassFreqSlot = module.slots[startIndex + 7];
        bassFreqSlot.sidechain = longCodec;

        // The key bassFreq carries the label Bass Boost and spans 100 to 2000.
        IntegerRange bassFreqRange = new IntegerRange(
                (float) 100,
                (float) 2000,
                "Bass Boost"
        );

        this.bindValue("bassFreq", new FloatValueBinding(bassFreqSlot, bassFreqRange));

        FilterEffect ratioSlot = module.slots[startIndex + 8];
        ratioSlot.sidechain = longCodec;

        // The four segments meet end to end at 1.2, 1.5 and 2.0, with steps that grow from 0.2 to
        // 1.0 as the ratio rises.
        Segment[] ratioSegments = new Segment[]{
                new Segment(0.2f, 1.2f, 0.2f),
                new Segment(1.2f, 1.5f, 0.3f),
                new Segment(1.5f, 2.0f, 0.5f),
                new Segment(2.0f, 4.0f, 1.0f)
        };

        // RatioParam passes this null first argument straight to SegmentedCurve.
        RatioParam ratioParam = new RatioParam(null, ratioSegments);

        this.bindValue("ratio", new FloatValueBinding(ratioSlot, ratioParam));

        FilterEffect diffSlot = module.slots[startIndex + 9];
        diffSlot.sidechain = integerCodec;
        this.bindValue("diff", diffSlot.createRangedParam(
                "Diff",
                1.0f,
                99.0f,
                1.0f,
                false,
                "",
                0,
                0.0f,
                0
        ));

        FilterEffect erTimeSlot = module.slots[startIndex + 10];
        erTimeSlot.sidechain = integerCodec;
        this.bindValue("erTime", erTimeSlot.createRangedParam(
                "ER Time",
                1.0f,
                (float) 150,
                1.0f,
                false,
                " ms",
                0,
                0.0f,
                0
        ));

        FilterEffect erLevelSlot = module.slots[startIndex + 11];
        erLevelSlot.sidechain = integerCodec;
        this.bindValue("erLevel", erLevelSlot.createRangedParam(
                "ER Level",
                0.0f,
                99.0f,
                1.0f,
                false,
                "",
                0,
                0.0f,
                0
        ));
    }

    @Override
    public String getName() {
        return "Small Hall";
    }

    // overrides RangeProvider
    @Override
    public Segment size() {
        return new Segment(8.0f, 20.0f, 1.0f);
    }

    // overrides RangeProvider
    @Override
    public Segment getPreDelayRange() {
        return new Segment(0.0f, 100.0f, 1.0f);
    }

    /**
     * Mid Rt display parameter whose text depends on another binding's live value, here the size
     * binding handed in by addParams.
     */
    public static final class MidRtParam extends TextLabel {
        /**
         * Binding whose current Float value scales each displayed value; addParams passes
         * sizeBinding here.
         */
        public final FloatValueBinding ratioParam;

        public MidRtParam(FloatValueBinding ratioParam, Segment segment) {
            // The decay segment supplies the start, end and step, the unit is empty, and the label
            // is Mid Rt.
            super(segment.start, segment.end, segment.stepSize, "", 0, "Mid Rt", 0.0f);
            this.ratioParam = ratioParam;
        }

        @Override
        public final String formatValue(float value) {
            // Both text paths go through formatNumber, so both include the size scaling.
            return this.formatNumber(value);
        }

        @Override
        public final String formatNumber(float value) {
            // denormalize turns the linear value into a decay figure, which is then scaled by
            // size: a decay of 50 with a size of 10 gives 500 for formatDelay.
            float label = this.denormalize(value);
            FloatValueBinding floatValueBinding = this.ratioParam;
            Object ratioValue = floatValueBinding.get();

            // The cast requires the binding to hold a Float at format time. Any other type throws
            // ClassCastException, and null throws on unboxing.
            Float ratio = (Float) ratioValue;

            float mapped = ratio * label;

            return SerialHelper.formatDelay(mapped);
        }
    }

    /**
     * Segmented curve for the ratio control that maps straight through the curve's own normalize
     * and denormalize and reports Ratio as its unit.
     */
    public static final class RatioParam extends SegmentedCurve {
        @Override
        public final float toLinear(float value) {
            return this.normalize(value);
        }

        @Override
        public final float fromLinear(float value) {
            return this.denormalize(value);
        }

        @Override
        public final String getUnit() {
            return "Ratio";
        }

        @Override
        public final String formatNumber(float value) {
            // Values below 1 keep one decimal, such as 0.4, as do 1.2 and 1.5. Whole values of 1
            // or more show none.
            float label = this.denormalize(value);

            // The 0.01 tolerance treats near-whole values such as 2.005 as whole, so they print as
            // 2.
            if (label < 1.0f || Math.abs(label - Math.round(label)) > 0.01f) {
                return SerialHelper.formatFixed(label, 1, false);
            } else {
                return SerialHelper.formatFixed(label, 0, false);
            }
        }

        public RatioParam(String s, Segment[] segments) {
            super(s, segments);
        }
    }
}
