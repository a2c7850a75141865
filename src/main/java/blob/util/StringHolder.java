package blob.util;

import java.util.ArrayList;

public final class StringHolder implements ValueHolder {

    public final ArrayList<String> entries = new ArrayList<String>();

    /** Nested groups (MapHolder) given under the same key; Devson.fromRaw lists them first. */
    public final ArrayList<MapHolder> items = new ArrayList<MapHolder>();

    public String[] buffer = new String[1];

    public StringHolder() {}

    /**
     * Returns the first buffer slot, which is null until a value is stored.
     */
    @Override
    public final String toString() {
        return buffer[0];
    }
}
