/*
 * Archive filter that accepts every entry name except those ending in .tmp.
 */
package blob.backup;

import blob.storage2.ArchiveBuilder;

public final class TmpFileFilter implements ArchiveBuilder.Filter {
    @Override
    public boolean accept(String entryName) {
        return !entryName.endsWith(".tmp");
    }
}
