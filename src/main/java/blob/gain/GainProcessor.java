/*
 * An effect list view whose middle panel is fixed by the mode: a TabContainer for mode 1 and a
 * RoutingPage for any other mode. It also has an InputPage and the inherited level meter. process
 * passes the module to the superclass, feeds it to the middle panel and the input page, sets the
 * meter's filters from the module's settings, and lays out again once the view has a width.
 * getChildEffects returns the middle panel, the input page, the meter and the inherited fader.
 */
package blob.gain;

import blob.delay.DelayView;
import blob.effects10.EffectListView;
import blob.eqview.FilterList;
import blob.layout.InputPage;
import blob.layout.RoutingPage;
import blob.layout.TabContainer;
import blob.gesture.SimpleActorGroup;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public class GainProcessor extends EffectListView {

    /**
     * The mode is fixed at construction. Every switch maps 1 one way and any other value the other
     * way, just as the constructor does, which keeps the casts on effect valid.
     */
    public final int mode;
    public final SimpleActorGroup effect;
    public final InputPage output;

    public GainProcessor(ActivityNavigator activity, int type) {
        super(activity);
        mode = type;
        switch (type) {
            default:
                RoutingPage router = new RoutingPage(context);
                InputPage uiLayer = new InputPage(context);
                this.effect = router;
                this.output = uiLayer;
                // The inherited level meter is added first, so the child order is meter, middle
                // panel, input page.
                addChild(this.levelMeter);
                addChild(router);
                addChild(uiLayer);
                break;
            // Mode 1 uses a tab container as its effect view
            case 1:
                TabContainer combiner = TabContainer.create(context);
                InputPage inputView = new InputPage(context);
                this.effect = combiner;
                this.output = inputView;
                addChild(this.levelMeter);
                addChild(combiner);
                addChild(inputView);
                break;
        }
    }

    @Override
    public void process(ProcessorModule node, MixerBase<?> mixer) {
        // Each cast needs effect to be the class the constructor made: a TabContainer for mode 1, a
        // RoutingPage otherwise.
        switch (mode == 1 ? 1 : 0) {
            case 0:
                super.process(node, mixer);
                ((RoutingPage) effect).applyRoute(node, mixer);
                output.applyInput(node);
                levelMeter.setFilters(node.settingsState);
                // Layout runs again only once the view has a positive width, so a process call
                // before the first layout skips it.
                if (boundsWidth > 0f)
                    updateLayout();
                break;
            default:
                super.process(node, mixer);
                ((TabContainer) effect).runTask(0, mixer, node);
                output.applyInput(node);
                levelMeter.setFilters(node.settingsState);
                if (boundsWidth > 0f)
                    updateLayout();
                break;
        }
    }

    @Override
    public Widget[] getChildEffects() {
        int mode = this.mode;
        DelayView fader = this.fader;
        FilterList levelMeter = this.levelMeter;
        InputPage output = this.output;
        SimpleActorGroup effect = this.effect;
        Widget[] children;
        switch (mode == 1 ? 1 : 0) {
            case 0:
                // The returned order is middle panel, input page, meter, fader, which differs from
                // the order the children were added. The fader is inherited and is not added in
                // this class.
                children = new Widget[]{(RoutingPage) effect, output, levelMeter, fader};
                break;
            default:
                children = new Widget[]{(TabContainer) effect, output, levelMeter, fader};
                break;
        }
        return children;
    }

}
