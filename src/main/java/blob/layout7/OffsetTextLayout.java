/*
 * Quad renderer whose label code comes from id + 19 (id 4 uses 23) and which passes extra through
 * unchanged.
 */
package blob.layout7;

import blob.metering.KeyFormat;

public final class OffsetTextLayout extends KeyFormat {
    public final String render(int id, int width, int extra) {
        int label = withHigh(19 + id);
        int value = withHigh(id);
        return KeyFormat.quad(label, value, width, extra);
    }
}
