/*
 * Compressor page whose model comes from the engine's createGainProcessor; it adds a resize entry
 * ahead of the inherited menu and reports channel type 8 through getChannelType.
 */
package blob.mixer25;

import blob.effects10.EffectBase;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.mixer28.AbstractMixerScreen;

public final class CompressorModule extends ProcessorModule<EffectBase> {
    public CompressorModule(final AndroidMeterView painter, final int all, final int unused) {
        super(painter, all, unused);
    }

    @Override
    public final void buildMenu(final MenuEntry root) {
        addResize(root);
        super.buildMenu(root);
    }

    @Override
    public final int getChannelType() {
        return 8;
    }

    @Override
    public final EffectBase createModel() {
        return (context).engine.createGainProcessor(navigator);
    }

    @Override
    public final String getTitle() {
        return "Compressor";
    }
}
