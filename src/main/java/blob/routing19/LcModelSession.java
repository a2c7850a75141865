/*
 * Specializes the generic ModelCache with ModelState and LowCutModel type arguments and adds no
 * behaviour of its own.
 */
package blob.routing19;

import blob.modelcache.ModelCache;
import blob.modelcache.ModelState;

/** Model cache for {@link blob.lowcut.LowCutModel} entries. */
public final class LcModelSession extends ModelCache<ModelState, blob.lowcut.LowCutModel> {
    public LcModelSession(blob.app.AppContext owner) {
        // The owning app context goes unchanged to the base cache.
        super(owner);
    }
}
