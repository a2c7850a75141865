package blob.convert;

import blob.layout2.LayoutPanel;
import blob.mixer9.Element;

/**
 * Element callback of the layout editor's "Paste" choice (kind 12): the pasted copy is added as it
 * was loaded. The paste task has already given it a new id, reset its actions and moved it to the
 * centre, so nothing else changes.
 */
public final class Converters implements LayoutPanel.ItemCallback {
    public final int kind;

    public Converters(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Element element) {
    }
}
