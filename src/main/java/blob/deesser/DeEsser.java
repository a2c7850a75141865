/*
 * Sets up a two-band de-esser effect on a rack module. reset builds a list node keyed "ch" that
 * holds a low and a high DeEsserBand and then binds a "Link" toggle. Each band takes its processor
 * from the rack by input index. It binds reduction, frequency and response to three consecutive
 * entries of the rack's params2 array, starting at its output offset.
 */
package blob.deesser;

import blob.send.ChannelSend;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.levels.FrequencyParam;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.param2.EffectFactory;
import blob.rack.RackBase;
import blob.binding4.PropertyFactory;
import blob.binding7.Slot;

public class DeEsser extends FxBase {
    public DeEsserBand lowBand, highBand;

    public DeEsser(EffectModule module) {
        super(module);
    }

    @Override public void reset() {
        ListNode node = new ListNode();
        node.getModel().key = "ch";
        RackBase rack = (RackBase) module;
        // The low band uses params2 entries 0 to 2 and processor index 0. The high band uses
        // entries 3 to 5 and processor index 2, so the two bands never share a parameter.
        node.addContainerChild(lowBand = new DeEsserBand(rack, 0, 0), false);
        node.addContainerChild(highBand = new DeEsserBand(rack, 3, 2), false);
        addContainerChild(node, false);

        // The link toggle reads params2[6], so the rack needs at least seven parameter factories
        // for reset to succeed.
        Slot slot = rack.params2[6].createToggle(1, "Link");
        bindTyped(blob.rack3.ParamKeys.LINK, slot);
    }

    @Override public final EffectType getCategory() {return EffectType.DE_ESSER;}

    @Override public final String getName() {return "De-Esser";}

    public static final class FrequencyRange extends FrequencyParam {
        public FrequencyRange(float min, float max) {super(min, max);}
    }

    public static final class DeEsserBand extends DataModelNode {
        public final ChannelSend processor;

        public DeEsserBand(RackBase<?> rack, int outOffset, int inOffset) {
            processor = rack.getParam(inOffset);
            EffectFactory[] params = rack.params2;
            // Reduction is a ranged value from 1 to 40 in steps of 0.1, bound by name rather than
            // by typed key.
            bindValue("reduc", params[outOffset].createRangedParam(
                    "Reduction", 1.0F, 40.0F, 0.1F, false, "", 1, 0.0F, 0));
            // The band frequency is limited to 3000 to 8000 and bound through params2[outOffset +
            // 1] under the typed FREQ key.
            FrequencyRange range = new FrequencyRange(3000.0F, 8000.0F);
            PropertyFactory.FloatValueBinding binding =
                    new PropertyFactory.FloatValueBinding(params[outOffset + 1], range);
            bindTyped(ParamKeys.FREQ, binding);
            bindValue("resp", params[outOffset + 2].createGainParam("Response"));
        }
    }
}
