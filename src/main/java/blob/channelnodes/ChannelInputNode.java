/*
 * A channel node whose content is the pan processor that the mixer screen's engine creates for the
 * host; ChannelNodeBase wraps it in its editor.
 */
package blob.channelnodes;

import blob.effects10.EffectBase;
import blob.labels2.ItemLabels;
import blob.uihints.AndroidMeterView;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

public final class ChannelInputNode extends ChannelNodeBase {

    public ChannelInputNode(ItemLabels labels)
    {
        super(labels);
    }

    @Override
    public final EffectBase createChannelNode(ActivityNavigator host, AndroidMeterView view)
    {
        AbstractMixerScreen screen = view.context;
        return screen.engine.createPanProcessor(host);
    }

}
