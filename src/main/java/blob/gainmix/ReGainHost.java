/*
 * Contract for a ReGain host: enabled and bypass slots, per-module ReGainController2 lookup, and
 * callbacks for modules being added or removed.
 */
package blob.gainmix;

import blob.module.ProcessorModule;
import blob.binding7.Slot;

public interface ReGainHost {
    Slot<Boolean> getEnabledSlot();
    Slot<Boolean> getBypassSlot();
    ReGainController2 findRegain(ProcessorModule proc);
    void onModuleAdded(ProcessorModule proc);
    void onModuleRemoved(ProcessorModule proc);
}
