/*
 * Curve set that supplies the parameter mapping for each role a ParamCurveSet asks for, and acts
 * as its own GainCalculator through fixed gain and filter-type tables. The constructor registers
 * the set as defaultEnvelope, then builds four extra frequency parameters through public non-final
 * factories. A subclass override of those factories therefore runs before that subclass's own
 * field initializers. Several role factories return null.
 */
package blob.params;

import blob.param4.Parameter2;
import blob.equalizer3.Band;
import blob.equalizer3.GainCalculator;
import blob.mixsession.MixerBase;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.SegmentedCurve.Segment;
import blob.binding7.Slot;

public class GainParamSet extends ParamCurveSet implements GainCalculator
{
    public GainParamSet(MixerBase<?> mixer)
    {
        super(mixer);
        this.defaultEnvelope = this;

        lowCutParam = createLowCut();
        highCutParam = createHighCut();
        lowFreqParam = createLowFreq();
        highFreqParam = createHighFreq();
    }

    public final LevelCurveParam levelCurve2 = new LevelCurveParam();
    public final Parameter2 lowCutParam;
    public final Parameter2 highCutParam;
    public final Parameter2 lowFreqParam;
    public final Parameter2 highFreqParam;

    @Override
    public Parameter2 createOutputCurve()
    {
        return new FreqParamBase(0.016393442f, 22.0f, 20000.0f);
    }

    @Override
    public final float gainAt(int index, int change)
    {
        // Constant 0 whatever the index and change.
        return 0.0f;
    }

    @Override
    public final float gainAtIndex(int index)
    {
        // Indices 2 and 5 give -0.1, 3 and 4 give 0.1, and any other index gives 0.
        if(index != 5 && index != 2)
        {
            if(index != 4 && index != 3)
                return 0.0f;
            else return 0.1f;
        }
        return -0.1f;
    }

    @Override
    public Parameter2 createInputCurve()
    {
        // Default 0.5 is where 0 falls on -15..15.
        return new GainParamBase.GainRange(-15.0f, 15.0f, 0.5f, 0.5f, 1, "Gain");
    }

    @Override
    public final float bandGainAt(int index, Band band, int decay, float sustain)
    {
        // Only index 0 differs; band, decay and sustain are ignored.
        if(index == 0)
            return 1.6f;
        else return 1.0f;
    }

    @Override
    public Parameter2 createMixCurve()
    {
        // Q moves in 20ths of the range over the 21-entry short table.
        return new QParam(QParam.qTableShort);
    }

    @Override
    public final Parameter2 createDecayCurve()
    {
        // Each LevelParam constructed after the first reuses the static option list.
        return new LevelParam();
    }

    @Override
    public Parameter2 createFeedbackCurve()
    {
        // 0.3846154 is where 0 falls on -10..16: (0 - -10) / 26.
        return new GainParamBase.GainRange(-10.0f, 16.0f, 1.0f, 0.3846154f, 0, "Trim");
    }

    public Parameter2 createLowCut()
    {
        return new LowcutParamA(0.025f, 22.0f, 2500.0f);
    }

    @Override
    public final Parameter2 createTimeCurve()
    {
        return null;
    }

    public Parameter2 createHighCut()
    {
        return new HighcutParam(0.025f, 160.0f, 20000.0f);
    }

    @Override
    public final Parameter2 createGainCurve()
    {
        // Segments are contiguous, each ending where the next starts, from 0.3 to 100.
        Segment segs[] = new Segment[]{
          new Segment(0.3f, 1.0f, 0.1f),
          new Segment(1.0f, 5.0f, 0.5f),
          new Segment(5.0f, 6.5f, 1.5f),
          new Segment(6.5f, 9.5f, 1.0f),
          new Segment(9.5f, 12.0f, 2.5f),
          new Segment(12.0f, 20.0f, 2.0f),
          new Segment(20.0f, 50.0f, 5.0f),
          new Segment(50.0f, 100.0f, 10.0f)
        };

        return new AttackParamA(null, segs);
    }

    public Parameter2 createLowFreq()
    {
        return new LowFreqParam(0.035714287f, 22.0f, 500.0f);
    }

    @Override
    public Parameter2 createReleaseCurve()
    {
        // Default 0.5 sits at 12 on 0..24.
        return new GainParamBase.GainRange(0.0f, 24.0f, 1.0f, 0.5f, 0, "Gain");
    }

    public Parameter2 createHighFreq()
    {
        return new HighFreqParam(0.035714287f, 800.0f, 20000.0f);
    }

    @Override
    public final Parameter2 createSustainCurve()
    {
        return null;
    }

    @Override
    public final int getFilterType(int index, Band band)
    {
        Slot<Integer> filterType = band.getType();

        // Indices 0 and 3 map to 4 and 5 only when the band has no Q or its type slot holds 1;
        // every other case gets 0.
        if(band.getQ() == null || (filterType != null && filterType.get() == 1))
        {
            switch(index)
            {
                case 0:
                    return 4;
                case 3:
                    return 5;
            }
        }

        return 0;
    }

    @Override
    public Parameter2 createThresholdCurve()
    {
        // Default 1.0 is the top of the range, -3.
        return new GainParamBase.GainRange(-60.0f, -3.0f, 1.0f, 1.0f, 0, "Thr");
    }

    @Override
    public Parameter2 createAttackCurve()
    {
        return null;
    }

    @Override
    public final Parameter2 createCutoffCurve()
    {
        return null;
    }

    @Override
    public Parameter2 createWidthCurve()
    {
        // Log-scale 40 to 1000 frequency mapping that reports the unit "Lowcut".
        return new LowcutParamB(0.035714287f, 40.0f, 1000.0f);
    }

    @Override
    public final Parameter2 createResonanceCurve()
    {
        return null;
    }

    @Override
    public final Parameter2 createLevelCurve()
    {
        Segment segs[] = new Segment[]{
          new Segment(1.0f, 2.0f, 0.1f),
          new Segment(2.0f, 5.0f, 0.2f),
          new Segment(5.0f, 10.0f, 0.5f),
          new Segment(10.0f, 20.0f, 1.0f)
        };
        return new RatioParam(null, segs);
    }

    @Override
    public Parameter2 createRateCurve()
    {
        Segment segs[] = new Segment[]{
          new Segment(0.1f, 1.0f, 0.1f),
          new Segment(1.0f, 5.0f, 0.5f),
          new Segment(5.0f, 10.0f, 1.0f),
          new Segment(10.0f, 50.0f, 5.0f),
          new Segment(50.0f, 200.0f, 10.0f)
        };
        return new AttackParamB(null, segs);
    }

    @Override
    public Parameter2 createPanCurve()
    {
        Segment segs[] = new Segment[]{
          new Segment(5.0f, 60.0f, 5.0f),
          new Segment(60.0f, 200.0f, 20.0f),
          new Segment(200.0f, 500.0f, 50.0f),
          new Segment(500.0f, 900.0f, 100.0f)
        };

        return new ReleaseParamA(null, segs);
    }

    @Override
    public Parameter2 createDelayCurve()
    {
        return null;
    }

    @Override
    public Parameter2 createRatioCurve()
    {
        // Default 0 is the bottom of the 3 to 60 range.
        return new DepthParam(3.0f, 60.0f, 1.0f, 0.0f, 0, "Depth");
    }

    @Override
    public final Parameter2 createOffsetCurve()
    {
        // A 1/48 step over the 24 dB span is 0.5 dB per step.
        return new SymmetricGainParam(0.020833334f);
    }

    @Override
    public Parameter2 createDepthCurve()
    {
        // Default 1.0 is -6, the top of the range.
        return new GainParamBase.GainRange(-52.0f, -6.0f, 1.0f, 1.0f, 0, "Thr");
    }

    @Override
    public Parameter2 createTuneCurve()
    {
        PanParam result = new PanParam(0.01f);
        result.selectedIndex = 4;
        return result;
    }

    @Override
    public final Parameter2 createStepCurve()
    {
        // A 1/63 step over OffsetGainParam's 63 dB span is 1 dB per step.
        return new OffsetGainParam(0.015873017f);
    }

    @Override
    public Parameter2 createSpeedCurve()
    {
        Segment segs[] = new Segment[]{
          new Segment(20.0f, 100.0f, 10.0f),
          new Segment(100.0f, 200.0f, 20.0f),
          new Segment(200.0f, 500.0f, 50.0f)
        };
        return new ReleaseParamB(null, segs);
    }

    @Override
    public Parameter2 createHoldCurve()
    {
        Segment segs[] = new Segment[]{
          new Segment(0.0f, 10.0f, 0.1f),
          new Segment(10.0f, 50.0f, 1.0f),
          new Segment(50.0f, 100.0f, 2.0f),
          new Segment(100.0f, 200.0f, 5.0f),
          new Segment(200.0f, 500.0f, 10.0f)
        };
        TimeParam result = new TimeParam(null, segs);
        // TimeParam's constructor takes no unit argument, so the label is assigned on the
        // instance.
        result.unit = "Delay";
        return result;
    }
}
