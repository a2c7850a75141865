/*
 * Single-band editor for a processor's gate. process hides the strip when there is no gate and
 * otherwise binds the raw gate under "gate", and applyValue links the change tracker to the
 * equalizer's enabled slot. getValue goes through getEqualizer, which DynamicsStrip overrides to
 * send the same flow to dynamics.
 */
package blob.track;

import blob.bandeditor.AbstractBandHolder;
import blob.bandeditor.AbstractEditor;
import blob.bandeditor.ListenableModel;
import blob.equalizer7.EqualizerBase;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.processor.ProcessorFactory;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;

public class GateStrip extends AbstractEditor {


    @Override
    public final AbstractBandHolder<BaseStrip<EqualizerBase>> createHolder() {
        return new AbstractBandHolder.PlainHolder(context, this, 0, this);
    }

    @Override
    public void applyValue(Object value) {
        applyValue((EqualizerBase) value);
    }

    public void applyValue(EqualizerBase e) {
        Slot<Boolean> enabled = e.getEnabled();
        changeTracker.bindSlot(enabled, true);
    }

    @Override
    public Object getValue() {
        return getEqualizer();
    }

    public EqualizerBase getEqualizer() {
        return target.gate;
    }

    public GateStrip(ActivityNavigator context) {
        super(context);
    }

    @Override
    public void process(ProcessorModule processorModel, MixerBase<?> stateModel) {
        if(processorModel.gate == null){
            // Only ever sets visible to false, and nothing in this method sets it back to true.
            visible = false;
        }else {
            bindWith("gate", processorModel.getGateRaw(), processorModel, stateModel);
        }
    }


    @Override
    public ListenableModel createModel(ProcessorFactory compatFactory, Holder holder, int portType) {
        return compatFactory.createGateSource(holder , portType);
    }
}
