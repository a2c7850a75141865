/*
 * Pairs a processor module with a boolean slot, both fixed at construction, in the same shape
 * NamedFlag uses for labels.
 */
package blob.storage;

import blob.module.ProcessorModule;
import blob.binding7.Slot;

public final class TrackBinding {
    public final Slot<Boolean> enabled;
    public final ProcessorModule track;

    public TrackBinding(ProcessorModule processormodule, Slot<Boolean> slot) {
        track = processormodule;
        enabled = slot;
    }
}
