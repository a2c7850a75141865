package blob.f0;

import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.modulation.Modulator;
import blob.modulation.SampleSource;
import blob.module.ProcessorModule;

import java.util.List;

/**
 * Writes one meter or level record into the channels of a bus: each channel module of the bus, in
 * channel order, lets the modulator read its samples from the record. The modulators consume the
 * samples of a channel even when they do not apply them, so later channels stay aligned.
 */
public final class MessageWriter {
    public final MixerBase<?> mixer;

    public MessageWriter(MixerBase<?> mixer) {
        this.mixer = mixer;
    }

    public final void applyValues(Bus bus, Modulator target, SampleSource source) {
        List<ProcessorModule> channels = mixer.getChannelsOf(bus);
        for (ProcessorModule channel : channels) {
            target.render(channel, source);
        }
    }
}
