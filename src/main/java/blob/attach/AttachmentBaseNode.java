package blob.attach;

import blob.dispatch2.Element;
import blob.dispatch2.ElementFactory;
import blob.routing21.Dispatcher;
import blob.mixer20.Bus;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import blob.mixsession.MixerBase;

public abstract class AttachmentBaseNode<T extends Element, C extends MixerBase<?>> extends ChannelStrip<C> {

    public final T root;

    /**
     * True where the node stores its EQ filter types as names ("Bell", "Shelf", "Pass") and its
     * channel mode as text ("Mono", "StereoL", "StereoR") rather than as indices. AttachmentNode
     * sets both on a soft mixer, whose text protocol is also what picks its path set.
     */
    public boolean stringFilterTypes, mono;

    public AttachmentBaseNode(StripBuilder<C> provider, Bus spec, Dispatcher layout, ElementFactory<T> keys) {
        super(provider, spec, layout);
        // Runs during construction, so the factory sees this node before any subclass constructor
        // body has run.
        this.root = keys.create2(this);
    }

}
