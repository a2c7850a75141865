/*
 * Builds the chorus module's controls. reset creates two Slot items, binds each one to the
 * parameter set with the same index, collects them in a typed container and registers that
 * container under PAGES. The on switch and the mix use typed ParamKeys entries. Preset, stereo
 * input, depth, rate and width use short string keys.
 */
package blob.effects7;

import blob.binding4.PropertyFactory.IntValueBinding;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.dynamics2.ParamKeys;
import static blob.rack3.ParamKeys.PAGES;
import blob.model.TypedContainer;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public final class ChorusEffect extends ModuleBase {

  public ChorusEffect(final EffectModule mod) {
    super(mod);
  }

  @Override
  public void reset() {
    {
      final var spots = new TypedContainer<>(ParamItem.class);
      // Two iterations, so the module's parameter sets 0 and 1 are both read through getSet.
      for (int i = 0; i < 2; ++i) {
        final var s = new Slot(i);
        final var paramSet = paramSets.getSet(i);

        s.bindTyped(ParamKeys.ON, paramSet.getControl("on").createToggle(1, "On"));

        final var pre = paramSet.getControl("preset");
        // Each option's third argument is its second minus one, so None carries -1 while Slow
        // through Fast carry 0 to 3.
        final var preO = new Option[]{
          new Option("None", 0, -1),
          new Option("Slow", 1, 0),
          new Option("Deep", 2, 1),
          new Option("Medium", 3, 2),
          new Option("Fast", 4, 3),};
        s.bindValue("p", new IntValueBinding(pre, new SteppedSlider("Preset", preO)));

        s.bindValue("stereoIn", paramSet.getControl("stereoIn").createToggle(1, "Stereo"));
        s.bindValue("d", paramSet.getControl("depth").createRangedParam("Depth", 0.0f, 100.0f, 1.0f, false, " %", 0, 0.5f, 0));
        final var rate = paramSet.getControl("rate");
        s.bindValue("r", rate.createRangedParam("Rate", 0.1f, 2.0f, 400.0f, true, " Hz", 2, 0.5f, 0));
        s.bindValue("w", paramSet.getControl("width").createRangedParam("Width", 0.0f, 100.0f, 1.0f, false, " %", 0, 0.5f, 0));

        s.bindTyped(ParamKeys.MIX, paramSet.getControl("mix").createRangedParam("Mix", 0.0f, 100.0f, 1.0f, false, " %", 0, 1.0f, 0));

        spots.addContainerChild(s, false);
      }
      addNamed(spots, PAGES);
    }
  }

  @Override
  public String getName() {
    return "Chorus";
  }

  @Override
  public EffectType getCategory() {
    return EffectType.MODULATION;
  }

  /**
   * Adds nothing to IndexedItem beyond passing its index through.
   */
  public static final class Slot extends ParamItem.IndexedItem {

    public Slot(final int index) {
      super(index);
    }
  }
}
