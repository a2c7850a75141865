/*
 * Sets up a de-esser with four channel Slot items, one per parameter set 0 to 3. Each slot exposes
 * on, range, crossover, listen and enable-listen controls, and the slots are registered under
 * PAGES.
 */
package blob.effects7;

import blob.binding4.NotBinding;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.dynamics2.ParamKeys;
import static blob.rack3.ParamKeys.PAGES;
import blob.model.TypedContainer;

public final class DeEsserEffect extends ModuleBase {

  public DeEsserEffect(final EffectModule mod) {
    super(mod);
  }

  @Override
  public void reset() {
    {
      final var spots = new TypedContainer<>(ParamItem.class);
      for (int i = 0; i < 4; ++i) {
        final var s = new Slot(i);
        final var o = paramSets.getSet(i);
        // the device exposes a bypass flag, so "on" is its inverse
        s.bindTyped(ParamKeys.ON, new NotBinding(o.getControl("bypass").createToggle(1, "On")));
        // Range and crossover are built with identical arguments apart from their labels, so both
        // show a bare number with no unit suffix.
        final var range = o.getControl("range");
        final var xover = o.getControl("xover");
        s.bindValue("r", range.createRangedParam("Range", 0, 1, 0.01f, false, "", 1, 0.5f, 0));
        s.bindValue("x", xover.createRangedParam("X-Over", 0, 1, 0.01f, false, "", 1, 0.5f, 0));
        // Listen and Enable Listen are two separate toggles, each bound to its own control under
        // the keys l and enL.
        s.bindValue("l", o.getControl("listen").createToggle(1, "Listen"));
        s.bindValue("enL", o.getControl("enableListen").createToggle(1, "Enable Listen"));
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
    return "De-Esser";
  }

  public static final class Slot extends ParamItem.IndexedItem {

    public Slot(final int index) {
      super(index);
    }
  }
}
