/*
 * Abstract base that holds an insertion-ordered entries map; EmptyHolder.INSTANCE is a shared
 * subclass instance whose map starts empty.
 */
package blob.viewmodel;

import java.util.LinkedHashMap;

public abstract class StateRegistry {
    public static final class EmptyHolder extends StateRegistry {
        public static final EmptyHolder INSTANCE = new EmptyHolder();
    }

    public final LinkedHashMap entries = new LinkedHashMap();
}
