/*
 * Builds the parameter curves for a channel dynamics module. The constructor registers the module
 * itself as the default envelope and stores the mode selector. It also puts the stepped selectors
 * into curveMap under fixed keys. Each create override returns the curve the base set requests,
 * and several reuse another method's curve. The label passed to each curve, not the method name,
 * says what it controls; for example createGainCurve builds an "Attack" curve in ms.
 */
package blob.scale;

import blob.choices.Choices;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.SteppedCurve;
import blob.param.curve.UnitCurve;
import blob.equalizer3.Band;
import blob.equalizer3.GainCalculator;
import blob.dynamics3.KneeCurve;
import blob.levels.PanParam;
import blob.mixsession.MixerBase;
import blob.an.ModeParam;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.mixer15.SendPosition;

public class DynamicsModule extends ParamCurveSet implements GainCalculator {
   public final Parameter2 modeSetting;
   public DynamicsModule(MixerBase<?> mixer) {
      super(mixer);
      // The module serves as its own GainCalculator, so the gain methods below answer for the
      // default envelope.
      this.defaultEnvelope = this;
      // createModeOptions is overridable and runs here in the superclass constructor. Any override
      // therefore runs before the subclass's own fields are set and must not depend on them.
      this.modeSetting = this.createModeOptions();
      this.curveMap.put("ammMode", new SteppedSlider("Group", new Option[]{new Option("Off", 0, 0), new Option("X", 1, 1), new Option("Y", 2, 2)}));
      this.curveMap.put("aWeight", new WeightScale(0.020833334F));
      this.curveMap.put("dynMode", new SteppedSlider("Mode", new Option[]{new Option("Comp", 0, 0), new Option("Expand", 1, 1)}));
      // In the Q entries the second argument is 100 plus the Q value, so Q 5.0 gives 105, and
      // their third arguments continue from 4 to 8 after the four shared choices.
      this.curveMap.put("scFt", new SteppedSlider("Type", new Option[]{Choices.option(7, 0), Choices.option(8, 1), Choices.option(11, 2), Choices.option(12, 3), new Option("Q 1.0", 101, 4), new Option("Q 2.0", 102, 5), new Option("Q 3.0", 103, 6), new Option("Q 5.0", 105, 7), new Option("Q 10.0", 110, 8)}));
      this.curveMap.put("itap", new SteppedSlider("Tap", new Option[]{new Option("Pre", 0, 0), new Option("Post", 1, 1)}));
   }

   @Override
   public final Parameter2 createMixCurve() {
      return new ModeParam(0.013888889F, 1);
   }

   @Override
   public Parameter2 createDepthCurve() {
      // Depth reuses the threshold curve, -80 to 0 dB.
      return this.createThresholdCurve();
   }

   @Override
   public final float gainAt(int index, int band) {
      // Gain is always 0 here, whatever the arguments.
      return 0.0F;
   }

   @Override
   public final Parameter2 createCutoffCurve() {
      return new KneeCurve(0.2F, 1);
   }

   @Override
   public Parameter2 createResonanceCurve() {
      // No resonance curve in this base module.
      return null;
   }

   @Override
   public final Parameter2 createAttackCurve() {
      // Attack reuses the sustain curve, labelled "Hold".
      return this.createSustainCurve();
   }

   @Override
   public final Parameter2 createReleaseCurve() {
      // From 0 to 24 dB in 0.5 dB steps.
      return new SteppedCurve(0.0F, 24.0F, 0.5F, " dB", 1, "Gain", 0.0F);
   }

   @Override
   public final Parameter2 createGainCurve() {
      return new SteppedCurve(0.0F, 120.0F, 1.0F, " ms", 0, "Attack", 0.5F);
   }

   @Override
   public final Parameter2 createPanCurve() {
      // Release runs from 5 to 4000 ms, and createSpeedCurve returns the same kind of curve.
      return new UnitCurve(5.0F, 4000.0F, 101.0F, " ms", 0, "Release", 0.5F);
   }

   @Override
   public final Parameter2 createHoldCurve() {
      // Hold reuses the delay curve, 0.3 to 500 ms.
      return this.createDelayCurve();
   }

   @Override
   public final Parameter2 createSpeedCurve() {
      return this.createPanCurve();
   }

   @Override
   public final Parameter2 createThresholdCurve() {
      return new SteppedCurve(-80.0F, 0.0F, 0.5F, " dB", 1, "Thr", 1.0F);
   }

   @Override
   public final Parameter2 createRatioCurve() {
      return new SteppedCurve(3.0F, 60.0F, 1.0F, " dB", 0, "Range", 1.0F);
   }

   @Override
   public final Parameter2 createWidthCurve() {
      return new LowcutScale(0.00990099F);
   }

   @Override
   public final Parameter2 createDecayCurve() {
      return new LevelScale();
   }

   @Override
   public final Parameter2 createStepCurve() {
      return new GainScale72(0.0069444445F);
   }

   @Override
   public final Parameter2 createDelayCurve() {
      return new SteppedCurve(0.3F, 500.0F, 0.1F, " ms", 1, "Delay", 0.0F);
   }

   @Override
   public final Parameter2 createSustainCurve() {
      return new UnitCurve(0.02F, 2000.0F, 101.0F, " ms", 0, "Hold", 0.5F);
   }

   @Override
   public final Parameter2 createOutputCurve() {
      return new UnitCurve(20.0F, 20000.0F, 200.0F, " Hz", 0, "Freq", 0.5F);
   }

   @Override
   public final Parameter2 createInputCurve() {
      return new SteppedCurve(-15.0F, 15.0F, 0.25F, " dB", 1, "Gain", 0.5F);
   }

   @Override
   public Parameter2 createOffsetCurve() {
      return new GainScale30();
   }

   @Override
   public final float gainAtIndex(int index) {
      return 0.0F;
   }

   @Override
   public final float bandGainAt(int filterType, Band band, int index, float gain) {
      // Filter type 1 gives 0.6, types 4 and 5 give 0.9, and every other type gives 1.0. The band,
      // index and gain arguments do not affect the result.
      if (filterType == 1) {
         return 0.6F;
      } else {
         return filterType != 4 && filterType != 5 ? 1.0F : 0.9F;
      }
   }

   @Override
   public final int getFilterType(int index, Band band) {
      return 0;
   }

   @Override
   public final Parameter2 createRateCurve() {
      // Rate reuses the gain method, so it gets the "Attack" ms curve.
      return this.createGainCurve();
   }

   @Override
   public Parameter2 createTimeCurve() {
      return new DimScale(0.025F);
   }

   @Override
   public final Parameter2 createTuneCurve() {
      return new PanParam(2);
   }

   @Override
   public Parameter2 createLevelCurve() {
      return new BandwidthTable();
   }

   /**
    * Two modes, Gate and Duck.
    */
   public SteppedSlider createModeOptions() {
      return new SteppedSlider("Mode", new Option[]{new Option("Gate", 0, 0), new Option("Duck", 1, 1)});
   }

   @Override
   public final Parameter2 createColorCurve() {
      return super.createColorCurve();
   }

   @Override
   public final Parameter2 createMeterCurve() {
      // The meter curve is built from the model of the inherited source.
      return new ShiftedCurve(this.source.model);
   }

   public SteppedSlider createTapOptions() {
      // Four tap positions built from indices 2 to 5.
      SendPosition[] positions = new SendPosition[]{SendPosition.fromIndex(2, 0), SendPosition.fromIndex(3, 1), SendPosition.fromIndex(4, 2), SendPosition.fromIndex(5, 3)};
      return new SteppedSlider("Tap", positions);
   }

   public SteppedSlider createWideTapOptions() {
      // The wide list adds index 6 as a fifth position.
      SendPosition[] positions = new SendPosition[]{SendPosition.fromIndex(2, 0), SendPosition.fromIndex(3, 1), SendPosition.fromIndex(4, 2), SendPosition.fromIndex(5, 3), SendPosition.fromIndex(6, 4)};
      return new SteppedSlider("Tap", positions);
   }

   @Override
   public final Parameter2 createFeedbackCurve() {
      return new SteppedCurve(-18.0F, 18.0F, 0.25F, " dB", 1, "Trim", 0.5F);
   }
}
