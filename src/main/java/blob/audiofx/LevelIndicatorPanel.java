/*
 * Binds three BdxWingPanel knobs and a fader meter to a CompressorBasic, then switches two LEDs on
 * each rendered frame from the meter's current value. bindState has to run before the LEDs can
 * react, since render reads the level field that it sets.
 */
package blob.audiofx;

import blob.screen.ActivityNavigator;
import blob.send.ChannelSend;
import blob.dynamics10.CompressorBasic;
import blob.fxpanel.BdxWingPanel;
import blob.model.ContainerNode;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.render2.BatchRenderer;
import blob.gesture.SimpleActorGroup;

public final class LevelIndicatorPanel extends ProcessorNode<BdxWingPanel> {
    public ChannelSend level;

    @Override
    public final void bindState(ContainerNode parent, ProcessorModule module, MixerBase mixer) {
        CompressorBasic dyn = (CompressorBasic)parent;
        configureModule(dyn, module);
        BdxWingPanel body = this.body;
        body.bdxKnobA.bindModel(dyn.threshold);
        body.bdxKnobC.bindModel(dyn.ratio);
        body.bdxKnobB. bindModel(dyn. gain);

        // The meter source is both shown on the fader and kept in level for render to poll.
        level = body.bdxFader.source = dyn.meterSource;

    }

    @Override
    public final void render(BatchRenderer renderer, float deltaTime) {
        super.render(renderer, deltaTime);
        ChannelSend source = level;
        // For example, a value of -0.5 gives true and lights the right LED, while 0.0 or no bound
        // source lights the left one instead.
        boolean blink = source != null && source.getValue() <= -.10f;
        BdxWingPanel body = this.body;
        body.ledRight.setVisible(blink);
        body.ledLeft.setVisible(!blink);
    }

    public LevelIndicatorPanel(ActivityNavigator context, SimpleActorGroup body) {
        super(context, body);
    }
}
