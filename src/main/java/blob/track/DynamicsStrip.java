/*
 * Reuses the gate editor for the dynamics block. process hides the strip when the module has no
 * dynamics and otherwise binds the raw dynamics under "dyn". getValue and getEqualizer both return
 * the target's dynamics, and models come from the compressor source instead of the gate source.
 */
package blob.track;

import blob.equalizer7.EqualizerBase;
import blob.bandeditor.ListenableModel;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;

public class DynamicsStrip  extends GateStrip {

    public DynamicsStrip(ActivityNavigator context) {
        super(context);
    }

    @Override
    public void process(ProcessorModule processorModel, MixerBase<?> stateModel) {
        if(processorModel.dynamics == null){
            visible = false;
        }else {
            bindWith("dyn", processorModel.rawDynamics, processorModel, stateModel);
        }
    }

    @Override
    public final Object getValue() {
        return target.dynamics;
    }


    @Override
    public ListenableModel createModel(ProcessorFactory compatFactory, Holder holder, int portType) {
        return compatFactory.createCompSource(holder, portType);
    }

    @Override
    public final EqualizerBase getEqualizer() {
        return target.dynamics;
    }


}
