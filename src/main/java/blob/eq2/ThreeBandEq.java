/*
 * Binds an EqualizerModel's low, mid and high frequency and gain values, plus hiShelf, hiq and
 * phase, to an EqPanel. The strip holds only that panel, gives it all of its bounds and adds no
 * listeners.
 */
package blob.eq2;

import blob.equalizer7.EqualizerModel;
import blob.fxpanel.EqPanel;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.model.DataModelLeaf;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

public final class ThreeBandEq extends BaseStrip<EqualizerModel> {
    public final EqPanel processor = new EqPanel(this.context);

    public ThreeBandEq(ActivityNavigator activityNavigator) {
        super(activityNavigator);
        // Adding the panel as a child makes it part of this strip.
        addChild(this.processor);
    }

    @Override
    public final void setBounds(float x, float y, float width, float height) {
        // The strip's layout is just the panel's layout.
        this.processor.setBounds(x, y, width, height);
    }

    @Override
    public final void bindState(ContainerNode containerNode, ProcessorModule processorModule, MixerBase mixerBase) {
        // Throws ClassCastException unless the node is an EqualizerModel.
        DataModelLeaf node = (EqualizerModel) containerNode;
        EqPanel equalizer = this.processor;
        // Frequencies go to the knob...1 controls and gains to the knob...2 controls, for low, mid
        // and high in turn.
        equalizer.knobLow1.bindValue(node.bindByName("lowfreq"));
        equalizer.knobMid1.bindValue(node.bindByName("midfreq"));
        equalizer.knobHi1.bindValue(node.bindByName("highfreq"));
        equalizer.knobLow2.bindValue(node.bindByName("lowgain"));
        equalizer.knobMid2.bindValue(node.bindByName("midgain"));
        equalizer.knobHi2.bindValue(node.bindByName("highgain"));
        equalizer.knobPhase1.bindValue(node.bindByName("hiShelf"));
        // The two switches bind with true, like the switch bindings in the sibling EQ strips.
        equalizer.hiQLabel.bindSwitch(node.bindByName("hiq"), true);
        equalizer.phaseLabel.bindSwitch(node.bindByName("phase"), true);
    }
}
