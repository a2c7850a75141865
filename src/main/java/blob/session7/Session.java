/*
 * Holds one session: its offset range, a list of named groups, span metadata and a label, all set
 * once in the constructor. The list reference is kept as passed.
 */
package blob.session7;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Session {
    public static final int ZERO;

    public final OffsetRange source;

    public final List<NamedGroup> items;

    public final SpanWrapper meta;

    public final String label;

    static {
        ZERO = 0;
        Collections.unmodifiableList(new ArrayList<>());
    }

    public Session(
            OffsetRange source,
            List<NamedGroup> items,
            SpanWrapper meta,
            String label) {
        this.source = source;
        this.items = items;
        this.meta = meta;
        this.label = label;
    }

    /**
     * Mutable counterpart with the same four fields. Items is a raw ArrayList, and nothing in this
     * class turns a Builder into a Session.
     */
    public static final class Builder {
        public OffsetRange source;
        public ArrayList items;
        public SpanWrapper meta;
        public String label;
    }
}
