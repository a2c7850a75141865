/*
 * Strip with nothing to bind, so bindState leaves its visibility as it was. MultibandStrip's
 * holder creates it as the empty view.
 */
package blob.track;

import blob.band.EqualizerModel;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;

public final class ModuleStrip extends BaseStrip<EqualizerModel> {

    @Override
    public final void bindState(ContainerNode equalizer, ProcessorModule processorModel, MixerBase<?> stateModel) {
        // nothing to bind
    }

    public ModuleStrip(ActivityNavigator context) {
        super(context);
    }
}
