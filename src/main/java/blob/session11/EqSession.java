/*
 * Extends the session in three ways. After the base setup it adds per-channel gate and dynamics
 * bindings. It offers a monitor-routing set with a Model slider of five options. It swaps in a
 * different effects rack and transport network.
 */
package blob.session11;

import blob.binding.EffectRack;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.net.Binding;
import blob.param.curve.ParamCurveSet;
import blob.effects22.PacketTemplate;
import blob.effects22.ToggleBinding;
import blob.presets.ModelPresets;
import blob.effects.quad.EffectBase;
import blob.module.ProcessorModule;
import blob.net2.TempFileManager;
import blob.ahnet2.AhnetNodeBuilder;
import blob.ahnet2.NodeRegistry;
import blob.preset5.PresetManager;
import blob.vocalshift.VocalShiftDefault;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.dlive.network.ahnet.DliveAhnetNetwork;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class EqSession extends DspSession {



    @Override
    public final void setupTempFiles(TempFileManager sessions, MixerSessionSettings scene) {

        // The base setup, including the routing group when storage is invalid, runs first. The
        // loop below always runs after it, because the early return is inside the base method.
        super.setupTempFiles(sessions, scene);

        // Relies on attachPresetProvider having registered the manager earlier.
        PresetManager store = dataStore.get(PresetManager.class);

        for (ProcessorModule unit : channels) {
            int typeId = unit.channelState.target.id;
            // Channels whose target bus id is 0x65 or 0x66 get neither binding.
            if (typeId != 0x65 && typeId != 0x66) {
                if (unit.getGateRaw() != null) {
                    // The new objects are not kept here.
                    new PacketTemplate(unit, this);
                }
                if (unit.rawDynamics != null) {
                    new ToggleBinding(unit, store);
                }
            }
        }
    }
    @Override
    public final ParamCurveSet createMonitorRouting() {
        ParamCurveSet seekables = new ModelPresets(this);
        // The first four options repeat one number twice; the last pairs 23 with 4.
        Option[] modes = new Option[]{new Option("Const. Q", 0, 0), new Option("Prop. Q", 1, 1), new Option("Digi", 2, 2), new Option("Hybrid", 3, 3), new Option("12-PEQ", 23, 4)};
        SteppedSlider model = new SteppedSlider("Model", modes);
        seekables.curveMap.put("gqM", model);
        return seekables;
    }
    @Override
    public final EffectRack<?> createEffects() {
        return new VocalShiftDefault(this, 8);
    }
    @Override
    public AhnetNodeBuilder<?> createTransport(NodeRegistry interceptors) {
        return new DliveAhnetNetwork(interceptors, (EffectBase) model);
    }



    public EqSession(Binding binding) {
        super(binding);
    }
}
