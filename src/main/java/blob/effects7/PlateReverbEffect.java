/*
 * Binds the controls of a single-set plate reverb directly onto the module. reset reads parameter
 * set 0 and binds on, pre-delay, size, decay, diffusion, modulation, filter, crossover, LF decay
 * and mix values by name. Size is bound first and kept, because the decay scale is a LogDecayParam
 * built from it.
 */
package blob.effects7;

import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.wing.LinkedSource;
import blob.dsp.LogDecayParam;

public final class PlateReverbEffect extends ModuleBase {

  public PlateReverbEffect(final EffectModule mod) {
    super(mod);
  }

  @Override
  public void reset() {
    final var o = paramSets.getSet(0);
    bindValue("on", o.getControl("on").createToggle(1, "On"));

    final FloatValueBinding size;
    bindValue("preDelay", o.getControl("preDelay").createRangedParam("Pre Delay", 0.0f, 200.0f, 1.0f, false, " ms", 0, 0.5f, 0));
    // The assignment keeps the size binding for the decay block while also binding it under size.
    bindValue("size", size = o.getControl("size").createRangedParam("Size", 1, 100, 1, false, " %", 0, 0.5f, 0));

    {
      final var decay = o.getControl("decay");
      final var invTime = new FloatValueBinding(decay, new LogDecayParam(size, 500, 1000, 10000));
      // Decay is exposed paired with size in a LinkedSource, and its scale reads size through
      // LogDecayParam.
      bindValue("decay", new LinkedSource<>(invTime, size));
    }

    bindValue("diffusion", o.getControl("diffusion").createRangedParam("Diffusion", 0, 100, 1, false, " %", 0, 0.5f, 0));
    bindValue("modulation", o.getControl("modulation").createRangedParam("Modulation", 0, 100, 1, false, " %", 0, 0.5f, 0));

    bindValue("lfCut", o.getControl("lfCut").createRangedParam("Lo-Cut", 10.0f, 500.0f, 400.0f, true, " Hz", 0, 0.5f, 0));
    bindValue("hfCut", o.getControl("hfCut").createRangedParam("Hi-Cut", 20f, 20000f, 400.0f, true, " Hz", 1, 0.5f, 0));
    // HF damp is given in kHz, while Lo-Cut, Hi-Cut and X-Over are in Hz.
    bindValue("hfDamp", o.getControl("hfDamp").createRangedParam("HF Damp", 1f, 20f, 400.0f, true, " kHz", 1, 0.5f, 0));

    bindValue("xOver", o.getControl("xOver").createRangedParam("LF X-Over", 20, 500, 400f, true, " Hz", 0, 0.5f, 0));
    bindValue("lfDecay", o.getControl("lfDecay").createRangedParam("LF Decay", 0.5f, 2f, 400.0f, true, "x", 1, 0.5f, 0));

    bindValue("mix", o.getControl("mix").createRangedParam("Mix", 0, 100, 1, false, " %", 0, 0.5f, 0));
  }

  @Override
  public EffectType getCategory() {
    return EffectType.REVERB;
  }

  @Override
  public String getName() {
    return "Plate Reverb";
  }

}
