/*
 * Supplies a new empty lamp for MixerPanel's band cache and adds it as a child of the owning panel
 * before returning it.
 */
package blob.editor.mixer;

import blob.channelview.Indicator;
import blob.util2.Supplier;

public final class PanelSupplier implements Supplier {
    public final MixerPanel owner;

    public PanelSupplier(MixerPanel owner) {
        this.owner = owner;
    }

    @Override
    public final Object get() {
        MixerPanel root = this.owner;
        Indicator lamp = new Indicator(root.context, "");
        root.addChild(lamp);
        return lamp;
    }
}
