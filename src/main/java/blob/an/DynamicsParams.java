/*
 * Builds the parameter curves for a dynamics processor on a mixer engine. The constructor
 * registers extra keyed curves in the inherited curveMap: de-esser and high-cut frequencies, plus
 * three send-tap selectors. Each create...Curve override supplies the parameter for one slot of
 * the base set, and several slots return null. Slot names and the parameters they return differ:
 * for example, the gain slot gets an attack time and the level slot gets a ratio.
 */
package blob.an;

import blob.engine.MixerEngine;
import blob.levels.PanParam;
import blob.mixer15.SendPosition;
import blob.param.DelayParam;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.SteppedCurve;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;
import blob.scale.GainScale30;
import blob.d5.SteppedSlider;

public class DynamicsParams extends ParamCurveSet{
	
	public DynamicsParams(MixerEngine engine){
		super(engine);
		new FreqParam();
		// The de-esser frequency uses the scale centered on 2000 Hz, so 2000..15000 Hz covers
		// positions 0..1.
		curveMap.put("deEssFreq", new CenteredFreqParam(2000,15000));
		curveMap.put("hcFreq", new FreqParam(1000,22000));
		// Two-step tap selector: PreProc or PostProc.
		curveMap.put("sndTapProc",new SteppedSlider("Tap",new SendPosition[]{new SendPosition("PreProc",7,0),new SendPosition("PostProc",5,1)}));
		curveMap.put("sndTap",new SteppedSlider("Tap",new SendPosition[]{SendPosition.fromIndex(4,0),SendPosition.fromIndex(5,1)}));
		// Four-step tap selector that combines pre/post processing with pre/post fader.
		curveMap.put("sndTapPrePost",new SteppedSlider("Tap",new SendPosition[]{new SendPosition("PreProc / PreFader",4,0),new SendPosition("PostProc / PreFader",1,1),
				new SendPosition("PreProc / PostFader",7,2),new SendPosition("PostProc / PostFader",5,3)}));
	}

	@Override
	public final Parameter2 createOutputCurve() {
		// The output slot holds a full 20 Hz to 22 kHz frequency.
		return new FreqParam();
	}

	@Override
	public final Parameter2 createInputCurve() {
		// Input gain from -20 to 20 dB, starting at the middle position 0.5.
		ScaledParameter a=new GainRangeParam(-20,20,0.2f,1," dB");
		a.current=0.5f;
		a.unit="Gain";
		return a;
	}

	@Override
	public final Parameter2 createMixCurve() {
		// The mix slot holds a Q from 0.05 up to 0.05*300 = 15, shown with two decimals and no
		// suffix.
		return new QParam(0.05f,300,"Q","",2);
	}

	@Override
	public final Parameter2 createFeedbackCurve() {
		// No feedback curve. This slot and the time, sustain, cutoff and resonance slots return
		// null.
		return null;
	}

	@Override
	public final Parameter2 createDecayCurve() {
		// The decay slot holds the loudness curve.
		return new LoudnessParam();
	}

	@Override
	public final Parameter2 createTimeCurve() {
		return null;
	}

	@Override
	public final Parameter2 createGainCurve() {
		// The gain slot holds the 1..400 ms attack time.
		return new AttackParam();
	}

	@Override
	public final Parameter2 createReleaseCurve() {
		// The release slot holds a -24..48 dB gain that starts at one third of the normalized
		// range.
		ScaledParameter a=new WideGainParam(-24,48,0.2f,1," dB");
		a.current=0.33333334f;
		a.unit="Gain";
		return a;
	}

	@Override
	public final Parameter2 createSustainCurve() {
		return null;
	}

	@Override
	public final Parameter2 createCutoffCurve() {
		return null;
	}

	@Override
	public final Parameter2 createResonanceCurve() {
		return null;
	}

	@Override
	public final Parameter2 createLevelCurve() {
		// The level slot holds a compression ratio with step width 0.01.
		return new RatioParam(0.01f);
	}

	@Override
	public final Parameter2 createPanCurve() {
		// The pan slot holds a shaped release from 10 to 10*200 = 2000 ms.
		return new ShortReleaseParam(10,200,"Release"," ms",0);
	}

	@Override
	public final Parameter2 createDepthCurve() {
		// The depth slot holds a -90..6 dB threshold that starts at the top position 1.
		ScaledParameter a=new LimiterThresholdParam();
		a.current=1;
		return a;
	}

	@Override
	public final Parameter2 createRateCurve() {
		// The rate slot also holds the 1..400 ms attack time.
		return new AttackParam();
	}

	@Override
	public final Parameter2 createAttackCurve() {
		// The attack slot holds a hold time from 1 to 1*2000 ms.
		return new HoldParam(1,2000,"Hold"," ms",0);
	}

	@Override
	public final Parameter2 createRatioCurve() {
		// The ratio slot holds a 0..60 dB depth whose linear position runs inverted.
		ScaledParameter a=new DepthParam(0,60,0.2f,1," dB");
		a.unit="Depth";
		return a;
	}

	@Override
	public final Parameter2 createSpeedCurve() {
		// The speed slot holds a release from 5 to 5*400 = 2000 ms.
		return new LongReleaseParam(5,400,"Release"," ms",0);
	}

	@Override
	public final Parameter2 createThresholdCurve() {
		return new ThresholdParam();
	}


	@Override
	public final Parameter2 createOffsetCurve() {
		return new GainScale30();
	}

	/**
	 * This method is not final, so DefaultDynamicsParams can supply its own step curve.
	 */
	@Override
	public Parameter2 createStepCurve() {
		return new SteppedCurve(-6,57,0.2f," dB",1,"Gain");
	}

	@Override
	public final Parameter2 createHoldCurve() {
		return new DelayParam(0.25f);
	}

	@Override
	public final Parameter2 createWidthCurve() {
		// The width slot holds a 20..1000 Hz frequency.
		return new FreqParam(20,1000);
	}

	@Override
	public final Parameter2 createDelayCurve() {
		return new DelayParam(0.5f);
	}

	@Override
	public final Parameter2 createTuneCurve() {
		// The tune slot holds a pan parameter.
		return new PanParam(2);
	}
}
