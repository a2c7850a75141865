/*
 * Keeps a one-byte-per-channel buffer in step with the source-select and enabled settings of a run
 * of DSP channels. The constructor subscribes to the buffer and attaches a shared
 * RackSelectConsumer to each channel's enabled and source-select slots. onValueChanged decodes the
 * buffer back into those slots and passes itself as origin, so its own writes are ignored when
 * they come back.
 */
package blob.mixroute;

import blob.mixer20.Bus;
import blob.bytes.ReadWriteBuffer;
import blob.consumer.RackSelectConsumer;
import blob.module.ProcessorModule;
import blob.effects22.DefaultPanel;
import blob.effects22.ScreenBuilder;
import blob.pincode.ByteStream;
import blob.routing.SizedBuffer;
import blob.session11.DspSession;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class ParameterSync implements Callback<byte[]> {

    /**
     * The single consumer is shared by every channel's enabled and source-select slots.
     */
    public final RackSelectConsumer listener = new RackSelectConsumer(5, this);

    public final SizedBuffer channelBus;
    public final DspSession parameterSet;
    public final Bus layout;

    public ParameterSync(SizedBuffer feedback, DspSession parameterSet, Bus layout) {
        this.channelBus = feedback;
        this.parameterSet = parameterSet;
        this.layout = layout;
        channelBus.addListener(this);

        for (int i = 0; i < layout.count; i++) {
            ProcessorModule module = parameterSet.channels[layout.offset + i];
            Slot levelSetter = module.settings.getSourceSelect();
            ((DefaultPanel) module.settings).getTyped(ScreenBuilder.enabledKey).addListener(listener);
            levelSetter.addListener(listener);
        }
    }

    @Override
    public final void onValueChanged(byte[] data, Object origin) {
        // Writes below pass this as origin, so skipping this-origin changes stops a change from
        // echoing back.
        if (origin == this) {
            return;
        }

        ReadWriteBuffer buffer = new ByteStream(data);

        for (int i = 0; i < layout.count; i++) {
            // A zero byte means disabled, otherwise the byte is the source plus one
            int source = buffer.readByte() & 255;
            boolean enabled = source != 0;
            if (enabled) {
                source--;
            }

            ProcessorModule module = parameterSet.channels[layout.offset + i];
            Slot<Integer> levelSetter = module.settings.getSourceSelect();
            // Channels without a source select are skipped, but their byte has already been read,
            // so later channels stay aligned.
            if (levelSetter != null) {
                ((DefaultPanel) module.settings).getTyped(ScreenBuilder.enabledKey).set(enabled, this);
                levelSetter.set(source, this);
            }
        }
    }
}
