/*
 * An EffectListView extended with a routing page and an input page. process runs the inherited
 * processing first, then applies the route and the input from the same module. Both pages are
 * children alongside the inherited level meter and fader.
 */
package blob.mixergroup;

import blob.effects10.EffectListView;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.layout.InputPage;
import blob.layout.RoutingPage;
import blob.preamp.PreampPanel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class MixerGroup extends EffectListView implements PreampPanel.Listener {
    /**
     * Field initializers run after the EffectListView constructor returns, so both pages read the
     * context it left.
     */
    public final RoutingPage routingPage = new RoutingPage(this.context);
    public final InputPage inputPage = new InputPage(this.context);

    @Override
    public final void process(ProcessorModule processorModule, MixerBase<?> mixerBase) {
        super.process(processorModule, mixerBase);
        this.routingPage.applyRoute(processorModule, mixerBase);
        this.inputPage.applyInput(processorModule);
    }

    @Override
    public final Widget[] getChildEffects() {
        // A new four-element array is built on each call, in this fixed order.
        return new Widget[]{this.routingPage, this.inputPage, this.levelMeter, this.fader};
    }

    @Override
    public final void onChanged() {
        // A zero width skips layout; any other width runs updateLayout.
        if (this.boundsWidth == 0.0f) {
            return;
        }
        updateLayout();
    }

    public MixerGroup(ActivityNavigator activityNavigator) {
        super(activityNavigator);
        addChild(this.routingPage);
        addChild(this.inputPage);
    }
}
