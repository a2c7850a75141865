package blob.attach;

import blob.channel.ChannelKeys;
import blob.keys.KeySetFactory;
import blob.layout.SectionLayout;
import blob.node.NodeSpec;
import blob.category.ChannelNode;
import blob.nodes.NodeProvider;
import blob.mixsession.MixerBase;

public abstract class AttachmentBaseNode<T extends ChannelKeys, C extends MixerBase<?>> extends ChannelNode<C> {

    public final T root;

    public AttachmentBaseNode(NodeProvider<C> provider, NodeSpec spec, SectionLayout layout, KeySetFactory<T> keys) {
        super(provider, spec, layout);
        // Runs during construction, so the factory sees this node before any subclass constructor
        // body has run.
        this.root = (T) keys.create(this);
    }

}
