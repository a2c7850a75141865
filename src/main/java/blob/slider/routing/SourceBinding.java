/*
 * Keeps the session's routed slider pointed at a chosen channel. While the slider's enabled state
 * holds true, the current channel's index is passed to selectSource, both on setChannel and on
 * each enabled-state change. If the session has no routed slider, every method does nothing;
 * destroy detaches the listener again.
 */
package blob.slider.routing;

import blob.lifecycle.Disposable;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Callback;

public final class SourceBinding implements Callback, Disposable {
    public ProcessorModule channel;
    public final RoutedSlider owner;

    public SourceBinding(MixerBase<?> session) {
        this.owner = session.rta;
        if (this.owner == null) {
            return;
        }
        this.owner.enabledState.addListener(this);
    }

    @Override
    public final void onValueChanged(Object oldValue, Object newValue) {
        Boolean enabledNew = (Boolean) oldValue;
        if (this.owner == null) {
            return;
        }
        // Reads the first argument as the enabled flag; a false flag, or no channel yet, leaves
        // the source alone.
        if (enabledNew.booleanValue() && this.channel != null) {
            this.owner.selectSource(this.channel.channelState.index);
        }
    }

    public final void setChannel(ProcessorModule updatedChannel) {
        if (updatedChannel == null) {
            // A null channel is ignored and the previous channel is kept.
            return;
        }
        this.channel = updatedChannel;
        if (this.owner == null) {
            return;
        }
        if ((Boolean) this.owner.enabledState.value) {
            this.owner.selectSource(updatedChannel.channelState.index);
        }
    }

    @Override
    public final void destroy() {
        if (this.owner != null) {
            this.owner.enabledState.removeListener(this);
        }
    }
}
