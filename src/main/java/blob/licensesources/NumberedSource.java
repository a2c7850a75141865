/*
 * A license source tied to one numeric model id. It matches that id exactly, matches its own name
 * but accepts no name, has no group id, and builds its entry with 0. Its display name comes from
 * the model catalog when the id is found there.
 */
package blob.licensesources;

import blob.licensing.LicenseEntry;
import blob.mixers.MixerModel;

public final class NumberedSource implements ConsoleSource {

    public final String name;
    public final int id;

    public NumberedSource(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public final boolean matchesId(int id) {
        return id == this.id;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final LicenseEntry resolve(blob.requests.RequestFactory f) {
        return f.buildKey(this, 0);
    }

    @Override
    public final String getDisplayName() {
        // Calls buildCatalog on every call. An id missing from the catalog falls back to the plain
        // name; otherwise the result is the series name, a space, then the model name.
        MixerModel mixerParams = MixerModel.buildCatalog().findById(id);
        if(mixerParams == null) {
            return name;
        }
        return mixerParams.getSeries().name + " " + mixerParams.name;
    }

    @Override
    public final boolean acceptsName(String name) {
        return false;
    }

    @Override
    public final boolean matchesName(String name) {
        return this.name.equals(name);
    }

    @Override
    public final String getGroupId() {
        return null;
    }
}
