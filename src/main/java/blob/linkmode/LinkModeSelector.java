/*
 * Computes which preamp control applies from a mode level and a link count, recomputing when
 * either slot changes. The slots and the two candidate controls are assigned from outside;
 * activation subscribes to the slots and reset unsubscribes and clears the cached value.
 */
package blob.linkmode;

import blob.pref.ComputedValue;
import blob.mixsession.PreampControl;
import blob.binding7.Slot;

public final class LinkModeSelector extends blob.values.ValueHolder {
    public Slot<Integer> modeLevel;
    public Slot<Integer> linkCount;
    public PreampControl singleMode;
    public PreampControl dualMode;

    public LinkModeSelector(PreampControl initialValue) {
        super(initialValue);
    }

    @Override
    public final void onActivated() {
        // Subscribes only when linkCount has been assigned.
        if (linkCount == null) return;

        linkCount.addListener(this);
        modeLevel.addListener(this);
    }

    @Override
    public final PreampControl computeValue() {
        // Not bound yet: use the default
        if (modeLevel == null) return PreampControl.DEFAULT;

        // Mode 2: choose by whether a link is present
        if (modeLevel.get() == 2) {
            // Any non-zero count chooses dualMode, so a count of 1 gives dualMode and a count of 0
            // gives singleMode.
            if (linkCount.get() != 0) {
                return dualMode;
            }
            else {
                return singleMode;
            }
        }
        else {
            // Every mode level other than 2 gives the default.
            return PreampControl.DEFAULT;
        }
    }

    @Override
    public final void reset() {
        // Clears the cached value first, so it is cleared even when no slots were ever bound.
        value = null;
        if (linkCount == null) return;

        // Let go of relevant objects
        linkCount.removeListener(this);
        modeLevel.removeListener(this);
    }
}
