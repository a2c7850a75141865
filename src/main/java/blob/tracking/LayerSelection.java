package blob.tracking;

import blob.binding7.Callback;
import blob.layer3.LayerManager;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.pref.ValueHolder;

/**
 * The channel selected on a layer screen, kept in step with the layers' selection index (-1 for
 * none). It listens to that index from construction until a screen removes it.
 */
public final class LayerSelection extends ValueHolder<ProcessorModule> implements Callback<Integer> {
    public final MixerBase<?> mixer;
    public final LayerManager layers;

    public LayerSelection(MixerBase<?> mixer, LayerManager layers) {
        super(null);
        this.mixer = mixer;
        this.layers = layers;
        layers.selectionValue.addListener(this);
    }

    @Override
    public final void onValueChanged(Integer index, Object origin) {
        // Skips the echoes of its own writes.
        if (origin == this) return;
        ProcessorModule channel = index == null || index < 0 || index >= mixer.channels.length ? null : mixer.channels[index];
        transfer(channel, origin, this);
    }

    public final void select(ProcessorModule channel) {
        layers.selectionValue.set(channel == null ? -1 : channel.channelState.initialIndex, this);
        transfer(channel, this, this);
    }
}
