/*
 * Base layout with high 4; render pairs the codes for id − 11 and id (id 30 gives 19 and 30) and
 * ignores extra.
 */
package blob.layout7;

import blob.metering.KeyFormat;

public class TextLayout extends KeyFormat {

    public TextLayout() {
        this.high = 4;
    }

    public String render(int id, int width, int extra) {
        int label = withHigh(id - 11);
        int value = withHigh(id);
        return KeyFormat.quad(label, value, width, 0);
    }

}
