/*
 * Behaves as EqSession, except that createTransport returns the secondary model type, built from
 * the interceptors and the session model.
 */
package blob.session11;

import blob.net.Binding;
import blob.dlive2.DLiveSecondaryModel;
import blob.effects.quad.EffectBase;
import blob.ahnet2.AhnetNodeBuilder;
import blob.ahnet2.NodeRegistry;

public final class EqSessionVariant extends EqSession {
    @Override
    public final AhnetNodeBuilder<?> createTransport(NodeRegistry interceptors) {
        return new DLiveSecondaryModel(interceptors, (EffectBase) model);
    }



    public EqSessionVariant(Binding binding) {
        super(binding);
    }
}
