package blob.strip;

import blob.attach.AttachmentBaseNode;
import blob.dynamics2.Compressor;
import blob.dynamics2.FactoryChannel;
import blob.strips4.ChannelStrip;

/**
 * Binds the compressor parameters of an attachment node to the node's session store; every slot
 * it creates is tracked by the session.
 */
public final class CompressorBinder extends FactoryChannel<Compressor, AttachmentBaseNode<?, ?>> {

    public CompressorBinder(ChannelStrip<?> strip) {
        super(strip);
    }
}
