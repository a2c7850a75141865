/*
 * Shows, as text, the name of the processor that the host's gain binding selects. labelFor
 * computes the label, which is cached in text whenever the source index changes or RefreshListener
 * fires for the selected processor's link enabled slot. labelFor also moves RefreshListener from
 * the previously bound slot to the current one, and unregister releases it.
 */
package blob.binding4;

import blob.layer3.Layer;
import blob.layer3.LayerHost;
import blob.mixer19.ParameterOption;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.e4.Pair2;
import blob.wing.ForwardingSource;

public final class LimiterStage extends ForwardingSource {
    public final MixerBase<?> mixer;
    public final LayerHost host;
    /**
     * The link enabled slot that RefreshListener is attached to, or null; labelFor keeps it
     * matched to the current processor.
     */
    public Slot<Boolean> boundSource;
    public String text;
    public final RefreshListener listener = new RefreshListener();

    public LimiterStage(MixerBase mixer, LayerHost host) {
        super(host.getGainBinding());
        this.mixer = mixer;
        this.host = host;
    }

    @Override
    public Object get() {
        String cached = text;
        if (cached == null) {
            // The computed label is not stored here, so until a change arrives each read
            // recomputes it and may rebind the listener.
            cached = labelFor((Integer) source.get());
        }
        return cached;
    }

    @Override
    public void onValueChanged(Object index, Object src) {
        text = labelFor((Integer) index);
        notifyChanged(src);
    }

    @Override
    public void set(Object str, Object src) {
        String str2 = (String) str;
    }

    @Override
    public void unregister() {
        super.unregister();
        if (boundSource != null) {
            boundSource.removeListener(listener);
        }
    }

    // While a processor's link is enabled, both halves of its pipeline are shown.
    public final String labelFor(int value) {
        LayerHost host = this.host;
        Layer layer = host.getActiveLayer();
        // When the enabled binding is false and the active layer follows no source, the label is
        // "LR Mix" whatever the index.
        if (!host.getEnabledBinding().get() && layer.getSource() == null) {
            return "LR Mix";
        }

        ParameterOption processor = mixer.getElement(value);
        if (processor == null) {
            return "N/A";
        }

        if (processor.isBound()) {
            ProcessorModule pipelineWrapper = (ProcessorModule) processor;
            Slot<Boolean> newSource = pipelineWrapper.link != null ? pipelineWrapper.link.enabled : null;
            Slot<Boolean> oldSource = boundSource;
            // Rebinding only on change keeps a single subscription: the old slot loses the
            // listener before the new one gains it, so repeated calls for the same processor add
            // nothing.
            if (newSource != oldSource) {
                RefreshListener toggle = listener;
                if (oldSource != null) oldSource.removeListener(toggle);
                if (newSource != null) newSource.addListener(toggle);
                oldSource = newSource;
                boundSource = oldSource;
            }

            // If the link is off, or createPipeline returns null, the label falls back to the
            // processor's own name.
            if (newSource != null && newSource.get()) {
                Pair2<ProcessorModule, ProcessorModule> pair = pipelineWrapper.link.createPipeline();
                if (pair != null) {
                    return pair.first.toString() + " / " + pair.second.toString();
                }
            }
        }

        return processor.getName().resolve();
    }

    public final class RefreshListener implements Callback {
        @Override
        public final void onValueChanged(Object bit, Object src) {
            // Recomputes from the current source index, because the incoming value is the link's
            // Boolean and not an index.
            text = labelFor((Integer) source.get());
            notifyChanged(src);
        }
    }
}
