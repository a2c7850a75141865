/*
 * Holds a group title and its list of Entry values, both fixed at construction; the list reference
 * is stored as given, so it stays shared with the caller.
 */
package blob.session7;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NamedGroup {
    public static final int DEFAULT_ID;

    public final String title;

    public final List<Entry> entries;

    static {
        DEFAULT_ID = 0;
        Collections.unmodifiableList(new ArrayList<>());
    }

    public NamedGroup(
            String title,
            List<Entry> entries) {
        this.title = title;
        this.entries = entries;
    }
}
