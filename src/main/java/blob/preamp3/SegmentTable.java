/*
 * Picks the preamp control for a slot number, using a list that is filled in from outside. Once
 * the list is set, fixed slot numbers get a new control built around the inherited fallback. Slots
 * 3 to 26 do the same unless their surface model passes a prefix check. Every other slot takes the
 * list entry chosen by the base binding.
 */
package blob.preamp3;

import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.headamp2.SelectionCache;
import blob.console.surface.SurfaceInputPage;

import java.util.List;

public final class SegmentTable extends SelectionCache {

    /**
     * Stays null until assigned; while it is null, childAt returns PreampControl.DEFAULT before
     * making any other check.
     */
    public List<Node2> items;

    public SegmentTable(int i, MixerBase mixerBase, ProcessorModule moduleScene) {
        super(i, mixerBase, moduleScene);
    }

    @Override // blob.headamp2.SelectionCache
    public final PreampControl childAt(int i, int i2) {
        List<Node2> list = this.items;
        if (list == null) {
            return PreampControl.DEFAULT;
        }
        // These slot numbers never reach the list and get a new control wrapping the fallback,
        // with null as the second argument.
        if (i == 0 || i == 2 || i == 30 || i == 31 || i == 32 || i == 33 || i == 34 || i == 35 || i == 36 || i == 37) {
            return new PreampControl(this.fallback, null);
        }
        // Slots 3 to 26 map to surface slots 0 to 23, so i = 5 reads slot 2; a missing bridge
        // gives DEFAULT, and a model without either accepted prefix falls back.
        if (i >= 3 && i < 27) {
            SurfaceInputPage computeValue = (SurfaceInputPage) this.source.createBridge();
            if (computeValue == null) {
                return PreampControl.DEFAULT;
            }
            SurfaceInputPage.ModelSlot modelSlot = (SurfaceInputPage.ModelSlot) computeValue.slots.get(i - 3);
            if (!modelSlot.model.startsWith("DL") && !modelSlot.model.startsWith("HUB4")) {
                return new PreampControl(this.fallback, null);
            }
        }
        // The list index comes from the base binding, not from i, so every slot that gets this far
        // returns the same entry; an index at or past the list size yields DEFAULT.
        int intValue = this.baseBinding.get().intValue();
        if (intValue >= list.size()) {
            return PreampControl.DEFAULT;
        }
        return (PreampControl) list.get(intValue);
    }
}
