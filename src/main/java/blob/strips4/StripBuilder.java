/*
 * Builds the whole module array for a session by creating one strip for each bus that has a
 * positive channel count. Building then runs in two passes over those strips in bus order. The
 * first pass fills the array with each strip's modules. The second resets each strip and calls
 * linkOutput, then wire, with the complete array available.
 */
package blob.strips4;

import blob.ju.MixerConnection;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;

import java.lang.reflect.Array;
import java.util.ArrayList;

public abstract class StripBuilder<T extends MixerBase<?>> implements StripProvider {
    public final T session;
    public final boolean preview;
    public final MixerModel project;
    public final MixerConnection settings;

    public StripBuilder(T session, MixerConnection settings) {
        this.session = session;
        this.settings = settings;
        // Preview mode is fixed at construction from the connection's valid flag.
        this.preview = settings.valid;
        this.project = session.model;
    }

    @Override
    public ProcessorModule[] buildOutputs() {
        var buses = session.model.getBuses();
        var strips = new ArrayList<StripEntry<T>>(buses.size());
        for (var bus : buses) {
            if (bus.count <= 0) continue;
            strips.add(new StripEntry<>(createStrip(bus), bus));
        }

        // getTotalChannels must be at least the sum of the bus counts, or the fill loop throws
        // ArrayIndexOutOfBoundsException; any extra slots stay null.
        var result = (ProcessorModule[]) Array.newInstance(ProcessorModule.class, project.getTotalChannels());

        int idx = 0;
        for (var slot : strips) {
            if (slot == null) continue;
            // The strip's starting position is set before it builds; with counts 2 and 3,
            // positions 0 and 1 come from the first strip and 2 to 4 from the second.
            slot.strip.position = idx;
            for (int j = 0; j < slot.count; j++)
                result[idx++] = slot.strip.build();
        }

        idx = 0;
        for (var slot : strips) {
            if (slot == null) continue;
            // Index is reset to 0 so that wire sees each channel with the same index and position
            // it was built with.
            slot.strip.setPosition(0, idx);
            for (int j = 0; j < slot.count; j++) {
                linkOutput(slot.strip, result[idx]);
                slot.strip.wire(j, result[idx], result);
                slot.strip.advance();
                idx++;
            }
        }
        return result;
    }

    public abstract ChannelStrip<T> createStrip(Bus bus);

    /**
     * Pairs a strip with its bus count, taken once when the entry is made.
     */
    public static final class StripEntry<T extends MixerBase<?>> {
        public final ChannelStrip<T> strip;
        public final int count;

        public StripEntry(ChannelStrip<T> strip, Bus bus) {
            this.strip = strip;
            this.count = bus.count;
        }
    }

    /**
     * A per-module hook that does nothing by default and runs just before wire for the same
     * module.
     */
    public void linkOutput(ChannelStrip<?> strip, ProcessorModule output) {}
}
