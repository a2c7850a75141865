/*
 * A license source known only by its name. It matches no numeric id, accepts and matches a name
 * only on exact, case-sensitive equality, has no group id, and builds its entry with 0.
 */
package blob.licensesources;

import blob.licensing.LicenseEntry;

public final class NamedSource implements ConsoleSource {

    public final String name;
    public final String displayName;

    public NamedSource(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    @Override
    public final boolean matchesId(int id) {
        return false;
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
        return displayName;
    }

    @Override
    public final boolean acceptsName(String name) {
        // Accepting and matching use the same test here, unlike NumberedSource, which matches its
        // name but accepts none.
        return this.name.equals(name);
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
