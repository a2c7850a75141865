/*
 * A catch-all license source. It matches every id and accepts every name, and it builds its entry
 * with 1, where the named and numbered sources pass 0. Its name is the second constructor string,
 * and matchesName succeeds on either string.
 */
package blob.licensesources;

import blob.licensing.LicenseEntry;

public final class EverythingSource implements ConsoleSource {

    public final String groupId;
    public final String groupIdValue;

    public EverythingSource(String groupId, String groupIdValue) {
        this.groupId = groupId;
        this.groupIdValue = groupIdValue;
    }

    @Override
    public final boolean matchesId(int id) {
        return true;
    }

    @Override
    public final String getName() {
        return groupIdValue;
    }

    @Override
    public final LicenseEntry resolve(blob.requests.RequestFactory f) {
        return f.buildKey(this, 1);
    }

    @Override
    public final String getDisplayName() {
        return "Everything Pack";
    }

    @Override
    public final boolean acceptsName(String name) {
        return true;
    }

    @Override
    public final boolean matchesName(String name) {
        // A null name throws NullPointerException, since equals is called on it.
        return name.equals(groupIdValue) || groupId.equals(name);
    }

    @Override
    public final String getGroupId() {
        return groupId;
    }
}
