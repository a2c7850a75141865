/*
 * A channel node whose content is a SimpleChannelPage, a BasePanel subclass that adds nothing of
 * its own; createChannelNode activates it before ChannelNodeBase wraps it in an editor. Its one
 * handle sits at 200 by 200 scaled units.
 */
package blob.channelnodes;

import blob.effects10.EffectBase;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.uihints.AndroidMeterView;
import blob.eqpanel2.BasePanel;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;

public final class SimpleChannelNode extends ChannelNodeBase {

    public static final class SimpleChannelPage extends BasePanel
    {
        public SimpleChannelPage(ActivityNavigator host)
        {
            super(host);
        }
    }

    @Override
    public final EffectBase createChannelNode(ActivityNavigator host, AndroidMeterView view)
    {
        SimpleChannelPage panel = new SimpleChannelPage(host);
        panel.setActive(true);
        return panel;
    }

    public SimpleChannelNode(ItemLabels labels)
    {
        super(labels);
    }

    @Override
    public final Vec2[] getHandlePositions()
    {
        return new Vec2[]{new Vec2(Dimens.scale * 200.0f, Dimens.scale * 200.0f)
        };
    }

}
