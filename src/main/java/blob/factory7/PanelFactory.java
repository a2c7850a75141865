/*
 * DynamicsFactory subclass that supplies a ControlModule as decoder, CoreUtils as scaler, and no
 * loader.
 */
package blob.factory7;

import blob.module5.ControlModule;
import blob.a3.CoreUtils;
import blob.dynamics.DynamicsFactory;
import blob.effects10.EffectBase;
import blob.gainmix.ViewModelWrapper;
import blob.processor.Loader;
import blob.processor.ViewFactory;
import blob.screen.ActivityNavigator;

public final class PanelFactory extends DynamicsFactory {

    @Override
    public final EffectBase createDecoder(ActivityNavigator navigator) {
        return new ControlModule(navigator);
    }

    @Override
    public final ViewFactory createScaler() {
        return new CoreUtils();
    }

    @Override
    public final Loader createLoader() {
        // Callers get null, not a Loader instance.
        return null;
    }

    public PanelFactory(ViewModelWrapper metadata) {
        super(metadata);
    }
}
