/*
 * Archive filter that rejects only the entry named exactly .auth.json.
 */
package blob.backup;

import blob.storage2.ArchiveBuilder;

public final class AuthFileFilter implements ArchiveBuilder.Filter {
    @Override
    public boolean accept(String entryName) {
        return !entryName.equals(".auth.json");
    }
}
