/*
 * Binds a GateExpander2 to an Even88Panel body supplied by the caller. bindState configures the
 * module, then sets the LED bar's nine levels. It then binds the on switch, three selectors and
 * three mode switches, and finally points the LED bar at the expander's meter.
 */
package blob.audiofx;

import blob.dynamics10.GateExpander2;
import blob.fxpanel.Even88Panel;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;

public final class CompressorPanel extends ProcessorNode<Even88Panel> {
    public CompressorPanel(ActivityNavigator nav, SimpleActorGroup actor) {
        super(nav, actor);
    }

    @Override
    public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
        // A node that is not a GateExpander2 fails this cast.
        GateExpander2 expander = (GateExpander2) node;
        this.configureModule(expander, module);
        Even88Panel panel = this.body;
        // Nine levels from -20 up to -1 are set again on every bind, not once at construction.
        panel.ledBarGroup.setLevels(new float[] { -20.0F, -17.0F, -15.0F, -12.0F, -10.0F, -7.0F, -5.0F, -2.0F, -1.0F });
        panel.onSwitch.bindState(expander.enabled);
        panel.selector1.bindModel(expander.threshold);
        panel.selector2.bindModel(expander.ratio);
        panel.selector3.bindModel(expander.release);
        panel.modeFastSwitch.bindState(expander.fEnabled);
        panel.modeHardSwitch.bindState(expander.hEnabled);
        panel.gainMinus20Switch.bindState(expander.m2Enabled);
        // The meter source is assigned after all bindings are done.
        panel.ledBarGroup.source = expander.meterSource;
    }
}
