/*
 * Builds one effects slot from an FX type preference and six effects. Each effect parameter is a
 * stored preference made from a curve. Most of these preferences also go into the module's
 * registry, and each is bound to its effect under a short parameter name. Every key starts with a
 * prefix built from the slot index. The FX type value feeds modSource, which is attached and
 * notified only after all six effect fields are set. getEffect maps type numbers 1 to 6 onto those
 * fields, and getInfos lists them in a fixed order.
 */
package blob.fx7;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.NoEffect;
import blob.binding4.ArithmeticBinding;
import blob.choices.Choices;
import blob.param.curve.SteppedCurve;
import blob.param.curve.UnitCurve;
import blob.dispatch2.Registry;
import blob.dynamicsmixer.DynamicsModule;
import blob.rack3.ParamKeys;
import blob.modfx.MultiModeFx;
import blob.modfx.TapDelayPitchFx;
import blob.modfx.TremoloStereoDelayFx;
import blob.param4.ScaledParameter;
import blob.binding7.Slot;
import blob.text.Strings;

public final class MultiEffectModule extends blob.binding.EffectModule {
  /**
   * rack and index go to the base class, and module supplies the preference store and registry;
   * within this constructor choices is only null-checked.
   */
  public MultiEffectModule(EffectModuleFactory rack, int index, DynamicsModule module, Choices choices) {
    super(rack, index);
    // getClass() throws NullPointerException when choices is null, so construction stops before
    // any preference is created.
    choices.getClass();
    // Prefix for every key of this slot, built by Strings.appendSum from "FX " with index and 1;
    // all keys below start with it.
    String prefix = Strings.appendSum(index, 1, new StringBuilder("FX "));
    Registry registry = module.registry;
    // The FX type is the only value created with scopedFloatPref; every effect parameter uses
    // defaultFloatPref or booleanPref.
    Slot<Float> ft = module.dataSource.scopedFloatPref(prefix + ".Editor.0.FX type", 0.0F, new SteppedCurve(0.0F, 1024.0F, 1.0F));
    registry.put(ft);
    // modSource scales the FX type slot and stays detached until the end of the constructor.
    modSource = new ArithmeticBinding.FloatScaleBinding(ft);
    // These two curve objects are passed to the Lo-Cut and Hi-Cut preference of every effect
    // below, rather than a new curve per effect.
    var lc = new UnitCurve(20.0F, 2000.0F, 200.0F, " Hz", 0, "Lo-Cut");
    var hc = new UnitCurve(200.0F, 20000.0F, 500.0F, " Hz", 0, "Hi-Cut");
    monoDelay = new MonoDelayEffect(this);
    String monoKey = (prefix + ".Mono Delay");
    // slot is reused for each parameter, so its registry.put and bindValue calls must come before
    // the next assignment, or they would act on the next preference.
    Slot<Float> slot;
    ScaledParameter monoTime = new SteppedCurve(1.0F, 1500.0F, 12.0F, " ms", 0, "Delay");
    // selectedIndex is set before defaultFloatPref receives the curve, so the preference is
    // created from a curve already at index 3.
    monoTime.selectedIndex = 3;
    slot = module.dataSource.defaultFloatPref(monoKey + ".0.Delay", monoTime);
    registry.put(slot);
    // The first argument is the effect's own parameter name; every effect here binds its cut
    // filters as "lc" and "hi".
    monoDelay.bindValue("t", slot);
    slot = module.dataSource.defaultFloatPref(monoKey + ".0.Regen", new SteppedCurve(1.0F, 100.0F, 0.5F, "", 0, "Feedback"));
    registry.put(slot);
    monoDelay.bindValue("fbk", slot);
    slot = module.dataSource.defaultFloatPref(monoKey + ".0.HpfL", lc);
    registry.put(slot);
    monoDelay.bindValue("lc", slot);
    slot = module.dataSource.defaultFloatPref(monoKey + ".2.LpfL", hc);
    registry.put(slot);
    monoDelay.bindValue("hi", slot);
    String delayKey = (prefix + ".Delay");
    // Besides its filters, the stereo delay binds separate left and right times and feedbacks
    // ("tl", "tr", "fbkL", "fbkR") plus a link flag.
    stereoDelay = new TremoloStereoDelayFx(1, this);
    ScaledParameter leftTime = new SteppedCurve(1.0F, 1500.0F, 12.0F, " ms", 0, "Delay");
    leftTime.selectedIndex = 3;
    slot = module.dataSource.defaultFloatPref(delayKey + ".0.Delay", leftTime);
    stereoDelay.bindValue("tl", slot);
    ScaledParameter rightTime = new SteppedCurve(1.0F, 1500.0F, 12.0F, " ms", 0, "Delay");
    // The right time curve starts at index 1 while the left starts at 3, so the two sides begin at
    // different indices.
    rightTime.selectedIndex = 1;
    slot = module.dataSource.defaultFloatPref(delayKey + ".1.DelayR", rightTime);
    stereoDelay.bindValue("tr", slot);
    slot = module.dataSource.defaultFloatPref(delayKey + ".0.Regen", new SteppedCurve(1.0F, 100.0F, 0.5F, "", 0, "Feedback"));
    stereoDelay.bindValue("fbkL", slot);
    slot = module.dataSource.defaultFloatPref(delayKey + ".1.Regen R", new SteppedCurve(1.0F, 100.0F, 0.5F, "", 0, "Feedback"));
    stereoDelay.bindValue("fbkR", slot);
    Slot<Boolean> lk = module.dataSource.booleanPref(delayKey + ".0.Param Link", false);
    // bindValue returns the binding, and its display name is then set to "Link"; the key comes
    // from ParamKeys.LINK rather than a literal.
    stereoDelay.bindValue(ParamKeys.LINK.name, lk).name = ("Link");
    slot = module.dataSource.defaultFloatPref(delayKey + ".0.HpfL", lc);
    registry.put(slot);
    stereoDelay.bindValue("lc", slot);
    slot = module.dataSource.defaultFloatPref(delayKey + ".2.LpfL", hc);
    registry.put(slot);
    stereoDelay.bindValue("hi", slot);
    chorus = new ChorusEffect(this);
    String chorusKey = (prefix + ".Chorus");
    slot = module.dataSource.defaultFloatPref(chorusKey + ".0.Rate", new SteppedCurve(0.35F, 5.0F, 0.05F, " Hz", 1, "Rate"));
    registry.put(slot);
    chorus.bindValue("rate", slot);
    slot = module.dataSource.defaultFloatPref(chorusKey + ".0.Depth", new SteppedCurve(0.1F, 3.5F, 0.1F, "", 1, "Depth"));
    registry.put(slot);
    chorus.bindValue("depth", slot);
    Slot<Boolean> saw = module.dataSource.booleanPref(chorusKey + ".0.Waveform", false);
    registry.put(saw);
    // The waveform is a boolean preference created with false and shown under the name "Saw".
    chorus.bindValue("saw", saw).name = ("Saw");
    slot = module.dataSource.defaultFloatPref(chorusKey + ".0.HPF", lc);
    registry.put(slot);
    chorus.bindValue("lc", slot);
    slot = module.dataSource.defaultFloatPref(chorusKey + ".1.LPF", hc);
    registry.put(slot);
    chorus.bindValue("hi", slot);
    pitchShift = new TapDelayPitchFx(1, this);
    String pitchKey = (prefix + ".PitchShift");
    slot = module.dataSource.defaultFloatPref(pitchKey + ".0.Left Shift", new SteppedCurve(-1300.0F, 1300.0F, 20.0F, "", 0, "Shift L"));
    registry.put(slot);
    pitchShift.bindValue("lShift", slot);
    slot = module.dataSource.defaultFloatPref(pitchKey + ".1.Right Shift", new SteppedCurve(-1300.0F, 1300.0F, 20.0F, "", 0, "Shift R"));
    registry.put(slot);
    pitchShift.bindValue("rShift", slot);
    slot = module.dataSource.defaultFloatPref(pitchKey + ".0.HPF", lc);
    registry.put(slot);
    pitchShift.bindValue("lc", slot);
    slot = module.dataSource.defaultFloatPref(pitchKey + ".1.LPF", hc);
    registry.put(slot);
    pitchShift.bindValue("hi", slot);
    slot = module.dataSource.defaultFloatPref(pitchKey + ".0.Delay L", new SteppedCurve(0.0F, 100.0F, 0.1F, " ms", 0, "Delay L"));
    registry.put(slot);
    pitchShift.bindValue("tl", slot);
    slot = module.dataSource.defaultFloatPref(pitchKey + ".1.Delay R", new SteppedCurve(0.0F, 100.0F, 0.1F, " ms", 0, "Delay R"));
    registry.put(slot);
    pitchShift.bindValue("tr", slot);
    String denseKey = (prefix + ".D-Reverb");
    denseReverb = new DenseReverbEffect(this);
    // Reverb time uses a UnitCurve, like the cut filters, while the other dense reverb values use
    // SteppedCurve.
    slot = module.dataSource.defaultFloatPref(denseKey + ".0.Rev Time", new UnitCurve(0.33F, 10.0F, 100.0F, " s", 1, "Reverb"));
    registry.put(slot);
    denseReverb.bindValue("decay", slot);
    slot = module.dataSource.defaultFloatPref(denseKey + ".0.Initial Delay", new SteppedCurve(0.0F, 200.0F, 0.5F, " ms", 1, "Init Delay"));
    registry.put(slot);
    denseReverb.bindValue("pDly", slot);
    slot = module.dataSource.defaultFloatPref(denseKey + ".0.Hi Ratio", new SteppedCurve(0.1F, 1.0F, 0.05F, "", 2, "High Ratio"));
    registry.put(slot);
    denseReverb.bindValue("hiRatio", slot);
    slot = module.dataSource.defaultFloatPref(denseKey + ".0.Diffusion", new SteppedCurve(0.0F, 10.0F, 0.1F, "", 1, "Diffusion"));
    registry.put(slot);
    denseReverb.bindValue("diff", slot);
    slot = module.dataSource.defaultFloatPref(denseKey + ".0.Reverb Delay", new SteppedCurve(0.0F, 100.0F, 0.5F, " ms", 1, "Reverb Delay"));
    registry.put(slot);
    denseReverb.bindValue("t", slot);
    slot = module.dataSource.defaultFloatPref(denseKey + ".0.ER", new SteppedCurve(0.0F, 100.0F, 0.5F, " ms", 1, "Early Reflect"));
    registry.put(slot);
    denseReverb.bindValue("er", slot);
    slot = module.dataSource.defaultFloatPref(denseKey + ".0.HPF", lc);
    registry.put(slot);
    denseReverb.bindValue("lc", slot);
    slot = module.dataSource.defaultFloatPref(denseKey + ".1.LPF", hc);
    registry.put(slot);
    denseReverb.bindValue("hi", slot);
    String largeKey = (prefix + ".L-Reverb");
    largeReverb = new MultiModeFx(1, this);
    slot = module.dataSource.defaultFloatPref(largeKey + ".0.Size", new SteppedCurve(22.5F, 39.1F, 0.1F, "", 1, "Size"));
    registry.put(slot);
    largeReverb.bindValue("size", slot);
    slot = module.dataSource.defaultFloatPref(largeKey + ".0.Pre Delay", new SteppedCurve(0.0F, 200.0F, 0.5F, " ms", 1, "Pre Delay"));
    registry.put(slot);
    largeReverb.bindValue("pDly", slot);
    slot = module.dataSource.defaultFloatPref(largeKey + ".0.Low Rev Time", new UnitCurve(0.2F, 4.0F, 100.0F, " s", 1, "Low Reverb"));
    registry.put(slot);
    largeReverb.bindValue("loRevT", slot);
    slot = module.dataSource.defaultFloatPref(largeKey + ".0.X-over", new UnitCurve(100.0F, 12000.0F, 200.0F, " Hz", 0, "X-Over"));
    registry.put(slot);
    largeReverb.bindValue("xover", slot);
    slot = module.dataSource.defaultFloatPref(largeKey + ".1.High Rev Time", new UnitCurve(0.2F, 4.0F, 100.0F, " s", 1, "High Reverb"));
    registry.put(slot);
    largeReverb.bindValue("hiRevT", slot);
    slot = module.dataSource.defaultFloatPref(largeKey + ".0.Diffusion", new SteppedCurve(0.0F, 100.0F, 0.5F, " ms", 1, "Diffusion"));
    registry.put(slot);
    largeReverb.bindValue("diff", slot);
    slot = module.dataSource.defaultFloatPref(largeKey + ".0.HPF", lc);
    registry.put(slot);
    largeReverb.bindValue("lc", slot);
    slot = module.dataSource.defaultFloatPref(largeKey + ".1.LPF", hc);
    registry.put(slot);
    largeReverb.bindValue("hi", slot);
    // Attach and the first notifyChanged run last, after all six effect fields are assigned, so
    // the initial FX type change reaches a fully built module; null is passed as the change
    // argument.
    modSource.attach(this);
    modSource.notifyChanged(null);
  }

  @Override
  public final Effect<?> getEffect(int index) {
    switch (index) {
    default:
      return (new NoEffect(this));
    case 1:
      return chorus;
    case 2:
      return stereoDelay;
    case 3:
      return pitchShift;
    case 4:
      return denseReverb;
    case 5:
      return largeReverb;
    case 6:
      return monoDelay;
    }
  }

  @Override
  public final EffectInfo[] getInfos() {
    // Read through getEffect, this order is chorus, mono delay, stereo delay, pitch shift, dense
    // reverb, large reverb, then 0 for no effect.
    return toInfos(new int[] {1, 6, 2, 3, 4, 5, 0});
  }

  /**
   * The effect fields are final and set once in the constructor, each built with this module
   * passed in.
   */
  public final MonoDelayEffect monoDelay;
  public final TremoloStereoDelayFx stereoDelay;
  public final ChorusEffect chorus;
  public final TapDelayPitchFx pitchShift;
  public final DenseReverbEffect denseReverb;
  public final MultiModeFx largeReverb;
}
