/*
 * Sets up a two-slot pitch shifter whose slots are registered under PAGES. Each Slot, tied to
 * parameter set 0 or 1, gets on, vintage mode, hi-cut and mix controls. It also gets two child
 * DataModelNode voices whose semitone, cent, delay, level, pan and feedback controls come from
 * names ending in L or R.
 */
package blob.effects7;

import blob.binding4.NotBinding;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.dynamics2.ParamKeys;
import static blob.rack3.ParamKeys.PAGES;
import blob.model.DataModelNode;
import blob.model.TypedContainer;

public final class PitchShifterEffect extends ModuleBase {

  public PitchShifterEffect(final EffectModule mod) {
    super(mod);
  }

  @Override
  public void reset() {
    {
      final var spots = new TypedContainer<>(ParamItem.class);
      // Suffixes appended to the per-voice control names, indexed by the voice counter c.
      final var on = new String[]{"L", "R"};
      for (int i = 0; i < 2; ++i) {
        final var s = new Slot(i);
        final var paramSet = paramSets.getSet(i);

        // The device control is a bypass flag, so NotBinding turns it into the on value.
        s.bindTyped(ParamKeys.ON, new NotBinding(paramSet.getControl("bypass").createToggle(1, "On")));
        s.bindValue("v", paramSet.getControl("mode").createToggle(1, "Vintage"));
        s.bindValue("hiCut", paramSet.getControl("hiCut").createRangedParam("Hi-Cut", 2, 20, 400, true, " kHz", 2, 0.5f, 0));
        s.bindValue("mix", paramSet.getControl("wetDryMix").createRangedParam("Mix", 0, 100, 1, false, " %", 0, 1.0f, 0));

        // one child node per voice (L/R), keyed 0..1 and labelled 1..2
        for (int c = 0; c < 2;) {
          // Must be read before the c++ below; afterwards c can be 2 and on[c] would be out of
          // bounds.
          final var o = on[c];

          final var voiceNode = new DataModelNode();
          final var node = voiceNode.getModel();
          // The loop header has no update, so this post-increment is what advances c; without it
          // the loop would not end.
          node.key = String.valueOf(c++);
          node.name = String.valueOf(c);
          voiceNode.bindValue("semi", paramSet.getControl("semi" + o).createRangedParam("Semi", -12.0f, 12.0f, 1.0f, false, "", 0, 0.5f, 0));
          voiceNode.bindValue("cent", paramSet.getControl("cent" + o).createRangedParam("Cent", -50.0f, 50.0f, 1.0f, false, "", 0, 0.5f, 0));
          voiceNode.bindValue("delay", paramSet.getControl("delay" + o).createRangedParam("Delay", 1.0f, 500.0f, 400, true, " ms", 1, 0.5f, 0));
          voiceNode.bindValue("gain", paramSet.getControl("gain" + o).createRangedParam("Level", 0.0f, 100.0f, 0.1f, false, " %", 1, 0.5f, 0));
          voiceNode.bindValue("pan", paramSet.getControl("pan" + o).createRangedParam("Pan", -100.0f, 100.0f, 1, false, " %", 0, 0.5f, 0));
          voiceNode.bindValue("feedback", paramSet.getControl("feedback" + o).createRangedParam("Feedback", 0, 100, 0.1f, false, " %", 1, 0.5f, 0));
          // Voices are children of the slot itself, so each slot holds two voice nodes.
          s.addContainerChild(voiceNode, false);
        }
        spots.addContainerChild(s, false);
      }
      addNamed(spots, PAGES);
    }
  }

  @Override
  public EffectType getCategory() {
    return EffectType.MODULATION;
  }

  @Override
  public String getName() {
    return "Pitch Shifter";
  }

  public static final class Slot extends ParamItem.IndexedItem {

    public Slot(final int index) {
      super(index);
    }
  }
}
