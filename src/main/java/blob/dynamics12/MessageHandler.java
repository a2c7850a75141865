/*
 * A BaseStrip view typed to EqualizerBase and built from the navigator. bindState casts the
 * incoming node to EqualizerBase, so passing any other node type raises ClassCastException.
 */
package blob.dynamics12;

import blob.equalizer7.EqualizerBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.model.ContainerNode;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

public final class MessageHandler extends BaseStrip<EqualizerBase> {
    @Override
    public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
        final EqualizerBase equalizer = (EqualizerBase) node;
    }

    public MessageHandler(ActivityNavigator navigator) {
        super(navigator);
    }
}
