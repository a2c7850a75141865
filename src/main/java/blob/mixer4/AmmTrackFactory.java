/*
 * Builds the AMM channel for a pipeline. It creates a DefaultChannel on the factory output with a
 * Graph processor and a collapsed "AMM" tree node. It binds a boolean slot and a float slot named
 * from the LabelSource as the channel's second and fourth parameters. The boolean slot also drives
 * a point on the graph.
 */
package blob.mixer4;

import blob.mixer27.Channel;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.dynamics2.FactoryChannel;
import blob.graph.Graph;
import blob.cq.LabelSource;
import blob.param4.Parameter2;
import blob.pipeline.BasePipeline;
import blob.binding7.Slot;
import blob.strips4.ChannelStrip;
import blob.tree.TreeNode;

public final class AmmTrackFactory extends FactoryChannel<Channel, ChannelStrip<?>> {
    public final LabelSource model;

    public AmmTrackFactory(BasePipeline ctx, LabelSource obj) {
        super(ctx);
        this.model = obj;
    }

    public Channel createChannel() {
        Channel.DefaultChannel ammFactory = new Channel.DefaultChannel(this.factory.output);

        Graph cc = new Graph();
        ammFactory.processor = cc;

        cc.mapper = new DataFactory(3);

        TreeNode ui = ammFactory.createNode();
        ui.name = "AMM";
        ui.category = 23;
        ui.setExpanded(false);

        LabelSource settings = this.model;
        // Boolean slot named by the label, defaulting to true. It is bound as the second parameter
        // and is also the point value below.
        Slot<Boolean> binding = this.bindBoolean(settings.getLabel(), true);
        ConsoleSettingsFactory.bindSecondParam(ammFactory, binding);
        String ammOutputName = settings.getShortLabel();
        // The float slot takes its curve from the "ammWeight" entry and its name from the short
        // label.
        Parameter2 ammFactorCurve = this.curves.getCurve("ammWeight");
        Slot<Float> ammFactor = this.bindFloat(ammOutputName, ammFactorCurve);
        ConsoleSettingsFactory.bindFourthParam(ammFactory, ammFactor);

        cc.addPoint(-120.0F, binding);
        cc.setFloor(-10.0F);


        return ammFactory;
    }
}
