/*
 * Renders id 23 with the label code of id 22 instead of the base rule's id 12; every other id goes
 * to TextLayout.
 */
package blob.layout7;

import blob.metering.KeyFormat;

public final class ExtendedTextLayout extends TextLayout {
    @Override
    public final String render(int id, int width, int extra) {
        if (id == 23) {
            int label = withHigh(id - 1);
            int value = withHigh(id);
            return KeyFormat.quad(label, value, width, 0);
        }
        return super.render(id, width, 0);
    }
}
