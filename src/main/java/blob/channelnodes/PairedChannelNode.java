/*
 * A channel node whose content is a gate strip. createChannelNode builds a PairedChannelFactory,
 * marks it active and returns it to ChannelNodeBase for wrapping. The strip's model shows a
 * DiagramWidget over a bypass processor created with flag true and the holder's code, so unlike
 * BasicChannelNode, which passes 0, the diagram depends on the holder the model was built for.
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
import blob.track.GateStrip;
import blob.ui3.Widget;

public final class PairedChannelNode extends ChannelNodeBase {

    @Override
    public final EffectBase createChannelNode(ActivityNavigator host, AndroidMeterView view)
    {
        var strip = new PairedChannelFactory(host);
        strip.setActive(true);
        return strip;
    }

    public PairedChannelNode(ItemLabels labels)
    {
        super(labels);
    }

    public static final class PairedChannelFactory extends GateStrip
    {
        public PairedChannelFactory(ActivityNavigator host)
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
                    // The code is read when the view is created, not when the model is, so a
                    // holder whose code changes in between gives the newer value.
                    int code = holder.code;
                    var diagram = factory.createBypassProcessor(host, true, code);
                    return new DiagramWidget(host, diagram);
                }
            };
        }
    }

    @Override
    public final Vec2[] getHandlePositions()
    {
        return new Vec2[]{new Vec2(Dimens.scale * 200.0f, Dimens.scale * 200.0f)
        };
    }

}
