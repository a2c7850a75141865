/*
 * A poolable holder whose pool reset clears its map of entries.
 */
package blob.base;

import com.badlogic.gdx.utils.Pool;

import java.util.HashMap;

public final class EntryCache implements Pool.Poolable {
    public HashMap entries;

    @Override
    public final void reset() {
        entries.clear();
    }
}
