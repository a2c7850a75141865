/*
 * Binds a limiter stage to a WaveDesignerPanel body. bindState casts the node and lets
 * configureModule apply the module info. It then attaches the three knobs to attack, hold and
 * gain, and the LED to the enabled flag.
 */
package blob.audiofx;

import blob.dynamics10.LimiterStage;
import blob.dynamics2.Compressor;
import blob.fxpanel.WaveDesignerPanel;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;
import blob.equalizer7.EqualizerBase;

public final class CompPanel extends ProcessorNode<WaveDesignerPanel> {
    @Override
    public final void bindState(ContainerNode effectSource, ProcessorModule nodeInfo, MixerBase mixer) {
        // Throws ClassCastException unless the node is an EqualizerBase that is also a
        // LimiterStage; mixer is not used.
        Compressor isp = (LimiterStage)((EqualizerBase)effectSource);
        configureModule(isp, nodeInfo);
        WaveDesignerPanel wavePanel = this.body;
        wavePanel.waveKnobA.bindModel(isp.attack);
        wavePanel.waveKnobB.bindModel(isp.hold);
        wavePanel.waveKnobC.bindModel(isp.gain);
        wavePanel.ledIndicator.bindValue(isp.enabled);
    }

    public CompPanel(ActivityNavigator context, final SimpleActorGroup body) {
        super(context, body);
    }

}
