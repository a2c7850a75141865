package blob.base;

import blob.sort.s;

import java.util.HashMap;

public final class EntryCache implements s.a {
    public HashMap entries;

    /**
     * The entries map must be assigned first; clearing a null map throws NullPointerException.
     */
    @Override
    public final void reset() {
        entries.clear();
    }
}
