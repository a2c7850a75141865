/*
 * Builds the dynamics parameter set for a console. The constructor fills curveMap with
 * key-to-parameter entries: some are created here, and others go through registerCurve with one
 * shared CompressorParams. The overridden factory methods supply the ratio, threshold and delay
 * stages that CompressorSettings asks for. Several mode sliders take their option lists from
 * boolean flags read from the console's settings during construction. Those lists are fixed once
 * the sliders are built, so changing a flag later does not alter them.
 */
package blob.dynamics6;

import blob.param4.Parameter2;
import blob.compressor4.CompressorSettings;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.levels.FrequencyParam;
import blob.levels.LogTimeParam;
import blob.levels.DecibelRange;
import blob.me.CompressorParams;
import blob.me.DelayTimeLong;
import blob.me.DelayTimeShort;
import blob.avantis2.BaseConsole;
import blob.net.Binding;
import blob.param.curve.RatioCurve;
import blob.param.curve.TextLabel;
import blob.choices.Choices;

import java.util.ArrayList;

/**
 * Dynamics parameter set: the constructor registers every parameter under a string key in curveMap;
 * the factory methods below supply the stages that CompressorSettings asks for.
 */
public class DynamicsModule extends CompressorSettings {
   @Override
   public final RatioCurve createRatioCurve() {
      // Each call builds a new GainScaler, and createSecondRatioScale does the same, so the two
      // stages never share an instance.
      return new GainScaler();
   }

   /**
    * Registers two five-option Type sliders, neqTypeF and neqTypeL, each ending with a (0, 0)
    * option; the constructor calls it after the CompressorParams keys.
    */
   public void initNeqTypes() {
      Option dflt = Choices.option(8, 4);
      Option peak = Choices.option(10, 516);
      Option notch = Choices.option(18, 1028);
      Option cut = Choices.option(4, 1);
      Option allpass = Choices.option(0, 0);
      SteppedSlider neqTypeF = new SteppedSlider("Type", new Option[]{dflt, peak, notch, cut, allpass});
      this.curveMap.put("neqTypeF", neqTypeF);
      Option dflt1 = Choices.option(12, 3);
      Option peak1 = Choices.option(14, 259);
      Option notch1 = Choices.option(17, 515);
      Option cut1 = Choices.option(5, 2);
      Option allpass1 = Choices.option(0, 0);
      SteppedSlider neqTypeL = new SteppedSlider("Type", new Option[]{dflt1, peak1, notch1, cut1, allpass1});
      this.curveMap.put("neqTypeL", neqTypeL);
   }

   @Override
   public final Parameter2 createSecondRatioScale() {
      return new GainScaler();
   }

   @Override
   public final Parameter2 createThresholdParam() {
      // Uses the same first three bounds as ThresholdParam, with an extra 1.0 argument placed
      // before the 1.
      return new DecibelRange(-72.0F, 12.0F, 0.5F, 1.0F, 1, "Thr");
   }

   @Override
   public final Parameter2 createShortDelayScale() {
      return new DelayTimeShort();
   }

   @Override
   public final Parameter2 createLongDelayScale() {
      return new DelayTimeLong();
   }

   /**
    * super runs first, so curveMap exists before any put or registerCurve here.
    */
   public DynamicsModule(BaseConsole console) {
      super(console);
      this.curveMap.put("duckHld", new LogTimeParam(10.0F, 5000.0F, "Hold"));
      // This single CompressorParams instance is passed to every registerCurve call below.
      CompressorParams compParams = new CompressorParams(console);
      this.registerCurve(compParams, "oA");
      this.registerCurve(compParams, "oR");
      this.registerCurve(compParams, "lInLvl");
      this.registerCurve(compParams, "lOutLvl");
      this.registerCurve(compParams, "lAt");
      this.registerCurve(compParams, "lRel");
      this.registerCurve(compParams, "lrc");
      this.registerCurve(compParams, "mThr");
      this.registerCurve(compParams, "mOut");
      this.registerCurve(compParams, "mRel");
      this.registerCurve(compParams, "oTG");
      this.registerCurve(compParams, "oTPr");
      this.registerCurve(compParams, "oTe");
      this.registerCurve(compParams, "sA");
      this.registerCurve(compParams, "sRel");
      this.registerCurve(compParams, "sRa");
      this.registerCurve(compParams, "sThr");
      this.registerCurve(compParams, "sGain");
      this.registerCurve(compParams, "csIn");
      this.registerCurve(compParams, "csOut");
      this.registerCurve(compParams, "csAt");
      this.registerCurve(compParams, "csRel");
      this.registerCurve(compParams, "csRat");
      this.registerCurve(compParams, "csDet");
      this.registerCurve(compParams, "csDist");
      this.registerCurve(compParams, "preampMode");
      this.registerCurve(compParams, "preampTubeStage");
      this.registerCurve(compParams, "preampFine");
      this.initNeqTypes();
      this.curveMap.put("scNotchFreq", new FrequencyParam(50.0F, 12000.0F));
      // Model choices for the pm key.
      Option[] pmOptions = new Option[]{
         new Option("None", 0, 0),
         new Option("Dual-Valve Stage", 21, 1),
         new Option("Tube Stage", 22, 2)
      };
      this.curveMap.put("pm", new SteppedSlider("Model", pmOptions));
      Option[] ds1tOptions = new Option[]{
         new Option("Triode", 0, 0),
         new Option("Pentode", 1, 1)
      };
      this.curveMap.put("ds1t", new SteppedSlider("Tube", ds1tOptions));
      this.curveMap.put("ds1h", new DecibelRange(-9.0F, 9.0F, 0.1F, 1, "Harmonics"));
      Option[] ds2tOptions = new Option[]{
         new Option("Off", 0, 0),
         new Option("Triode", 1, 1),
         new Option("Pentode", 2, 2)
      };
      this.curveMap.put("ds2t", new SteppedSlider("Tube", ds2tOptions));
      this.curveMap.put("ds2b", new TextLabel(0.0F, 22.0F, 1.0F, "", "Bias", 0.0F));
      this.curveMap.put("dshl", new DecibelRange(0.0F, 6.0F, 0.1F, 1, "HF Lift"));
      // Feature flags come from the console's binding settings, each read with false passed as the
      // default.
      Binding binding = console.context;
      boolean neq = binding.settings.getBoolean("neq", false);
      // Four models are always listed, and the neq flag appends 12-PEQ, so neq true gives 5
      // options and false gives 4.
      ArrayList<Option> gqOpts = new ArrayList<>();
      gqOpts.add(new Option("Const. Q", 0, 1));
      gqOpts.add(new Option("Prop. Q", 1, 0));
      gqOpts.add(new Option("Digi", 2, 2));
      gqOpts.add(new Option("Hybrid", 3, 3));
      if (neq) {
         gqOpts.add(new Option("12-PEQ", 4, 4));
      }

      // toArray with a zero-length array returns an array sized to the list, so the slider gets
      // exactly the options added.
      Option[] gqOptions = gqOpts.toArray(new Option[0]);
      this.curveMap.put("gqM", new SteppedSlider("Model", gqOptions));
      Option[] gmOptions = new Option[]{
         new Option("Gate", 12, 0),
         new Option("Ducker", 7, 1),
         new Option("Dual Expander", 13, 2),
         new Option("Source Expander", 14, 3)
      };
      this.curveMap.put("gm", new SteppedSlider("Mode", gmOptions));
      // Nine modes are always listed; sbc appends Bus, then cs appends Comp Stortion. With both
      // flags the list has 11 entries. With only cs it has 10, and Comp Stortion sits at list
      // position 9 although its last argument is 10.
      ArrayList<Option> cmOpts = new ArrayList<>();
      cmOpts.add(new Option("Manual Peak", 0, 0));
      cmOpts.add(new Option("Manual RMS", 1, 1));
      cmOpts.add(new Option("Opto", 6, 2));
      cmOpts.add(new Option("16T", 4, 3));
      cmOpts.add(new Option("16 VU", 5, 4));
      cmOpts.add(new Option("Ducker", 7, 5));
      cmOpts.add(new Option("Peak Limiter", 8, 6));
      cmOpts.add(new Option("Mighty", 9, 7));
      cmOpts.add(new Option("Opt Tronik", 10, 8));
      boolean sbc = binding.settings.getBoolean("sbc", false);
      if (sbc) {
         cmOpts.add(new Option("Bus", 11, 9));
      }

      boolean cs = binding.settings.getBoolean("cs", false);
      if (cs) {
         cmOpts.add(new Option("Comp Stortion", 21, 10));
      }

      Option[] cmOptions = cmOpts.toArray(new Option[0]);
      this.curveMap.put("cm", new SteppedSlider("Mode", cmOptions));
   }
}
