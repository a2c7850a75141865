/*
 * Creates four de-esser Slot items, one per parameter set 0 to 3, and registers them under PAGES.
 * Each slot takes its on switch from the set's active control and adds low and high band reduction
 * amounts and band switches.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.dynamics2.ParamKeys;
import static blob.rack3.ParamKeys.PAGES;
import blob.model.TypedContainer;

public final class DualDeEsserEffect extends ModuleBase {

  public DualDeEsserEffect(final EffectModule mod) {
    super(mod);
  }

  @Override
  public void reset() {
    {
      final var spots = new TypedContainer<>(ParamItem.class);
      for (int i = 0; i < 4; ++i) {
        final var s = new Slot(i);
        final var paramSet = paramSets.getSet(i);

        s.bindTyped(ParamKeys.ON, paramSet.getControl("active").createToggle(1, "On"));

        // Every slot reads controls whose names end in One, whatever its index; only the parameter
        // set differs between slots.
        s.bindValue("loRed", paramSet.getControl("lowBandReductionOne").createRangedParam("Lo-Reduction", 3, 14, 0.1f, false, " dB", 1, 0.5f, 0));
        s.bindValue("loOn", paramSet.getControl("lowBandActiveOne").createToggle(1, "Lo Band"));
        // The low band frequency is a two-state toggle labelled 6k/7k rather than a ranged value.
        s.bindValue("loFreq", paramSet.getControl("lowBandFrequencyOne").createToggle(1, "6k/7k"));
        s.bindValue("hiRed", paramSet.getControl("highBandReductionOne").createRangedParam("Hi-Reduction", 3, 14, 0.1f, false, " dB", 1, 0.5f, 0));
        s.bindValue("hiOn", paramSet.getControl("highBandActiveOne").createToggle(1, "Hi Band"));
        spots.addContainerChild(s, false);
      }
      addNamed(spots, PAGES);
    }
  }

  @Override
  public EffectType getCategory() {
    return EffectType.DE_ESSER;
  }

  @Override
  public String getName() {
    return "Dual De-Esser";
  }

  public static final class Slot extends ParamItem.IndexedItem {

    public Slot(final int index) {
      super(index);
    }
  }
}
