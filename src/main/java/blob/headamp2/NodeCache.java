/*
 * Resolves a selection pair to a preamp from the mixer's headampChannels list. Row 1 indexes the
 * list directly, row 0 reaches entries 48 to 51, and any other pair yields PreampControl.DEFAULT.
 */
package blob.headamp2;

import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;

public final class NodeCache extends SelectionCache {
    public NodeCache(int resolutionDepth, MixerBase mixer, ProcessorModule module) {
        super(resolutionDepth, mixer, module);
    }

    @Override // blob.headamp2.SelectionCache
    public final PreampControl childAt(int row, int col) {
        MixerBase mixer = this.source;
        // Example: (1, 5) returns entry 5 when the list has at least six entries, else DEFAULT.
        if (row == 1) {
            if (col >= mixer.headampChannels.size()) {
                return PreampControl.DEFAULT;
            }
            return (PreampControl) mixer.headampChannels.get(col);
        }
        // row 0 maps onto the four channels stored after the first 48
        if (row == 0 && col < 4) {
            // (0, 2) reads entry 50; no size check is made here.
            return (PreampControl) mixer.headampChannels.get(col + 48);
        }
        return PreampControl.DEFAULT;
    }
}
