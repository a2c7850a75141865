/*
 * Supplies the concrete decoder, scaler and analyzer objects a DynamicsFactory asks for, creating
 * a new one on each call. It supplies no loader.
 */
package blob.factory5;

import blob.common2.CommonUtil;
import blob.dynamics.DynamicsFactory;
import blob.effects10.EffectBase;
import blob.filelibrary.FileLibrary;
import blob.gainmix.ViewModelWrapper;
import blob.module5.ControlModule;
import blob.processor.Loader;
import blob.processor.ViewFactory;
import blob.screen.ActivityNavigator;
import blob.mixer26.MixerSetupSection;

public final class NodeFactory extends DynamicsFactory {
    @Override
    public final EffectBase createDecoder(ActivityNavigator activityNavigator) {
        return new ControlModule(activityNavigator);
    }

    @Override
    public final ViewFactory createScaler() {
        return new CommonUtil();
    }

    @Override
    public final FileLibrary createAnalyzer(ActivityNavigator activityNavigator) {
        // The analyzer is a MixerSetupSection built with 1.
        return new MixerSetupSection(activityNavigator, 1);
    }

    @Override
    public final Loader createLoader() {
        // Callers get null, so no loader can be relied on from this factory.
        return null;
    }

    public NodeFactory(ViewModelWrapper viewModelWrapper) {
        super(viewModelWrapper);
    }
}
