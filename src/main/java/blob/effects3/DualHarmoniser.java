/*
 * Describes a two-voice harmoniser as a tree of parameter bindings over the params2 slots of a
 * RackBase. reset binds the global key, scale and mix controls, then builds a "voices" list
 * holding two nodes from buildVoice. The offsets 0 and 5 give each voice its own block of five
 * slots. The choice lists come from the intervals table and from the note names held by
 * VocalTuner.
 */
package blob.effects3;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectType;
import blob.devson.ValueCodec;
import blob.effects4.FxBase;
import blob.levels.IntegerRange;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.rack.RackBase;
import blob.param4.ScaledParameter;

public class DualHarmoniser
extends FxBase {
    /**
     * Fifteen interval labels run from an octave down to an octave up, with "Uni" at index 7 in
     * the middle; buildVoice passes -7 with this table when it creates the Interval selector.
     */
    public static final String[] intervals = new String[]{"-Oct", "-7th", "-6th", "-5th", "-4th", "-3rd", "-2nd", "Uni", "2nd", "3rd", "4th", "5th", "6th", "7th", "+Oct"};

    public DualHarmoniser(EffectModule module) {
        super(module);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.MODULATION;
    }

    @Override
    public String getName() {
        return "Dual Harmoniser";
    }

    @Override
    public void reset() {
        RackBase rack = (RackBase)this.module;
        // Key and Scale read slots 23 and 24, above the slots 3 to 12 that the two voices use.
        this.bindValue("key", rack.params2[23].createSelectEffect("Key", VocalTuner.noteNames, 0));
        this.bindValue("scale", rack.params2[24].createSelectEffect("Scale", new String[]{"Major", "Minor"}, 0));
        this.bindValue("gk", rack.params2[31].createToggle(1, "Global Key"));
        this.bindValue("autoKey", rack.params2[28].createToggle(1, "Auto Key"));
        ListNode voicesNode = new ListNode();
        voicesNode.getModel().key = "voices";
        // The first voice uses slots 3 to 7 and the second, with offset 5, uses slots 8 to 12. The
        // order of these two calls sets the order of the voices in the list.
        voicesNode.addContainerChild(this.buildVoice(0), false);
        voicesNode.addContainerChild(this.buildVoice(5), false);
        this.addContainerChild(voicesNode, false);
        this.bindValue("rev", rack.params2[1].createGainParam("Reverb"));
        // Chorus is a dB control from -40 to 0 in 0.1 steps.
        this.bindValue("chorus", rack.params2[2].createDbEffect(-40.0f, 0.0f, 0.1f, 0.5f, 1, "Chorus"));
        this.bindValue("autoExp", rack.params2[27].createRangedParam("Auto Expand", 0.0f, 40.0f, 0.5f, false, "", 1, 0.5f, 0));
        this.bindValue("pitchVar", rack.params2[26].createRangedParam("Pitch Var", 0.0f, 100.0f, 1.0f, false, "", 1, 0.5f, 0));
        this.bindValue("timeVar", rack.params2[25].createRangedParam("Time Var", 0.0f, 100.0f, 1.0f, false, "", 1, 0.5f, 0));
    }

    // A voice uses the five rack parameters from offset + 3 to offset + 7
    public final DataModelNode buildVoice(int offset) {
        DataModelNode voice = new DataModelNode();
        RackBase rack = (RackBase)this.module;
        // The on switch wraps slot offset + 3 with no label.
        voice.bindValue("on", rack.params2[offset + 3].wrapState(null, 1));
        voice.bindValue("int", rack.params2[offset + 4].createSelectEffect("Interval", intervals, -7));
        // Formant shows -12 to 12 in 0.1 steps, while its raw bounds are the float16 encodings of
        // -120 and 120, ten times the shown range.
        IntegerRange formant = new IntegerRange(-12.0f, 12.0f, ValueCodec.encodeFloat16(-120.0f), ValueCodec.encodeFloat16(120.0f), 0.1f, "", 1, "Formant", 0.5f);
        voice.bindValue("form", new FloatValueBinding(rack.params2[offset + 5], formant));
        voice.bindValue("lvl", rack.params2[offset + 7].createDbEffect(-40.0f, 0.0f, 0.1f, 1.0f, 1, "Level"));
        // Pan shows -50 to 50 while its raw bounds encode 0 to 100. The lines below set further
        // fields on the object after construction.
        ScaledParameter pan = new IntegerRange(-50.0f, 50.0f, ValueCodec.encodeFloat16(0.0f), ValueCodec.encodeFloat16(100.0f), 1.0f, "", 0);
        pan.selectedIndex = 4;
        pan.unit = "Pan";
        pan.current = 0.5f;
        voice.bindValue("pan", new FloatValueBinding(rack.params2[offset + 6], pan));
        return voice;
    }
}
