/*
 * Extends the dynamics strip with input and output level knobs bound to an equalizer's volume and
 * preamp models. The stage hides itself when the processor module has no settingsState. While the
 * stage is active, only knobs that have a model are hidden; knobs without a model keep their
 * visibility.
 */
package blob.processoreditors;

import blob.equalizer7.EqualizerBase;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.module.ProcessorModule;
import blob.track.DynamicsStrip;
import blob.dial.BarKnob;

public final class LevelStage extends DynamicsStrip {
    public final BarKnob inLevel = new BarKnob(this.context);
    public final BarKnob outLevel = new BarKnob(this.context);

    public LevelStage(ActivityNavigator w) {
        super(w);
        addChild(this.inLevel);
        addChild(this.outLevel);
    }

    @Override
    public final void process(ProcessorModule p1, MixerBase<?> p2) {
        super.process(p1, p2);
        // A module without settingsState leaves the stage hidden after the base processing.
        if (p1.settingsState == null) {
            this.visible = false;
        } else {
            super.process(p1, p2);
        }
    }

    @Override
    public final void layoutExtras(BorderLayout layout, ColumnLayout col) {
        // The two knobs are added to the column after whatever the base layout has already placed
        // there.
        col.add(this.inLevel);
        col.add(this.outLevel);
    }

    @Override
    public final void setActive(boolean active) {
        super.setActive(active);
        boolean ena = !active;
        BarKnob barKnob = this.inLevel;
        // A knob without a model keeps its current visibility, and a bound knob is shown only
        // while the stage is inactive.
        if (barKnob.hasModel()) {
            barKnob.visible = ena;
        }
        BarKnob barKnob2 = this.outLevel;
        if (barKnob2.hasModel()) {
            barKnob2.visible = ena;
        }
    }

    @Override
    public final void applyValue(EqualizerBase eq) {
        super.applyValue(eq);
        // Binding happens after the base applies the equalizer, so volume feeds inLevel and preamp
        // feeds outLevel.
        this.inLevel.bindModel(eq.getVolume());
        this.outLevel.bindModel(eq.getPreamp());
    }
}
