/*
 * Empty strip that BandHolder shows for a null model; bindState only casts the node to
 * EqualizerModel and keeps nothing from it.
 */
package blob.bandeditor;

import blob.model.ContainerNode;
import blob.equalizer7.EqualizerModel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

public final class AltEditor extends BaseStrip<EqualizerModel> {
    public AltEditor(ActivityNavigator navigator) {
        super(navigator);
    }

    @Override
    public final void bindState(ContainerNode linkedNode, ProcessorModule module, MixerBase model) {
        EqualizerModel equalizer = (EqualizerModel) linkedNode;
    }
}
