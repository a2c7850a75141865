/*
 * Immutable pairing of a signal group and source with the processor module they route to;
 * planEntries puts the config index in index.
 */
package blob.routeplan;

import blob.module.ProcessorModule;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;

public final class PlanEntry {
    public final SignalGroup group;
    public final SignalSource source;
    public final ProcessorModule channel;
    public final int index;

    public PlanEntry(SignalGroup group, SignalSource source, ProcessorModule channel, int index) {
        this.group = group;
        this.source = source;
        this.channel = channel;
        this.index = index;
    }
}
