/*
 * Groups selection values for shared use: value holders named chSel, peqSel and spi, a
 * CurrentValueFilter named selVal, a selectionCount of 28, and selectedIndices left null until
 * assigned.
 */
package blob.notify;

import blob.ipcontrol.CurrentValueFilter;
import blob.pref.ValueHolder;

public final class SelectionState {

    public final ValueHolder channelSelection = new ValueHolder<>(null, "chSel", null, null);
    public final ValueHolder peqSelection = new ValueHolder<>(null, "peqSel", 0, null);
    public final ValueHolder spiSelection = new ValueHolder<>(null, "spi", false, null);
    public final CurrentValueFilter selectedValue = new CurrentValueFilter(null, "selVal", null, null);
    public int selectionCount = 28;
    public int[] selectedIndices = null;

    public SelectionState() {
    }
}
