/*
 * Answers true to every isActive query for the primary slot, so each module counts as active.
 */
package blob.ember;

import blob.modulation.Modulator.PrimarySlot;
import blob.module.ProcessorModule;

public final class AllowAllRmsFilter extends PrimarySlot {

    @Override
    public final boolean isActive(ProcessorModule target) {
        return true;
    }
}
