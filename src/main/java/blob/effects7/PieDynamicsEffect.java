/*
 * Builds a four-slot dynamics module, one Slot per parameter set 0 to 3, registered under PAGES.
 * Each slot has threshold, depth, detector and speed switches and a side-chain filter. Four of the
 * toggles are also stored in public fields of their Slot, so code holding the slot can reach those
 * bindings without looking them up by key.
 */
package blob.effects7;

import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import static blob.rack3.ParamKeys.PAGES;
import blob.model.TypedContainer;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public final class PieDynamicsEffect extends ModuleBase {

  public PieDynamicsEffect(final EffectModule mod) {
    super(mod);
  }

  @Override
  public void reset() {
    {
      final var spots = new TypedContainer<>(ParamItem.class);

      for (int i = 0; i < 4; ++i) {
        final var s = new Slot(i);
        final var paramSet = paramSets.getSet(i);

        s.bindValue("thr", paramSet.getControl("threshold").createRangedParam("Thr", -60.0f, 0.0f, 0.1f, false, " dB", 1, 1.0f, 0));
        s.bindValue("depth", paramSet.getControl("depth").createRangedParam("Depth", -60.0f, 0.0f, 0.1f, false, " dB", 1, 1.0f, 0));
        // The assignment inside the call stores the toggle in the Slot field and passes the same
        // object to bindValue.
        s.bindValue("peak", s.peak = paramSet.getControl("rmsPeak").createToggle(1, "Peak"));
        s.bindValue("fast", s.fast = paramSet.getControl("slowFast").createToggle(1, "Fast"));
        s.bindValue("scFreq", paramSet.getControl("scFiltFreq").createRangedParam("Freq", 20, 20000, 200, true, " Hz", 0, 0.5f, 0));
        s.bindValue("scWidth", paramSet.getControl("scFiltWidth").createRangedParam("Width", 0.3f, 6.0f, 0.1f, false, " oct", 1, 0.5f, 0));
        {
          final var sType = paramSet.getControl("scFiltType");
          final var opts = new Option[]{
            new Option("Flat", 0, 0),
            new Option("LP", 1, 1),
            new Option("HP", 2, 2),
            new Option("BP", 3, 3)
          };
          // The four side-chain filter types map through an IdentitySlider on a float binding.
          final var slide = new SteppedSlider.IdentitySlider("Type", opts);
          s.bindValue("scType", new FloatValueBinding(sType, slide));
        }
        s.bindValue("scExt", s.scExt = paramSet.getControl("scSelect").createToggle(1, "S/C Ext"));
        s.bindValue("scLiten", s.scListen = paramSet.getControl("scListen").createToggle(1, "S/C Listen"));
        spots.addContainerChild(s, false);
      }
      addNamed(spots, PAGES);
    }
  }

  @Override
  public EffectType getCategory() {
    return EffectType.DYNAMICS;
  }

  @Override
  public int getPortCount() {
    // Reports one port for this module, overriding ModuleBase's getPortCount.
    return 1;
  }

  @Override
  public String getName() {
    return "PIE";
  }

  public static final class Slot extends ParamItem.IndexedItem {

    public Slot(final int index) {
      super(index);
    }
    /**
     * Filled in by reset; each field stays null until reset has run for this slot.
     */
    public blob.binding7.Slot<Boolean> fast, peak, scListen, scExt;
  }
}
