/*
 * Defines the phaser, a modulation effect whose reset binds depth, regen, speed, waveform and
 * stages to module slots 220 through 224. Continuous controls get ranged parameters, while
 * waveform and stages use stepped sliders wrapped in integer value bindings over fixed option
 * lists.
 */
package blob.fx3;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.codecs.Codecs;
import blob.effects.EffectUtils;
import blob.effects15.EffectPage;
import blob.filter2.FilterEffect;

public final class Phaser extends EffectBase {
    @Override
    public final EffectType getCategory() {
        return EffectType.MODULATION;
    }

    @Override
    public final void reset() {
        EffectPage module = this.module;
        FilterEffect depthSlot = module.slots[221];
        EffectUtils integerCodec = Codecs.integerCodec;
        depthSlot.sidechain = integerCodec;
        this.bindValue("depth", depthSlot.createRangedParam("Depth", 0.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));
        FilterEffect regenSlot = module.slots[222];
        regenSlot.sidechain = integerCodec;
        this.bindValue("regen", regenSlot.createRangedParam("Regen", -99.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));
        // Speed is bound after depth and regen even though its slot, 220, comes first. It alone
        // takes the long codec and spans 0.05 to 16 Hz, with the true flag that the other controls
        // here leave false.
        FilterEffect speedSlot = module.slots[220];
        speedSlot.sidechain = Codecs.longCodec;
        this.bindValue("speed", speedSlot.createRangedParam("Speed", 0.05f, 16.0f, 50.0f, true, " Hz", 2, 0.0f, 0));
        FilterEffect waveformSlot = module.slots[223];
        waveformSlot.sidechain = integerCodec;
        // Waveform options use the same number for position and value, 0 to 3.
        SteppedSlider steppedSlider = new SteppedSlider(
                "Waveform",
                new Option[]{
                        new Option("Triangle", 0, 0),
                        new Option("Sine", 1, 1),
                        new Option("Step Tri", 2, 2),
                        new Option("Random", 3, 3)
                }
        );
        this.bindValue("waveform", new PropertyFactory.IntValueBinding(waveformSlot, steppedSlider));
        FilterEffect stagesSlot = module.slots[224];
        stagesSlot.sidechain = integerCodec;
        // Stages options pair positions 0, 1 and 2 with the values 4, 8 and 12, so position and
        // value differ: 8 stages sits at position 1.
        SteppedSlider stagesSlider = new SteppedSlider(
                "Stages",
                new Option[]{
                        new Option("4", 0, 4),
                        new Option("8", 1, 8),
                        new Option("12", 2, 12)
                }
        );
        this.bindValue("stages", new PropertyFactory.IntValueBinding(stagesSlot, stagesSlider));
    }

    @Override
    public final String getName() {
        return "Phaser";
    }

    public Phaser(EffectPage effectPage) {
        super(effectPage);
    }
}
