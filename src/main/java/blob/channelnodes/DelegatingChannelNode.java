/*
 * A channel node whose content is the gain processor that the mixer screen's engine creates for
 * the host; ChannelNodeBase wraps it in its editor.
 */
package blob.channelnodes;

import blob.effects10.EffectBase;
import blob.labels2.ItemLabels;
import blob.uihints.AndroidMeterView;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

public final class DelegatingChannelNode extends ChannelNodeBase {

    @Override
    public final EffectBase createChannelNode(ActivityNavigator host, AndroidMeterView view)
    {
        AbstractMixerScreen screen = view.context;
        return screen.engine.createGainProcessor(host);
    }

    public DelegatingChannelNode(ItemLabels labels)
    {
        super(labels);
    }

}
