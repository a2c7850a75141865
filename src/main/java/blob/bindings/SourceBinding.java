/*
 * Takes its upper slot from the host's layer manager and leaves the lower slot, the flags and the
 * conversions to subclasses.
 */
package blob.bindings;

import blob.notify.MixService;
import blob.layer3.LayerHost;
import blob.binding7.Slot;

public abstract class SourceBinding extends IndexedBinding {

    public final LayerHost source;

    public SourceBinding(MixService context) {
        super(context);
        // The layer manager is read once at construction, and every refresh asks it for the gain
        // binding again.
        source = context.layerManager;
    }

    @Override
    public final Slot<Integer> createUpper() {
        return source.getGainBinding();
    }

}
