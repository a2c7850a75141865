/*
 * Keeps a set of toggle listeners in step with one selected module. It subscribes to the given
 * value holder on construction, and on each change, while enabled, switches on exactly the
 * listeners whose module is the new value and switches off all the others. getRoot undoes the
 * subscription and empties the list.
 */
package blob.selection;

import blob.pref.ValueHolder;
import blob.module.ProcessorModule;
import blob.listeners.ToggleListener;
import blob.overlay.Releasable;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class ItemSelectionTracker implements Callback<ProcessorModule>, Releasable {

    public final ArrayList items;
    public final Slot<ProcessorModule> source;
    /**
     * Starts false, so changes are ignored until a caller sets it, and changes that arrive while
     * disabled are not replayed.
     */
    public boolean enabled;

    /**
     * Alias that forwards straight to onValueChanged.
     */
    public void onSelectionChanged(ProcessorModule item, Object s) { onValueChanged(item, s); }
    @Override
    public void onValueChanged(ProcessorModule item, Object s) {
        if (this.enabled) {
            final ArrayList entries = this.items;
            int i = 0;
            int n = entries.size();
            while (i < n) {
                final Object cur = entries.get(i);
                i ++;
                ToggleListener e = (ToggleListener) cur;
                final Object other = e.getModule();
                // Reference equality: a listener is checked only when its module is the very
                // object passed in, so a null value unchecks every listener with a non-null
                // module.
                boolean shouldCheck = other == item;
                e.onToggle(shouldCheck);
            }
        }
    }

    @Override
    public void getRoot() {
        this.source.removeListener(this);
        this.items.clear();
    }

    /**
     * The holder is kept as source so getRoot can remove the same listener registered here.
     */
    public ItemSelectionTracker(ValueHolder provider) {
        this.items = new ArrayList();
        this.enabled = false;
        this.source = provider;
        provider.addListener(this);
    }
}
