/*
 * Builds its own LaAmpPanel and binds a PeakLimiterModule to it. bindState casts the node and
 * delegates to the public applyShelfSettings. That method configures the module, binds two
 * switches and two knobs, and points the graph at the limiter's meter.
 */
package blob.audiofx;

import blob.binding4.IntEqualityBinding;
import blob.dynamics10.PeakLimiterModule;
import blob.fxpanel.LaAmpPanel;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;

public final class ShelfPanel extends ProcessorNode<LaAmpPanel> {
    public ShelfPanel(ActivityNavigator nav) {
        super(nav, new LaAmpPanel(nav));
    }

    @Override
    public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
        // A node that is not a PeakLimiterModule fails this cast.
        PeakLimiterModule limiter = (PeakLimiterModule) node;
        this.applyShelfSettings(limiter, module);
    }

    public final void applyShelfSettings(PeakLimiterModule limiter, ProcessorModule containerNode) {
        this.configureModule(limiter, containerNode);
        LaAmpPanel body = this.body;
        // Both switches use bindValue. The right one shows enabled, and the left one shows
        // mode through an IntEqualityBinding with 1, 0.
        body.switchRight.bindValue(limiter.enabled);
        body.sideKnobLeft.bindModel(limiter.gain);
        // Gain goes to the left side knob and peak reduction to the right one.
        body.sideKnobRight.bindModel(limiter.peakReduction);
        body.switchLeft.bindValue(new IntEqualityBinding(limiter.mode, 1, 0));
        // The meter source is set last, after every control is bound.
        body.ampGraph.source = limiter.meterSource;
    }
}
