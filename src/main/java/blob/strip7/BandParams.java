/*
 * Supplies parameter curves for a processing block. Each factory method either returns null or
 * builds a labelled range, and the labels differ from the method names: createSpeedCurve, for
 * example, carries Release. Ten methods return null: pan, time, gain, resonance, hold, depth,
 * sustain, width, offset and delay.
 */
package blob.strip7;

import blob.param4.Parameter2;
import blob.param4.ScaledParameter;
import blob.mixsession.MixerBase;
import blob.param.curve.FormattedLabel;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.SteppedCurve;
import blob.param.curve.TextLabel;
import blob.scales.LevelScale;

public final class BandParams extends ParamCurveSet
{
    @Override
    public final Parameter2 createPanCurve()
    {
        return null;
    }

    @Override
    public final Parameter2 createSpeedCurve()
    {
        // The Release curve runs from 0.005 to 5 with unit s. createAttackCurve below builds Hold
        // from 0.002 to 2, with the same other arguments.
        return new FormattedLabel(0.005F, 5F, 500F, " s", 1, "Release", 0.5F);
    }

    @Override
    public final Parameter2 createTimeCurve()
    {
        return null;
    }

    @Override
    public final Parameter2 createOutputCurve()
    {
        // The Freq curve runs from 20 to 20000 with unit Hz.
        return new FormattedLabel(20F, 2e4F, 500F, " Hz", 1, "Freq", 0.5F);
    }

    @Override
    public final Parameter2 createAttackCurve()
    {
        return new FormattedLabel(0.002F, 2F, 500F, " s", 1, "Hold", 0.5F);
    }

    @Override
    public final Parameter2 createReleaseCurve()
    {
        // createReleaseCurve carries the Gain label from 0 to 40 dB. It is one of three Gain
        // curves here, alongside createStepCurve (-20 to 60) and createInputCurve (-18 to 18).
        return new TextLabel(0.0F, 40F, 0.1F, " dB", 1, "Gain", 0.0F);
    }

    @Override
    public final Parameter2 createMixCurve()
    {
        return new FormattedLabel(0.1F, 20F, 200F, "", 1, "Q", 0.5F);
    }

    @Override
    public final Parameter2 createGainCurve()
    {
        return null;
    }

    @Override
    public final Parameter2 createFeedbackCurve()
    {
        return new TextLabel(-40F, 40F, 0.1F, " dB", 1, "Trim", 0.5F);
    }

    @Override
    public final Parameter2 createResonanceCurve()
    {
        return null;
    }

    @Override
    public final Parameter2 createHoldCurve()
    {
        return null;
    }

    @Override
    public final Parameter2 createDepthCurve()
    {
        return null;
    }

    @Override
    public final Parameter2 createSustainCurve()
    {
        return null;
    }

    @Override
    public final Parameter2 createThresholdCurve()
    {
        // The Thr curve runs from -60 to 0 dB, and Range (createRatioCurve) runs from 0 to 90 dB.
        return new TextLabel(-60F, 0.0F, 0.1F, " dB", 1, "Thr", 1F);
    }

    @Override
    public final Parameter2 createStepCurve()
    {
        return new TextLabel(-20F, 60F, 1.0F, " dB", 1, "Gain", 0.25F);
    }

    @Override
    public final Parameter2 createRatioCurve()
    {
        return new TextLabel(0.0F, 90F, 0.1F, " dB", 1, "Range", 0.7F);
    }

    @Override
    public final Parameter2 createInputCurve()
    {
        return new TextLabel(-18F, 18F, 0.1F, " dB", 1, "Gain", 0.5F);
    }

    @Override
    public final Parameter2 createWidthCurve()
    {
        return null;
    }

    @Override
    public final Parameter2 createCutoffCurve()
    {
        // Knee and Pan are the only curves here that get 0 rather than 1 as the fifth argument.
        return new TextLabel(0.0F, 2.0F, 1.0F, "", 0, "Knee", 0.0F);
    }

    @Override
    public final Parameter2 createOffsetCurve()
    {
        return null;
    }

    @Override
    public final Parameter2 createDelayCurve()
    {
        return null;
    }

    @Override
    public final Parameter2 createRateCurve()
    {
        // createRateCurve builds the Attack curve, from 0.00005 to 0.1 with unit s.
        return new TextLabel(5E-05F, 0.1F, 0.001F, " s", 1, "Attack", 0.5F);
    }

    @Override
    public final Parameter2 createLevelCurve()
    {
        // createLevelCurve builds the Ratio curve, from 1 to 50 with no unit.
        return new FormattedLabel(1F, 50F, 50F, "", 1, "Ratio", 0.5F);
    }

    @Override
    public final Parameter2 createTuneCurve()
    {
        ScaledParameter param = new SteppedCurve(-100F, 100F, 1.0F, "", 0, "Pan", 0.5F);
        // Sets selectedIndex to 4 on the Pan curve before returning it. It is the only curve here
        // changed after construction.
        param.selectedIndex = 4;
        return param;
    }

    @Override
    public final Parameter2 createDecayCurve()
    {
        // The decay curve is a linear level scale from -150 to 10, not a labelled curve.
        return new LevelScale.LevelScaleLinear(-150F, 10F);
    }

    public BandParams(final MixerBase mixer)
    {
        super(mixer);
    }
}
