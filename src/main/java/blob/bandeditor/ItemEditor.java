/*
 * Empty strip that PlainHolder shows for a null model; bindState only casts the node to
 * EqualizerBase and keeps nothing from it.
 */
package blob.bandeditor;

import blob.model.ContainerNode;
import blob.equalizer7.EqualizerBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

public final class ItemEditor extends BaseStrip<EqualizerBase> {
    public ItemEditor(ActivityNavigator navigator) {
        super(navigator);
    }

    @Override
    public final void bindState(ContainerNode linkedNode, ProcessorModule module, MixerBase model) {
        EqualizerBase equalizer = (EqualizerBase) linkedNode;
    }
}
