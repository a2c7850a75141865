/*
 * A channel node whose content is a dynamics strip. createChannelNode builds a BasicChannelFactory
 * for the host, marks it active and hands it to ChannelNodeBase, which wraps it in an editor. The
 * strip's createModel returns a model whose view is a DiagramWidget over the processor the factory
 * makes with flag true and index 0, so the holder and track index passed in play no part in the
 * diagram.
 */
package blob.channelnodes;

import blob.chart2.DiagramWidget;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.effects10.EffectBase;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.uihints.AndroidMeterView;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.track.DynamicsStrip;
import blob.ui3.Widget;

public final class BasicChannelNode extends ChannelNodeBase {

    @Override
    public final EffectBase createChannelNode(ActivityNavigator host, AndroidMeterView view)
    {
        var strip = new BasicChannelFactory(host);
        strip.setActive(true);
        return strip;
    }

    public BasicChannelNode(ItemLabels labels)
    {
        super(labels);
    }

    public static final class BasicChannelFactory extends DynamicsStrip
    {
        public BasicChannelFactory(ActivityNavigator host)
        {
            super(host);
        }

        @Override
        public final ListenableModel createModel(
                ProcessorFactory factory, Holder holder, int trackIndex)
        {
            return new ListenableModel(null) {
                @Override
                public final Widget createView(ActivityNavigator host)
                {
                    var diagram = factory.createProcessor(host, true, 0);
                    return new DiagramWidget(host, diagram);
                }
            };
        }

    }

    @Override
    public final Vec2[] getHandlePositions()
    {
        // One handle at 200 by 200 scaled units, e.g. 400 by 400 when Dimens.scale is 2.
        return new Vec2[]{new Vec2(Dimens.scale * 200.0f, Dimens.scale * 200.0f)
        };
    }

}
