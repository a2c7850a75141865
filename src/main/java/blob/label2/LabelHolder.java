/*
 * Writer of a given capacity that also serves a label; getLabel returns the public field as last
 * assigned.
 */
package blob.label2;

import blob.f0.MessageWriter;

public final class LabelHolder extends MessageWriter implements LabelMatcher, LabelSource {

    public String label;

    public LabelHolder(int capacity) {
        super(capacity);
    }

    @Override
    public final String getLabel() {
        return label;
    }
}
