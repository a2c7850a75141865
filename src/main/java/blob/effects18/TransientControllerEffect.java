/*
 * Builds a transient shaper with two identical sections, each bound to six consecutive parameter
 * slots, plus a Link toggle on slot 12. reset configures both sections and rebinds every property
 * of the second section through a SwitchedBinding driven by that toggle. It then places both
 * sections in a list keyed "ch" and binds the toggle as "link".
 */
package blob.effects18;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.fxchain.MultiSlotModule;
import blob.derived.SwitchedBinding;
import blob.model.DataModelNode;
import blob.model.Keyed;
import blob.model.ListNode;
import blob.param2.EffectFactory;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class TransientControllerEffect extends FxBase {
    /**
     * Assigned only in reset, so it stays null until reset has run.
     */
    public Slot<Boolean> linkControl;
    /**
     * Both sections are created in the constructor but configured in reset. Section one uses slots
     * 0 to 5 and section two uses slots 6 to 11.
     */
    public final TransientSection sectionOne;
    public final TransientSection sectionTwo;

    @Override
    public final EffectType getCategory() {
        return EffectType.DYNAMICS;
    }

    @Override
    public final String getName() {
        return "Transient Controller";
    }

    @Override
    public final void reset() {
        MultiSlotModule rack = (MultiSlotModule) this.module;
        this.linkControl = rack.params2[12].createToggle(1, "Link");
        ListNode channels = new ListNode();
        channels.getInfo().key = "ch";
        // Configuration must come before the loop, because the loop copies the second section's
        // children and looks up bindings by key in both sections.
        this.sectionOne.configureBand(rack, 0);
        this.sectionTwo.configureBand(rack, 6);
        // Every property of the second section follows the first one while linked
        ArrayList entries = new ArrayList<>(this.sectionTwo.getChildren());
        int size = entries.size();
        for (int index = 0; index < size; index++) {
            String key = ((Keyed) entries.get(index)).getKey();
            // The second section's own binding becomes the wrapped value, and the first section's
            // binding for the same key is the source when the switch is true.
            SwitchedBinding binding = new SwitchedBinding<>(this.sectionTwo.bindByName(key));
            binding.switchA = this.linkControl;
            binding.trueSource = this.sectionOne.bindByName(key);
            this.sectionTwo.bindValue(key, binding);
        }
        channels.addContainerChild(this.sectionOne, false);
        channels.addContainerChild(this.sectionTwo, false);
        this.addContainerChild(channels, false);
        this.bindValue("link", this.linkControl);
    }

    public TransientControllerEffect(MultiSlotModule module) {
        super(module);
        this.sectionOne = new TransientSection();
        this.sectionTwo = new TransientSection();
    }

    public static final class TransientSection extends DataModelNode {
        /**
         * Fills slots i to i+5 in order: pre gain, attack, sustain, post gain, transient mode and
         * on. Sustain spans -24 to 24; the other float values span -15 to 15, all in 0.5 steps.
         */
        public final void configureBand(MultiSlotModule module, int i) {
            EffectFactory[] params = module.params2;
            PropertyFactory.FloatValueBinding binding = params[i].createFloat("Pre gain", -15.0F, 15.0F, 0.5F, false, " dB", 1, 0.5F, 0);
            bindTyped(ParamKeys.CompressorKeys.IN_GAIN, binding);
            binding = params[i + 1].createFloat("Attack", -15.0F, 15.0F, 0.5F, false, "", 1, 0.5F, 0);
            bindTyped(ParamKeys.CompressorKeys.ATTACK, binding);
            binding = params[i + 2].createFloat("Sustain", -24.0F, 24.0F, 0.5F, false, "", 1, 0.5F, 0);
            bindTyped(ParamKeys.CompressorKeys.HOLD, binding);
            binding = params[i + 3].createFloat("Post gain", -15.0F, 15.0F, 0.5F, false, " dB", 1, 0.5F, 0);
            bindTyped(ParamKeys.GAIN, binding);
            Slot toggle = params[i + 4].createToggle(1, "Transient");
            bindValue("trnsMd", toggle);
            toggle = params[i + 5].createToggle(1, "On");
            bindTyped(ParamKeys.ON, toggle);
        }
    }
}
