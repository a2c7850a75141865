package blob.audiofx;

import blob.binding4.IntEqualityBinding;
import blob.dynamics10.PeakLimiterModule;
import blob.fxpanel.LaAmpPanel;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;

/**
 * Editor for a PeakLimiterModule, shown in a LaAmpPanel built here.
 */
public final class ShelfPanel extends ProcessorNode<LaAmpPanel> {
    public ShelfPanel(ActivityNavigator nav) {
        super(nav, new LaAmpPanel(nav));
    }

    @Override
    public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
        PeakLimiterModule limiter = (PeakLimiterModule) node;
        this.applyShelfSettings(limiter, module);
    }

    public final void applyShelfSettings(PeakLimiterModule limiter, ProcessorModule containerNode) {
        this.configureModule(limiter, containerNode);
        LaAmpPanel body = this.body;
        // Both switches use setLabelSource. The right one shows enabled, and the left one shows
        // modeFlag through an IntEqualityBinding with 1, 0.
        body.switchRight.bindValue(limiter.enabled);
        body.sideKnobLeft.bindModel(limiter.gainParam);
        body.sideKnobRight.bindModel(limiter.peakParam);
        body.switchLeft.bindValue(new IntEqualityBinding(limiter.modeFlag, 1, 0));
        // The graph source is assigned last, after every control has been bound.
        body.ampGraph.source = limiter.source;
    }
}
