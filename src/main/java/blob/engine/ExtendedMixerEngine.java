/*
 * Engine variant that keeps the standard engine's behaviour but builds both its settings and its
 * model as a MixerLayout16. It also creates its session handler with the flag set to true instead
 * of false.
 */
package blob.engine;

import blob.layout.MixerLayout;
import blob.layout.MixerLayout16;
import blob.mixer6.MixerModel;
import blob.net.Binding;
import blob.mixer5.MixSettingsBuilder;

public final class ExtendedMixerEngine extends StandardMixerEngine {
    @Override // blob.engine.MixerEngine, blob.engine.StandardMixerEngine
    public final MixerLayout createSettings() {
        return new MixerLayout16();
    }

    @Override // blob.engine.MixerEngine
    public final MixSettingsBuilder createSessionHandler() {
        return new MixSettingsBuilder(this, true);
    }

    @Override // blob.engine.MixerEngine, blob.engine.StandardMixerEngine
    public final MixerModel createModel() {
        // Builds the layout directly instead of going through createSettings, and gets the same
        // MixerLayout16 type.
        return new MixerLayout16();
    }

    public ExtendedMixerEngine(Binding binding) {
        super(binding);
    }
}
