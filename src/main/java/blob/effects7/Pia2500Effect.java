/*
 * Sets up a two-slot dynamics module and registers the slots under PAGES. For each of parameter
 * sets 0 and 1, reset builds a Slot with on, threshold, ratio, release, attack, knee, thrust,
 * type, link filter, L/R link, mix, gain and trim bindings. Threshold and ratio use PiecewiseParam
 * tables, choice controls use SteppedSlider options, and the rest use ranged parameters.
 */
package blob.effects7;

import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding4.PropertyFactory.IntValueBinding;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import static blob.rack3.ParamKeys.PAGES;
import blob.model.TypedContainer;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.dsp.CurveParam;
import blob.dsp.PiecewiseParam;

public final class Pia2500Effect extends ModuleBase {

  public Pia2500Effect(final EffectModule mod) {
    super(mod);
  }

  @Override
  public void reset() {
    {
      final var spots = new TypedContainer<>(ParamItem.class);
      for (int i = 0; i < 2; ++i) {
        final var s = new Slot(i);
        final var o = paramSets.getSet(i);
        // This module binds its on switch under the string key active, not under the typed
        // ParamKeys.ON.
        s.bindValue("active", o.getControl("active").createToggle(1, "On"));

        final var thr = o.getControl("threshold");
        // Domain and value arrays pair by index and both hold seven entries. For example, domain
        // point 0.390847 goes with 0.0 dB and the final point 1.0 goes with -20 dB, so the
        // threshold value falls as the domain rises.
        final float[] domTh = {
          0,
          0.204958f, 0.390847f,
          0.661711f,
          0.720559f,
          0.833595f,
          1.0f
        };
        final float[] valTh = {
          10.0f,
          8.0f, 0.0f,
          -4.0f,
          -8.0f,
          -12.0f,
          -20.0f,
        };
        final var thx = new PiecewiseParam(domTh, valTh, " dB", "Thr", 0);
        s.bindValue("thr", new FloatValueBinding(thr, thx));

        final var rat = o.getControl("ratio");
        // Uses the threshold domain points without 0.720559, leaving six points that pair with the
        // six ratio values 1 to 40.
        final float[] domRat = {
          0,
          0.204958f, 0.390847f,
          0.661711f,
          0.833595f,
          1.0f
        };
        final float[] valRat = {
          1f, 2, 3, 5, 20, 40
        };
        final var ratx = new PiecewiseParam(domRat, valRat, "", "Ratio", 0.5f);
        s.bindValue("rat", new FloatValueBinding(rat, ratx));

        final var rel = o.getControl("release");
        s.bindValue("rel", rel.createRangedParam("Release", 0.050f, 3.0f, 300, true, " s", 1, 0.5f, 0));

        final var att = o.getControl("attack");
        final var attO = new Option[]{
          new Option("Fast", 0, 0),
          new Option("Med", 1, 1),
          new Option("Slow", 2, 2)
        };
        // Attack goes through an IdentitySlider on a float binding. Knee, thrust, type and link
        // filter instead use SteppedSlider on int bindings.
        s.bindValue("attack", new FloatValueBinding(att, new SteppedSlider.IdentitySlider("Attack", attO)));

        final var k = o.getControl("knee");
        final var kO = new Option[]{
          new Option("Hard", 0, 0),
          new Option("Soft", 1, 1)
        };
        s.bindValue("sk", new IntValueBinding(k, new SteppedSlider("Knee", kO)));

        final var th = o.getControl("thrust");
        final var thO = new Option[]{
          new Option("Norm", 0, 0),
          new Option("Med", 1, 1),
          new Option("Loud", 2, 2)
        };
        // The thrust control is shown with the label Launch.
        s.bindValue("thrust", new IntValueBinding(th, new SteppedSlider("Launch", thO)));

        final var mod = o.getControl("mode");
        final var modO = new Option[]{
          new Option("Old", 0, 0),
          new Option("New", 1, 1)
        };
        s.bindValue("type", new IntValueBinding(mod, new SteppedSlider("Type", modO)));

        final var lf = o.getControl("shape");
        final var lfO = new Option[]{
          new Option("Pass", 0, 0),
          new Option("Lo-Cut", 1, 1),
          new Option("Hi-Cut", 2, 2),
          new Option("Lo+Hi-Cut", 3, 3)
        };
        s.bindValue("lf", new IntValueBinding(lf, new SteppedSlider("Link Filter", lfO)));

        final var lrl = o.getControl("lrlink");
        // Seven options: IND at 0, then 50 through 100 in steps of ten at 1 to 6. Like attack, it
        // is bound as a float through an IdentitySlider.
        final var lrlO = new Option[]{
          new Option("IND", 0, 0),
          new Option("50", 1, 1),
          new Option("60", 2, 2),
          new Option("70", 3, 3),
          new Option("80", 4, 4),
          new Option("90", 5, 5),
          new Option("100", 6, 6),
        };
        final var linkSlide = new SteppedSlider.IdentitySlider("L/R Link", lrlO);
        s.bindValue("lrlink", new FloatValueBinding(lrl, linkSlide));

        s.bindValue("mix", o.getControl("mix").createRangedParam("Mix", 0, 100, 1, false, " %", 0, 0.5f, 0));

        final var gain = o.getControl("gain");
        final float[] dom = {
          -24,
          0,
          24,
          24
        };
        s.bindValue("gain", new FloatValueBinding(gain, new CurveParam(dom, " dB", 0, "Gain", 0.5f)));
        s.bindValue("trim", o.getControl("trim").createRangedParam("Trim", -18, 18, 1, false, " dB", 0, 0.5f, 0));
        spots.addContainerChild(s, false);
      }
      addNamed(spots, PAGES);
    }
  }

  @Override
  public String getName() {
    return "Pia 2500";
  }

  @Override
  public EffectType getCategory() {
    return EffectType.DYNAMICS;
  }

  /**
   * Adds nothing beyond passing the index to IndexedItem.
   */
  public static final class Slot extends ParamItem.IndexedItem {

    public Slot(final int index) {
      super(index);
    }
  }
}
