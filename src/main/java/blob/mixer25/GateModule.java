/*
 * Gate page whose model comes from the engine's createPanProcessor; it adds a resize entry ahead
 * of the inherited menu and reports channel type 4, and its class, model and title methods are not
 * final, so a subclass may replace them.
 */
package blob.mixer25;

import blob.effects10.EffectBase;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.mixer28.AbstractMixerScreen;

public class GateModule extends ProcessorModule<EffectBase> {
    public GateModule(final AndroidMeterView painter, final int index, final int unused) {
        super(painter, index, unused);
    }

    @Override
    public final void buildMenu(final MenuEntry root) {
        addResize(root);
        super.buildMenu(root);
    }

    @Override
    public final int getChannelType() {
        return 4;
    }

    @Override
    public EffectBase createModel() {
        return (context).engine.createPanProcessor(navigator);
    }

    @Override
    public String getTitle() {
        return "Gate";
    }
}
