/*
 * Swaps a channel's dynamics processor when the preset selector changes. onValueChanged maps the
 * selected option to its code, builds a Compressor for codes 1 to 10 from the shared modeState and
 * this handler's spare slots, and installs it on channelHost. Any other code installs modeState
 * itself. The public slot fields, modeState and modeProperty are assigned from outside and must be
 * set before the first change arrives.
 */
package blob.compressor3;

import blob.binding4.DelegatingObserver;
import blob.binding4.FloatIntBinding;
import blob.binding4.ScaledFloatProperty;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.dynamics2.Compressor;
import blob.equalizer7.IndexedEqualizer;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.param.curve.ParamCurveSet;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class CompressorPresetHandler
  extends DataModelNode
  implements IndexedEqualizer, Callback<Integer>
{
  public Slot<Integer> modeParam;
  public Slot<Float> peakReductionParam;
  public Slot<Float> threshold;
  public Slot<Float> gain;
  public Slot<Float> gainAlt;
  public Slot<Float> release;
  public Slot<Float> ratio;
  public Slot<Float> thresholdAlt;
  public Slot<Float> attack;
  public ScaledFloatProperty modeSelector;
  public Slot<Integer> modeIndex;
  /**
   * Base compressor whose slots the presets wrap or share; it is installed unchanged for codes
   * outside 1 to 10.
   */
  public Compressor modeState;
  public final ProcessorModule channelHost;
  public final ParamCurveSet parameterSink;
  public ScaledFloatProperty modeProperty;

  public CompressorPresetHandler(final ProcessorModule channelHost, final ParamCurveSet parameterSink)
  {
    this.channelHost = channelHost;
    this.parameterSink = parameterSink;
  }

  @Override
  public final void onValueChanged(final Integer valueHolder, final Object built)
  {
    // valueHolder is a position in the option list, so the switch depends on the option's code,
    // not the position. For example, position 0 holding an option with code 2 builds the case 2
    // compressor.
    final int preset = modeProperty.getParameter().getOptionAt(valueHolder).code;
    final ParamCurveSet model = parameterSink;
    final ProcessorModule host = channelHost;

    switch (preset) {
      case 2:
        // Every case copies enabled, settings and filter from modeState, then binds only the
        // parameters its preset exposes; the rest are never set on the new Compressor.
        final Compressor fetComp = new Compressor();
        fetComp.setEnabled(modeState.enabled);
        fetComp.settings = modeState.settings;
        fetComp.setFilter(modeState.filter);
        // Attack and release share modeState's own slots unscaled, gain and threshold come from
        // this handler's fields, and ratio is scaled by the fetCompRatio curve and then wrapped in
        // a FloatIntBinding.
        fetComp.setAttack(modeState.attack);
        fetComp.setRelease(modeState.release);
        fetComp.setGain(gain);
        fetComp.setThreshold(threshold);
        fetComp.setRatio(new FloatIntBinding(new ScaledFloatProperty(modeState.ratio, model.getCurve("fetCompRatio"))));
        host.setDynamics(fetComp);
        return;

      case 1:
        final Compressor tubeComp = new Compressor();
        tubeComp.setEnabled(modeState.enabled);
        tubeComp.settings = modeState.settings;
        tubeComp.setFilter(modeState.filter);
        // Attack, release and ratio are left unset. Gain uses the tubeGain curve, and the
        // threshold comes from peakReductionParam, not modeState.
        tubeComp.setGain(new DelegatingObserver.TaggedDelegate<>(modeState.gain, model.getCurve("tubeGain")));
        // The mode slot reads modeIndex through a two-option stepper: Comp has value 0 and Limit
        // has value 1.
        tubeComp.setModeSlot(new DelegatingObserver.TaggedDelegate<>(modeIndex, new SteppedSlider("Mode", new Option[] {new Option("Comp", 0, 0), new Option("Limit", 1, 1)})));
        tubeComp.setThreshold(new DelegatingObserver.TaggedDelegate<>(peakReductionParam, model.getCurve("peakReduc")));
        host.setDynamics(tubeComp);
        return;

      case 3:
        final Compressor britComp = new Compressor();
        britComp.setEnabled(modeState.enabled);
        britComp.settings = modeState.settings;
        britComp.setFilter(modeState.filter);
        britComp.setThreshold(new DelegatingObserver.TaggedDelegate<>(modeState.threshold, model.getCurve("britCompThr")));
        britComp.setAttack(new DelegatingObserver.TaggedDelegate<>(modeState.attack, model.getCurve("britCompAtt")));
        britComp.setRelease(new DelegatingObserver.TaggedDelegate<>(modeState.release, model.getCurve("britCompRel")));
        britComp.setRatio(new DelegatingObserver.TaggedDelegate<>(modeState.ratio, model.getCurve("britCompRatio")));
        // Gain is the handler's gainAlt slot unscaled, while threshold, attack, release and ratio
        // go through the britComp curves.
        britComp.setGain(gainAlt);
        host.setDynamics(britComp);
        return;

      case 4:
        final Compressor clComp = new Compressor();
        clComp.setEnabled(modeState.enabled);
        clComp.settings = modeState.settings;
        clComp.setFilter(modeState.filter);
        // Release is the handler's own release slot; attack is left unset.
        clComp.setRelease(release);
        clComp.setThreshold(new DelegatingObserver.TaggedDelegate<>(modeState.threshold, model.getCurve("clCompThr")));
        clComp.setRatio(new DelegatingObserver.TaggedDelegate<>(modeState.ratio, model.getCurve("clCompRatio")));
        clComp.setGain(new DelegatingObserver.TaggedDelegate<>(modeState.gain, model.getCurve("clCompGain")));
        host.setDynamics(clComp);
        return;

      case 5:
        final Compressor y80V2Comp = new Compressor();
        y80V2Comp.setEnabled(modeState.enabled);
        y80V2Comp.settings = modeState.settings;
        y80V2Comp.setFilter(modeState.filter);
        y80V2Comp.setThreshold(new DelegatingObserver.TaggedDelegate<>(modeState.threshold, model.getCurve("160CompThr")));
        // Ratio is the handler's ratio slot; attack and release are left unset.
        y80V2Comp.setRatio(ratio);
        y80V2Comp.setGain(new DelegatingObserver.TaggedDelegate<>(modeState.gain, model.getCurve("160CompGain")));
        host.setDynamics(y80V2Comp);
        return;

      case 6:
        final Compressor everComp = new Compressor();
        everComp.setEnabled(modeState.enabled);
        everComp.settings = modeState.settings;
        everComp.setFilter(modeState.filter);
        // Threshold is thresholdAlt. Attack and release are scaled and then bound as integers,
        // like the ratio in case 2; ratio is left unset.
        everComp.setThreshold(thresholdAlt);
        everComp.setGain(new DelegatingObserver.TaggedDelegate<>(modeState.gain, model.getCurve("everCompGain")));
        everComp.setAttack(new FloatIntBinding(new ScaledFloatProperty(modeState.attack, model.getCurve("everCompAtt"))));
        everComp.setRelease(new FloatIntBinding(new ScaledFloatProperty(modeState.release, model.getCurve("everCompRel"))));
        host.setDynamics(everComp);
        return;

      case 7:
        final Compressor fcComp = new Compressor();
        fcComp.setEnabled(modeState.enabled);
        fcComp.settings = modeState.settings;
        fcComp.setFilter(modeState.filter);
        fcComp.setThreshold(new DelegatingObserver.TaggedDelegate<>(modeState.threshold, model.getCurve("fcCompThr")));
        fcComp.setGain(new DelegatingObserver.TaggedDelegate<>(modeState.gain, model.getCurve("fcCompGain")));
        // Attack is the handler's attack slot; release and ratio are left unset.
        fcComp.setAttack(attack);
        host.setDynamics(fcComp);
        return;

      case 8:
        final Compressor tbComp = new Compressor();
        tbComp.setEnabled(modeState.enabled);
        tbComp.settings = modeState.settings;
        tbComp.setFilter(modeState.filter);
        tbComp.setGain(new DelegatingObserver.TaggedDelegate<>(modeState.gain, model.getCurve("tbCompGain")));
        tbComp.setThreshold(new DelegatingObserver.TaggedDelegate<>(modeState.threshold, model.getCurve("tbCompThr")));
        tbComp.setAttack(new DelegatingObserver.TaggedDelegate<>(modeState.attack, model.getCurve("tbCompAtt")));
        tbComp.setRelease(new DelegatingObserver.TaggedDelegate<>(modeState.release, model.getCurve("tbCompRel")));
        tbComp.setRatio(new DelegatingObserver.TaggedDelegate<>(modeState.ratio, model.getCurve("tbCompRatio")));
        // The only preset that binds all five dynamics slots to modeState and also sets a mode
        // slot, here modeSelector.
        tbComp.setModeSlot(modeSelector);
        host.setDynamics(tbComp);
        return;

      case 9:
        final Compressor fraCompV3Comp = new Compressor();
        fraCompV3Comp.setEnabled(modeState.enabled);
        fraCompV3Comp.settings = modeState.settings;
        fraCompV3Comp.setFilter(modeState.filter);
        fraCompV3Comp.setThreshold(new DelegatingObserver.TaggedDelegate<>(modeState.threshold, model.getCurve("rc5CompThr")));
        fraCompV3Comp.setAttack(new DelegatingObserver.TaggedDelegate<>(modeState.attack, model.getCurve("rc5CompAtt")));
        fraCompV3Comp.setRelease(new DelegatingObserver.TaggedDelegate<>(modeState.release, model.getCurve("rc5CompRel")));
        // Gain wraps this handler's gainAlt, not modeState.gain, and ratio is left unset.
        fraCompV3Comp.setGain(new DelegatingObserver.TaggedDelegate<>(gainAlt, model.getCurve("rc5CompGain")));
        host.setDynamics(fraCompV3Comp);
        return;

      case 10:
        final Compressor vt1CompComp = new Compressor();
        vt1CompComp.setEnabled(modeState.enabled);
        vt1CompComp.settings = modeState.settings;
        vt1CompComp.setFilter(modeState.filter);
        // All five dynamics slots wrap modeState through vt1 curves, and no mode slot is set.
        vt1CompComp.setThreshold(new DelegatingObserver.TaggedDelegate<>(modeState.threshold, model.getCurve("vt1CompThr")));
        vt1CompComp.setAttack(new DelegatingObserver.TaggedDelegate<>(modeState.attack, model.getCurve("vt1CompAtt")));
        vt1CompComp.setRelease(new DelegatingObserver.TaggedDelegate<>(modeState.release, model.getCurve("vt1CompRel")));
        vt1CompComp.setGain(new DelegatingObserver.TaggedDelegate<>(modeState.gain, model.getCurve("vt1CompGain")));
        vt1CompComp.setRatio(new DelegatingObserver.TaggedDelegate<>(modeState.ratio, model.getCurve("vt1CompRatio")));
        host.setDynamics(vt1CompComp);
        return;
    }

    // Reached for any code without a case, including 0.
    host.setDynamics(modeState);
  }

  @Override
  public final Slot<Integer> getIndex()
  {
    // Returns the same property whose options onValueChanged uses to resolve preset codes.
    return modeProperty;
  }
}
