/*
 * Stores a picked paint value under its key in the panel's current group, then calls resolveSource
 * so the panel works again from the updated map.
 */
package blob.coloreditor;

import blob.paint.PaintValue;
import blob.util2.Action;

public final class ColorCallback implements Action.Consumer2 {
    public final MixConfigPanel panel;
    public final String key;

    public ColorCallback(MixConfigPanel panel, String key) {
        this.panel = panel;
        this.key = key;
    }

    @Override
    public final void accept(Object o) {
        PaintValue value = (PaintValue) o;
        this.panel.currentGroup.values.put(this.key, value);
        this.panel.resolveSource();
    }
}
