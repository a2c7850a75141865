/*
 * A channel node whose content depends on the mode fixed at construction: mode 0 yields the
 * engine's router, and any other value yields a new GeqPanel.
 */
package blob.channelnodes;

import blob.effects10.EffectBase;
import blob.labels2.ItemLabels;
import blob.uihints.AndroidMeterView;
import blob.mixer28.AbstractMixerScreen;
import blob.eqpanel2.GeqPanel;
import blob.screen.ActivityNavigator;

public final class ModalChannelNode extends ChannelNodeBase {

    public final int mode;

    public ModalChannelNode(ItemLabels labels, int mode)
    {
        super(labels);
        this.mode = mode;
    }

    @Override
    public final EffectBase createChannelNode(ActivityNavigator host, AndroidMeterView view)
    {
        AbstractMixerScreen screen = view.context;
        if (mode == 0)
        {
            return screen.engine.createRouter(host);
        }
        else
        {
            return new GeqPanel(host);
        }
    }

}
