package blob.mixer4;

import blob.mixer27.Channel;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.dynamics2.FactoryChannel;
import blob.graph.Graph;
import blob.cq.LabelSource;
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
        Channel.DefaultChannel ammFactory = new Channel.DefaultChannel(this.factory.outputs);

        Graph cc = new Graph();
        ammFactory.processor = cc;

        cc.points = new DataFactory(3);

        TreeNode ui = ammFactory.createNode();
        ui.name = "AMM";
        ui.category = 23;
        ui.setExpanded(false);

        LabelSource settings = this.model;
        Slot<Boolean> binding = this.bindBoolean(settings.getLabel(), true);
        ConsoleSettingsFactory.bindSecondParam(ammFactory, binding);
        String ammOutputName = settings.getShortLabel();
        String ammFactorHash = this.codec.md5Hex("ammWeight");
        Slot<Float> ammFactor = this.createBinding(ammOutputName, ammFactorHash);
        ConsoleSettingsFactory.bindFourthParam(ammFactory, ammFactor);

        cc.addPoint(-120.0F, binding);
        cc.setFloor(-10.0F);


        return ammFactory;
    }
}
