/*
 * Binds an EqualizerModel's parameters to the knobs and switches of an EqPanel3. The panel's
 * lowCut50Knob is shown only while bassfreq is at least 0.5. bindState sets that visibility once
 * and registers this object as a listener, onValueChanged keeps it current, and release removes
 * the listener.
 */
package blob.eq2;

import blob.equalizer7.EqualizerModel;
import blob.fxpanel.EqPanel3;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.model.DataModelLeaf;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.track.BaseStrip;

public final class BassEq extends BaseStrip<EqualizerModel> implements Callback {
    public Slot<Float> bassFreq;
    public final EqPanel3 processor = new EqPanel3(this.context);

    public BassEq(ActivityNavigator activityNavigator) {
        super(activityNavigator);
        addChild(this.processor);
    }

    @Override
    public final void onValueChanged(Object value, Object previous) {
        // Example: a bassfreq of 0.49 hides the knob and 0.5 shows it; value must be a Float.
        this.processor.lowCut50Knob.visible = ((Float) value).floatValue() >= 0.5f;
    }

    @Override
    public final void setBounds(float x, float y, float width, float height) {
        this.processor.setBounds(x, y, width, height);
    }

    @Override
    public final void bindState(ContainerNode containerNode, ProcessorModule processorModule, MixerBase mixerBase) {
        // A node that is not an EqualizerModel fails here with ClassCastException.
        DataModelLeaf node = (EqualizerModel) containerNode;
        this.bassFreq = node.bindByName("bassfreq");
        this.bassFreq.addListener(this);
        EqPanel3 panel = this.processor;
        panel.knobLow.bindValue(node.bindByName("bassgain"));
        panel.lowCutKnob.bindValue(this.bassFreq);
        panel.knobMid.bindValue(node.bindByName("midfreq"));
        panel.knobHigh.bindValue(node.bindByName("midgain"));
        panel.knobTop.bindValue(node.bindByName("10kGain"));
        panel.knobPhase.bindValue(node.bindByName("level"));
        panel.peakKnob.bindSwitch(node.bindByName("peaknotch"), true);
        panel.phaseButton.bindSwitch(node.bindByName("phase"), true);
        // Applies the same 0.5 rule to the value present at binding time.
        panel.lowCut50Knob.visible = this.bassFreq.get().floatValue() >= 0.5f;
    }

    @Override
    public final void release() {
        super.release();
        Slot<Float> slot = this.bassFreq;
        // Still null if release runs before any bindState.
        if (slot != null) {
            slot.removeListener(this);
        }
    }
}
