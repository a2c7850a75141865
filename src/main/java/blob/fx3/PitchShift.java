/*
 * Builds the pitch shifter's parameters as two voice pages rather than flat keys on the effect.
 * addShiftParams lays out each voice's shift, delay and feedback in consecutive triplets from
 * startIndex and puts both pan slots after the triplets. It binds each voice's four controls on
 * its own named item, then registers the pages container under ParamKeys.PAGES. reset drives it
 * with 245 and a shift limit of 24.
 */
package blob.fx3;

import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.PropertyFactory;
import blob.codecs.Codecs;
import blob.effects.EffectUtils;
import blob.effects15.EffectPage;
import blob.filter2.FilterEffect;
import blob.rack3.ParamKeys;
import blob.model.ContainerNode;
import blob.model.TypedContainer;

public class PitchShift extends EffectBase {
    @Override
    public final EffectType getCategory() {
        return EffectType.PITCH;
    }

    @Override
    public void reset() {
        addShiftParams(245, 24);
    }

    /**
     * With startIndex 245, voice 1 uses slots 245 to 247 and pan 251, and voice 2 uses 248 to 250
     * and pan 252, so eight slots from startIndex must exist.
     */
    public final void addShiftParams(int startIndex, int maxSemitones) {
        TypedContainer<ParamItem> pages = new TypedContainer<>(ParamItem.class);

        ParamItem[] pItem = {
                new ParamItem.NamedItem("1"),
                new ParamItem.NamedItem("2")
        };

        for (int i = 0; i < 2; i++) {
            // Each voice advances three slots: i = 1 gives 245 + 3 = 248.
            int baseIndex = startIndex + (i * 3);

            ContainerNode containerNode = pItem[i];
            EffectPage module = this.module;
            FilterEffect shiftSlot = module.slots[baseIndex + 0];

            EffectUtils integerCodec = Codecs.integerCodec;
            shiftSlot.sidechain = integerCodec;
            // Shift is symmetric around zero: maxSemitones 24 gives -24 to 24 in steps of 1, which
            // is 49 positions.
            PropertyFactory.FloatValueBinding shiftBinding = shiftSlot.createRangedParam(
                    "Shift",
                    (float) (maxSemitones * -1),
                    (float) maxSemitones,
                    1.0f,
                    false,
                    "",
                    0,
                    0.5f,
                    0
            );

            // Keys are numbered from 1, giving shift1 to pan1 on page "1" and shift2 to pan2 on
            // page "2".
            int tap = i + 1;
            containerNode.bindValue("shift" + tap, shiftBinding);

            FilterEffect delaySlot = module.slots[baseIndex + 1];
            delaySlot.sidechain = integerCodec;
            // Delay covers 0 to 1000 ms in 5 ms steps, which is 201 positions.
            PropertyFactory.FloatValueBinding delayBinding = delaySlot.createRangedParam(
                    "Delay",
                    0.0f,
                    (float) 1000,
                    5.0f,
                    false,
                    " ms",
                    0,
                    0.0f,
                    0
            );

            containerNode.bindValue("delay" + tap, delayBinding);

            FilterEffect feedbackSlot = module.slots[baseIndex + 2];
            feedbackSlot.sidechain = integerCodec;
            PropertyFactory.FloatValueBinding feedbackBinding = feedbackSlot.createRangedParam(
                    "Feedback",
                    0.0f,
                    99.0f,
                    1.0f,
                    false,
                    "",
                    0,
                    0.0f,
                    0
            );

            containerNode.bindValue("feedback" + tap, feedbackBinding);

            // pan slots follow both voices' shift/delay/feedback triplets
            FilterEffect panSlot = module.slots[startIndex + 6 + i];
            panSlot.sidechain = integerCodec;
            PropertyFactory.FloatValueBinding panBinding = panSlot.createRangedParam(
                    "Pan",
                    -99.0f,
                    99.0f,
                    1.0f,
                    false,
                    "",
                    0,
                    0.5f,
                    0
            );

            containerNode.bindValue("pan" + tap, panBinding);

            // The page joins the container only after all four of its bindings are in place.
            pages.addContainerChild(containerNode, false);
        }

        addNamed(pages, ParamKeys.PAGES);
    }

    @Override
    public String getName() {
        return "Pitch Shift";
    }

    public PitchShift(EffectPage page) {
        super(page);
    }
}
