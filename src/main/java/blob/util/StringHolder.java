package blob.util;

import java.util.ArrayList;

public final class StringHolder implements ValueHolder {

    public final ArrayList<String> entries = new ArrayList<String>();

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
