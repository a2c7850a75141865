/*
 * Answers true to every isActive query, so each processor module counts as active.
 */
package blob.ember;

import blob.modulation.Modulator.SecondarySlot;
import blob.module.ProcessorModule;

public final class AllowAllPeakFilter extends SecondarySlot {

    @Override
    public final boolean isActive(ProcessorModule target) {
        return true;
    }
}
